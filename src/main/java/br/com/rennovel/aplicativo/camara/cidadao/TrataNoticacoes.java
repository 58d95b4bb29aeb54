/*
 * Posts through the system NotificationManager on whatever thread runs the timer, creating the
 * channel first on Android 8.0 and later. The flag is fixed at construction, so a task built with
 * false never posts.
 */
package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.TimerTask;

/**
 * TimerTask built with a flag telling whether to fetch notifications. When it is set, each run
 * posts the "Novidades" notification, which opens NovidadeWebView.
 */
public class TrataNoticacoes extends TimerTask 
{
	/**
	 * The channel id is shared by channel creation and the builder. The two must match, or the
	 * notification is not shown on Android 8.0 and later.
	 */
	private static final String CANAL = "novidades";
	private static final int ID_NOTIFICACAO = 1;

	private boolean buscarNotificacoes = false;
	private Context context;
	
	public TrataNoticacoes(boolean buscarNotificacoes, Context context)
	{
		this.buscarNotificacoes = buscarNotificacoes;
		this.context = context;
	}
	
    @Override
    public void run() 
    {
    	if (!buscarNotificacoes)
    	{
    		return;
    	}
    	NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	Notification.Builder builder;
    	// createNotificationChannel with an existing id does not recreate the channel, so calling
    	// it on every run is harmless.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    	{
    		manager.createNotificationChannel(new NotificationChannel(CANAL, "Novidades", NotificationManager.IMPORTANCE_DEFAULT));
    		builder = new Notification.Builder(context, CANAL);
    	} else
    	{
    		builder = new Notification.Builder(context);
    	}
    	// NEW_TASK is required because the stored context need not be an Activity.
    	Intent intent = new Intent(context, NovidadeWebView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	builder.setSmallIcon(android.R.drawable.ic_dialog_info)
    			.setContentTitle("Novidades")
    			.setContentText("Veja as novidades do aplicativo.")
    			.setAutoCancel(true)
    			.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    	// The fixed id 1 means each run replaces the previous notification instead of adding
    	// another.
    	manager.notify(ID_NOTIFICACAO, builder.build());
    }
}
