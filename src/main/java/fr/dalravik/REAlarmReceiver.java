package fr.dalravik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the expansion downloader's retry alarms and starts REDownloaderService again.
 */
public class REAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, REDownloaderService.class));
	}
}
