package br.com.rennovel.aplicativo.camara.util;

import android.content.Context;
import android.graphics.Typeface;

public class FormataFonte {
	
	/*Retorna a fonte da view*/
	public Typeface getTypeFace(Context context) {
		
		Typeface fonteTexto;
		
		//Define o tipo da fonte
		fonteTexto = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTPro-Th.otf");
		
		//Retorna a fonte formatada
		return fonteTexto;
		
	}

}
