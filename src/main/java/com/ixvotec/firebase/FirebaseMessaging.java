/*
 * Firebase Cloud Messaging service that passes each incoming message, and each refreshed
 * registration token after logging it, straight to static methods on swipebrickking.
 */
package com.ixvotec.firebase;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvotec.bricksnballs.swipebrickking;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessaging extends FirebaseMessagingService {
	
	@Override
	public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
		swipebrickking.FirebaseMessageReceived(remoteMessage);
	}

	@Override
	public void onNewToken(String token) {
		Log.d("FirebaseMessaging", "Refreshed token: " + token);

		swipebrickking.RecordPushTokenOnCocosThread(token);
	}
}
