/*
 * Launch screen with no content of its own: when it resumes it starts swipebrickking and finishes,
 * so only the game activity stays on the back stack.
 */
package com.ixvotec.bricksnballs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.safedk.android.utils.Logger;

public class SplashActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Log.e("SplashActivity", "into onCreate"); 
		super.onCreate(savedInstanceState);
	}
		
	@Override
	protected void onStart() {
        Log.e("SplashActivity", "into onStart"); 
		super.onStart();
	}
	
	@Override
	protected void onResume() {
        Log.e("SplashActivity", "into onResume"); 
		super.onResume();
		startGameActivity();
	}

    private void startGameActivity() {
        Log.e("SplashActivity", "into startGameActivity");
        // A failure to start is only logged, and finish is then skipped, so the splash stays open.
        try {
            Intent intent = new Intent(this, swipebrickking.class);
            safedkStartActivity(SplashActivity.this, intent);
            finish();
        } catch (Exception ex) {
            Log.e("SplashActivity", "into Exception : " + ex.getMessage());
        }
    }

    /**
     * Static wrapper around startActivity that logs the call and ignores a null intent.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
