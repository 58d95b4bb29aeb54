package br.com.rennovel.aplicativo.camara.cidadao;

import java.util.TimerTask;

/**
 * TimerTask built with a flag telling whether to fetch notifications.
 */
public class TrataNoticacoes extends TimerTask 
{
	private boolean buscarNotificacoes = false;
	
	public TrataNoticacoes(boolean buscarNotificacoes)
	{
		this.buscarNotificacoes = buscarNotificacoes;
	}
	
    @Override
    public void run() 
    {
    }
}
