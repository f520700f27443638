/*
 * Builds and posts a notification from the title, des, desId and id extras of the incoming
 * broadcast. Tapping it opens swipebrickking with the notify action and desId; swiping it away
 * fires NotifyCancelReceiver with the same desId, which logs the dismissal. The id serves as the
 * notification id and as the request code of both pending intents, so a later broadcast with the
 * same id replaces the earlier notification and both of its intents.
 */
package com.ixvotec.bricksnballs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

public class NotifyReceiver extends BroadcastReceiver {
	
	public static final int NOTIFY_ACTION = 100;
	public static final String BUNDLE_KEY_NOTIFY_ACTION = "notify_action";
	public static final String NOTIFICATION_TABLE = "bnb_games_notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent!=null){
			String title = intent.getStringExtra("title");
			String des = intent.getStringExtra("des");
			// -1 marks a missing desId; it is passed on unchanged to both pending intents.
			int desId = intent.getIntExtra("desId", -1);
			int notifyId = intent.getIntExtra("id", 0);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent nIntent = new Intent(context, swipebrickking.class);
			nIntent.putExtra(BUNDLE_KEY_NOTIFY_ACTION, NOTIFY_ACTION);
			nIntent.putExtra("desId", desId);
			// FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so
			// the extras always come from this broadcast.
			PendingIntent contentItent = PendingIntent.getActivity(context, notifyId, nIntent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
			Intent cIntent = new Intent(context, NotifyCancelReceiver.class);
			String notifyAction = "com.ixvotec.bricksnballs_notificancel";
			intent.setAction(notifyAction);
			cIntent.putExtra(BUNDLE_KEY_NOTIFY_ACTION, NOTIFY_ACTION);
			cIntent.putExtra("desId", desId);
			PendingIntent cancelIntent = PendingIntent.getBroadcast(context, notifyId, cIntent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setContentTitle(TextUtils.isEmpty(title) ? "" : title)
					.setContentText(TextUtils.isEmpty(des) ? "": des);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上
				mBuilder.setSmallIcon(R.drawable.icon_notifi);
			} else {
				mBuilder.setSmallIcon(R.mipmap.ic_launcher);
			}
			// From Android 8.0 a notification without a channel is not shown; creating channel 101
			// on every call is harmless because an existing channel is left as it is.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("101", "bnb", NotificationManager.IMPORTANCE_HIGH);
				notificationManager.createNotificationChannel(channel);
				mBuilder.setChannelId("101");
			}

			Notification notification = mBuilder.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = contentItent;
			notification.deleteIntent = cancelIntent;
			notificationManager.notify(notifyId, notification);
		}
	}

}
