package br.com.rennovel.aplicativo.camara.cidadao;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

/**
 * Started by Login (action SERVICE_RECEBER_NOTIFICACAO) when the user chose to receive the app's
 * news: runs TrataNoticacoes at once and then every hour until the service is stopped.
 */
public class ReceberNotificacaoService extends Service {
	private static final long INTERVALO = 60 * 60 * 1000L;

	private Timer timer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TrataNoticacoes(true, getApplicationContext()), 0, INTERVALO);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
