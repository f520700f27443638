/*
 * Checks that FirebaseMessaging forwards a push message's data and a new token to the game
 * activity swipebrickking. ShadowSwipebrickking records each call as its name plus argument text.
 * The data map arrives as a JSON object string, and the activity is built first so there is a game
 * to receive both calls.
 */
package com.ixvotec.firebase;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvotec.bricksnballs.ShadowSwipebrickking;
import com.ixvotec.bricksnballs.swipebrickking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSwipebrickking.class)
public class FirebaseMessagingTest {

	@Test
	public void pushMessageAndTokenReachTheGame() {
		// The record is static, so calls left over from earlier tests are cleared first.
		ShadowSwipebrickking.calls.clear();
		Robolectric.buildActivity(swipebrickking.class).setup();
		FirebaseMessaging service = Robolectric.buildService(FirebaseMessaging.class).get();

		service.onMessageReceived(new RemoteMessage.Builder("game@fcm.googleapis.com").addData("gift", "7").build());
		assertEquals("PushMessageReceived({\"gift\":\"7\"})", ShadowSwipebrickking.await("PushMessageReceived"));
		service.onNewToken("token-1");
		assertEquals("RecordPushToken(token-1)", ShadowSwipebrickking.await("RecordPushToken"));
	}
}
