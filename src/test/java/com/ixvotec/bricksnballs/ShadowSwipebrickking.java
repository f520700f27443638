/*
 * Takes the place of swipebrickking's static entry points into the game during Robolectric tests.
 * Each replaced method formats its name and arguments into one string and adds it to the shared
 * calls list. Tests read that list directly, or through await, which keeps running the main looper
 * until a matching call appears. Only getPlayerInfo answers anything, and it returns whatever a
 * test put in playerInfo. Both statics live for the whole JVM, so tests must clear calls
 * themselves.
 */
package com.ixvotec.bricksnballs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the native game behind swipebrickking's native methods: records each call as
 * "name(arg,arg)". Use with @Config(shadows = ShadowSwipebrickking.class); clear calls in @Before.
 */
@Implements(swipebrickking.class)
public class ShadowSwipebrickking extends ShadowActivity {
	/**
	 * Adds may come from any thread. Iterating requires holding the list's own lock, which is why
	 * await synchronizes on it.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	/** What the game answers to getPlayerInfo. */
	public static String playerInfo;

	/**
	 * Formats as name(arg,arg) using each argument's string form. For example, ("chargeResult",
	 * "s", 1, -1, "") gives "chargeResult(s,1,-1,)". A null argument prints as "null".
	 */
	private static void record(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i > 0 ? "," : "").append(args[i]);
		}
		calls.add(sb.append(')').toString());
	}

	/**
	 * Waits about 5 s (running the main looper meanwhile) for a call starting with prefix, and returns it.
	 * The waits are counted: Robolectric stops the clock in this instrumented package.
	 */
	public static String await(String prefix) {
		// 500 rounds of idle plus a 10 ms sleep give roughly 5 s. The first recorded call that
		// matches wins, so callers clear the list before waiting for a second call of the same
		// name.
		for (int wait = 0; wait < 500; wait++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (calls) {
				for (String c : calls) {
					if (c.startsWith(prefix)) return c;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt stops the wait early, and the method then returns null just as on a
				// timeout.
				break;
			}
		}
		return null;
	}

	@Implementation protected static void PFLog(String msg) { record("PFLog", msg); }
	@Implementation protected static void chargeTimeForSubs(int code, int owned, String time, String sku) { record("chargeTimeForSubs", code, owned, time, sku); }
	@Implementation protected static void chargeResult(String sku, int purchaseResult, int validationResult, String orderId) { record("chargeResult", sku, purchaseResult, validationResult, orderId); }
	@Implementation protected static void doneAfterShare(int result) { record("doneAfterShare", result); }
	@Implementation protected static void PushMessageReceived(String dataJson) { record("PushMessageReceived", dataJson); }
	@Implementation protected static void RecordPushToken(String token) { record("RecordPushToken", token); }
	@Implementation protected static void loginCallback(int platformType, int result, String msg) { record("loginCallback", platformType, result, msg); }
	@Implementation protected static void reqMeInfoCallback(int platformType, String msg, boolean isActiveConn) { record("reqMeInfoCallback", platformType, msg, isActiveConn); }
	@Implementation protected static void reqMeFriendsCallback(int result, String msg) { record("reqMeFriendsCallback", result, msg); }
	@Implementation protected static void reqInvitableFriendsCallback(int result, String msg) { record("reqInvitableFriendsCallback", result, msg); }
	@Implementation protected static void reportDmcFbInfo(String msg) { record("reportDmcFbInfo", msg); }
	@Implementation protected static void reqPlayGamesUserInfo() { record("reqPlayGamesUserInfo"); }
	/**
	 * Records the call before answering, so tests can see that the game was asked even when the
	 * answer is null.
	 */
	@Implementation protected static String getPlayerInfo() { record("getPlayerInfo"); return playerInfo; }
	@Implementation protected static void AdGdprStatus(int status) { record("AdGdprStatus", status); }
	@Implementation protected static void AdDNAReport(int type, int state) { record("AdDNAReport", type, state); }
	@Implementation protected static void AdStateCallBack(int type, int state, String code, String msg) { record("AdStateCallBack", type, state, code, msg); }
}
