/*
 * Lets a user ask for a password reset by email. A tap on the button starts a background task that
 * sends the typed address to the web service while a blocking progress dialog is shown. On success
 * a toast confirms that the new password was emailed and the screen closes. Otherwise a toast
 * reports the failure and the screen stays open for another try.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rennovel.aplicativo.camara.R;
import br.com.rennovel.aplicativo.camara.clientews.ConsomeWS;
import br.com.rennovel.aplicativo.camara.util.FormataFonte;

public class EsqueciSenha extends Activity implements View.OnClickListener
{
	private TextView txtInformeEmail;
	private ConsomeWS consomeWS = new ConsomeWS();
	private Button btnRecuperarSenha;
	private EditText edEmailRedefinir;
	private FormataFonte formataFonte = new FormataFonte();
	private ProgressDialog progressDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esqueci_senha);
		criarIntents();
		recuperarIDs();
		formatarFonte();
		// Hides the keyboard at startup; the window flag keeps it hidden when the screen first
		// appears, until the user taps the field.
		esconderTeclado(edEmailRedefinir);
		btnRecuperarSenha.setOnClickListener(this);
	}	
	
	public void criarIntents()
	{
	
	}
	
	public void recuperarIDs()
	{
		txtInformeEmail = (TextView)findViewById(R.id.txtInformeEmail);
		btnRecuperarSenha = (Button)findViewById(R.id.btnRecuperarSenha);
		edEmailRedefinir = (EditText)findViewById(R.id.edEmailRedefinir);
	}
	
	public void formatarFonte()
	{
		txtInformeEmail.setTypeface(formataFonte.getTypeFace(this));
		btnRecuperarSenha.setTypeface(formataFonte.getTypeFace(this));
		edEmailRedefinir.setTypeface(formataFonte.getTypeFace(this));
	}
	
	public void esconderTeclado(EditText editText)
	{
		 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 // HIDE_IMPLICIT_ONLY hides the keyboard only if it was not opened explicitly by the user.
		 imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void mensagemToast(String mensagem)
	{
		Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) 
	{
		// An empty field does nothing and shows no message; any other text, spaces included, is
		// sent unchanged.
		if(!edEmailRedefinir.getText().toString().equals(""))
    	{
    		new RecuperarSenhaAssincrona(edEmailRedefinir.getText().toString(),consomeWS).execute();
    	}	
	}
	
	private class RecuperarSenhaAssincrona extends AsyncTask<Void, Void, String>
	{
		private String email;
		/**
		 * Starts false so that an exception in doInBackground reads as a failed request.
		 */
		private boolean recuperarSenha = false;
		private ConsomeWS consomeWS;
		
		public RecuperarSenhaAssincrona(String email, ConsomeWS consomeWS)
		{
			this.email = email;
			this.consomeWS = consomeWS;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Not cancelable, so the user cannot start a second request while one is running.
			progressDialog = ProgressDialog.show(EsqueciSenha.this, "Enviando solicitação...", "Por favor, aguarde!",true, false);
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
				
				recuperarSenha = consomeWS.recuperarSenha(email);
	
			}   catch (Exception e) 
			{
                e.printStackTrace();
            }
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			try 
			{
				progressDialog.dismiss();
				
				// The screen closes only on success, which keeps the typed email available for a
				// retry.
				if(recuperarSenha)
				{
					mensagemToast("Sua nova senha foi encaminhada para seu e-mail!");
					finish();
				} else
				{
					mensagemToast("Não foi possível recuperar senha!");				
				}

			} catch (Exception e) 
			{
				e.printStackTrace();
				// Reached only if dismissing the dialog or showing the toast throws.
				mensagemToast("Não foi possível autenticar!");	
			}
		}

	}
 }
