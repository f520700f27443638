/*
 * Modal dialog for signing in with a phone number and an SMS code. The get-code button checks the
 * number, adds one to a per-day counter stored in shared preferences as "day#count", starts a
 * countdown and asks SmsLoginHelp for a code. The OK button checks both fields, shows a loading
 * dialog and calls SmsLoginHelp.loginWithVerifyCode. isDailyLimitReached and incrementDailyCount
 * read and write the same key, so both must keep the same format; five requests in one local day
 * disable the button. The countdown runs on a daemon Timer whose ticks switch to the UI thread and
 * share countdownSeconds; onStop cancels that timer and onStart rebuilds it.
 */
package com.ixvotec.smssdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvotec.libsmssdk.R;
import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.smssdk.IProtocolCallback;
import com.ixvotec.smssdk.SmsLoginHelp;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class LoginDialog extends Dialog {

	private final Activity activity;
	Button getCodeButton;
	private Timer timer;
	private int countdownSeconds;

	public LoginDialog(Activity context) {
		super(context, R.style.dialog);

		this.activity = context;

		// Makes the window's root background transparent, so only the inflated layout is drawn.
		getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
		setContentView(R.layout.lay_login_dialog);
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);

		initViews();
		Window dialogWindow = getWindow();
		// Sets the width to 90% of the display width, e.g. 1080 px gives (int)(972.0) = 972; the
		// height is left to the style and layout.
		if (context!=null) {
			Display display = context.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
			dialogWindow.setAttributes(lp);
		}
	}

    //判断手机号是否有效
    private boolean isValidPhone(String phoneNumber) {
        // Matches exactly 11 digits that start with 1: "12345678901" passes, while a 10-digit
        // number or one with a "+" prefix fails.
        String phoneNumberRegex = "^1\\d{10}$";
        if (phoneNumber.matches(phoneNumberRegex)) {
            return true;
        }
        return false;
    }
	
	private void initViews() {
		final EditText phone_num = findViewById(R.id.edt_phone_num); // 手机号
		final EditText verifyEdit = findViewById(R.id.edt_verify_code); //验证码
		// A daemon timer never keeps the process alive; onStart replaces it after onStop has set
		// it to null.
		timer = new Timer(true);
		getCodeButton = findViewById(R.id.btn_get_verifycode); //获取验证码
		// Keeps the button disabled when the dialog is built again after five requests today.
		if (isDailyLimitReached()) {
			getCodeButton.setEnabled(false);
		}

        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String phoneNum = phone_num.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isValidPhone(phoneNum)) {
					Toast.makeText(activity, "您输入的手机号格式有误", Toast.LENGTH_SHORT).show();
					return;
				}

				// The request is counted before it is sent, so a request that fails still uses up
				// one of the day's five.
				incrementDailyCount();
                startCountdown();// 开始计数
				SmsLoginHelp.getVerifyCode(phoneNum);
				// Checked after the increment, so the fifth request today disables the button at
				// once; the countdown's last tick checks the limit again and leaves the button
				// disabled.
				if (isDailyLimitReached()) {
					getCodeButton.setEnabled(false);
					Toast.makeText(activity, "今日验证已达上限", Toast.LENGTH_SHORT).show();
				}
			}
		});

        Button ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String verifyCode = verifyEdit.getText().toString();
                final String phoneNum = phone_num.getText().toString();
                // The code is checked before the phone number, so with both fields empty the user
                // is asked for the code first; the code must be exactly six characters, of any
                // kind.
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (verifyCode.length() != 6) {
                    Toast.makeText(activity, "请输入六位验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isValidPhone(phoneNum)) {
                    Toast.makeText(activity, "您输入的手机号格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }

				// Kept in the field so that closeLoading can dismiss it from the login callback.
				loadingDialog = createLoadingDialog(activity);
				loadingDialog.show();
				SmsLoginHelp.loginWithVerifyCode(phoneNum, verifyCode, new IProtocolCallback() {
					@Override
					public void onProtocolCallback(String r) {
						//不管是否登录成功，都关闭加载框和登录框
						closeLoading();
						dismiss();
					}
				});
			}
		});

        // Goes through the overridden dismiss, so SmsLoginHelp is notified here too.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

		verifyEdit.addTextChangedListener(new TextSizeWatcher(verifyEdit));
		phone_num.addTextChangedListener(new TextSizeWatcher(phone_num));

	    }
         /**
          * Parses "day#count" and returns true only when the stored day is today and the count is
          * at least 5. A missing value, no "#", another day, a split other than two parts, or an
          * unparseable count (read as 0) all give false.
          */
         private boolean isDailyLimitReached() {
                String phoneMessageCount = BaseSharePreference.getString("key_day_phone_message_count", null);
                if (TextUtils.isEmpty(phoneMessageCount)) {
                        return false;
                    }

                // Gives the local day number: UTC millis shifted by the zone's raw offset, with
                // daylight saving ignored, then divided by 86,400,000, so the day changes at local
                // midnight rather than at UTC midnight.
                long daySinceEpoch = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / DateUtils.DAY_IN_MILLIS;

                if (phoneMessageCount.contains("#")) {
                        String[] parts = phoneMessageCount.split("#");
                        if (parts.length == 2 && parts[0].equals(String.valueOf(daySinceEpoch))) {
                                int countToday = 0;
                                try {
                                        countToday = Integer.parseInt(parts[1]);
                                    } catch (NumberFormatException nfe) {
                                        Log.d("LoginDialog", "error int data");
                                    }

                                if (countToday >= 5) {
                                        return true;
                                    }
                            }
                    }
                return false;
           }
       /**
        * Writes "day#count" back: for example, "19700#2" on day 19700 becomes "19700#3". An empty
        * or malformed value, an earlier day or an unparseable count starts again at "today#1".
        */
       private void incrementDailyCount() {
                String phoneMessageCount = BaseSharePreference.getString("key_day_phone_message_count", null);
                long daySinceEpoch = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / DateUtils.DAY_IN_MILLIS;

                if (TextUtils.isEmpty(phoneMessageCount) || !phoneMessageCount.contains("#")) {
                        BaseSharePreference.setString("key_day_phone_message_count", String.valueOf(daySinceEpoch) + "#1");
                     } else {
                        String[] parts = phoneMessageCount.split("#");
                        if (parts.length == 2 && parts[0].equals(String.valueOf(daySinceEpoch))) {
                                int countToday = 0;
                                try {
                                        countToday = Integer.parseInt(parts[1]);
                                        countToday++;
                                        BaseSharePreference.setString("key_day_phone_message_count",
                                                        String.valueOf(daySinceEpoch) + "#" + String.valueOf(countToday));
                                    } catch (NumberFormatException nfe) {
                                        Log.d("LoginDialog", "error int data");
                                        BaseSharePreference.setString("key_day_phone_message_count", String.valueOf(daySinceEpoch) + "#1");
                                    }
                            } else {
                                BaseSharePreference.setString("key_day_phone_message_count", String.valueOf(daySinceEpoch) + "#1");
                            }

                    }
            }
	private void setGetCodeEnabled(boolean enabled) {
		if (enabled) {
			getCodeButton.setEnabled(true);// 获取验证码
		} else {
			getCodeButton.setEnabled(false);// 获取验证码
		}
	}

	 /**
	     * 开始计数
	     * 获取数据之后，多少时间才可以再次获取
	     */
	    private void startCountdown() {
	        // The first tick runs at once and lowers 60 to 59, so the label shows 59 down to 1.
	        // The tick that finds the value at 1 restores the button and stops, about 59 s after
	        // the click.
	        countdownSeconds = 60;
	        timer.schedule(new CountdownTask(), 0, 1000);
	    }

	    class CountdownTask extends TimerTask {
	        @Override
	        public void run() {
	            // Timer ticks arrive on the timer thread, so every change to the view and to
	            // countdownSeconds is posted to the UI thread.
	            activity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    if (countdownSeconds > 1) {
	                        setGetCodeEnabled(false);
	                        countdownSeconds -= 1;
	                        getCodeButton.setText("再次获取(" + countdownSeconds + ")");
	                    } else {
	                    	// Turns the button back on only if the daily limit has not been
	                    	// reached in the meantime.
	                    	setGetCodeEnabled(!isDailyLimitReached());
	                        getCodeButton.setText("获取验证码");
	                        // This resolves to TimerTask.cancel on this CountdownTask and stops
	                        // only this task; the timer stays alive for later countdowns.
	                        cancel();
	                    }
	                }
	            });
	        }

	    }

	/**
	 * Draws the field at 14sp while it is empty (showing the hint) and at 18sp once it has text;
	 * setTextSize(float) takes scaled-pixel units.
	 */
	class TextSizeWatcher implements TextWatcher {

        private EditText editText;

        TextSizeWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                editText.setTextSize(14);
            } else {
                editText.setTextSize(18);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

	// 生成dialog的loading样式，并设置动画播放
 	private Dialog loadingDialog;
	/**
	 * Does nothing before the first login attempt, while loadingDialog is still null.
	 */
	public void closeLoading(){
		if (loadingDialog != null) loadingDialog.dismiss();//把Dialog消除
	}

	/**
	 * Builds the spinner dialog without showing it. The rotation starts on the image when the
	 * dialog is built, and because Back cannot close it, closeLoading is how it is removed.
	 */
	public Dialog createLoadingDialog(Context context) {
 		LayoutInflater inflater = LayoutInflater.from(context);
 		View v = inflater.inflate(R.layout.login_dialog_loading, null);// 得到加载view
 		ImageView iconView = v.findViewById(R.id.img_loading);
 		// 加载动画
 		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);

		// 显示动画
 		iconView.startAnimation(animation);
 		Dialog loadingDialog = new Dialog(context, R.style.dialog);// 创建自定义样式dialog
 		loadingDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
 		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));// 设置布局
 		return loadingDialog;

 	}
	@Override
	public void dismiss() {
		// The close button and the login callback both pass through here, so each of them sends
		// the close notification.
		super.dismiss();
		// 通知移动登录界面关闭
		SmsLoginHelp.notifyMobileLoginDialogClose();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shown again after onStop: a new timer, and a countdown that onStop cut short goes on
		// from where it stopped (after a finished one its first tick only resets the button).
		if (timer == null) {
			timer = new Timer(true);
			if (countdownSeconds > 0) {
				timer.schedule(new CountdownTask(), 1000, 1000);
			}
		}
	}

	 @Override
     protected void onStop() {
         super.onStop();
         // Cancelling stops ticks while the dialog is hidden. A cancelled Timer cannot schedule
         // again, so the field is set to null and onStart creates a new one.
         if (timer != null) {
                 timer.cancel();
                 timer.purge();
                 timer = null;
             }
     }
}
