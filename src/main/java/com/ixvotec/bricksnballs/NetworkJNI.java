package com.ixvotec.bricksnballs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.CMPShareUtils;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.util.PermissionListener;

import games.moisoni.google_iab.models.PurchaseInfo;

import java.util.Locale;
import java.util.regex.Pattern;

public class NetworkJNI {
	static public PermissionListener mpermissionListener;

	public static int getVersionCode()
	{
		return BuildConfig.VERSION_CODE;
	}

	public static String getVersionName()
	{
		return BuildConfig.VERSION_NAME;
	}

	public static String getLanguage()
	{
		return Locale.getDefault().toString();
	}

	public static boolean getWrite()
	{
		return swipebrickking.mAct.getWrite();
	}

	public static String getPackageName() {
		return swipebrickking.mAct.getApplication().getPackageName();
	}

	public static String getCountry()
	{
		TelephonyManager tm = (TelephonyManager)swipebrickking.mAct.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkCountryIso();
	}

	public static boolean isEmoji(String string) {
		Pattern emoji = Pattern.compile ("[^\\u0000-\\uFFFF]");
		return emoji.matcher(string).find();
	}

	public static void doAnalytics_Event(String catagory, String action, String label)
	{
	}

	public static boolean existSDCard()
	{
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getSDPath()
	{
		Log.v("NetworkJNI", "into getSDPath");
		String sDirString = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		Log.v("NetworkJNI", "-----sdCardExist = "+sdCardExist);
		if(swipebrickking.mAct == null)
		{
			Log.v("NetworkJNI", "-----swipebrickking.mAct=null !!!");
			return sDirString;
		}
		if (sdCardExist) {
			sDirString = swipebrickking.mAct.getExternalFilesDir("").toString();
		}
		Log.v("NetworkJNI", "-----sdDirString = "+sDirString);
		return sDirString;
	}

	public static String getFilesDir()
	{
		return swipebrickking.mAct.getFilesDir().getPath();
	}

	public static void exitGame()
	{
		swipebrickking.mAct.finish();
		System.exit(0);
	}

	public static void doBrowser()
	{
		swipebrickking.mAct.toBrowser();
	}

	public static void openBrowser(String url)
	{
		swipebrickking.mAct.toBrowser(url);
	}

	public static void doEmail(String strEmail, String strText)
	{
		swipebrickking.mAct.toEmail(strEmail, strText);
	}

	public static boolean isInstalledWithPlatform(int platformId, int sceneType) {
		Boolean isInstalled = false;
		switch (platformId) {
			case 1001:
				isInstalled = Commons.isWechatInstalled(swipebrickking.mAct);
				break;
			case 2001:
				if (sceneType== 1) {
					isInstalled = Commons.isMessengerInstalled(swipebrickking.mAct);
				} else {
					isInstalled = Commons.isFacebookInstalled(swipebrickking.mAct);
				}
				break;
		}
		return isInstalled;
	}

	public static void share(int platformId, int sceneType, String url, String thumbImageUrl, String thumbImagePath, final String title, final String description)
	{
		Log.v("NetworkJNI", "into doShare:platformid = "+platformId);
		Log.v("NetworkJNI", "into doShare:sceneType = "+sceneType);
		Log.v("NetworkJNI", "into doShare:url = "+url);
		Log.v("NetworkJNI", "into doShare:thumbImageUrl = "+thumbImageUrl);
		Log.v("NetworkJNI", "into doShare:thumbImagePath = "+thumbImagePath);
		Log.v("NetworkJNI", "into doShare:title = "+title);
		Log.v("NetworkJNI", "into doShare:description = "+description);
		final IShareCallback shareCallback = new IShareCallback() {
			@Override
			public void onShareResult(int result) {
				Log.v("NetworkJNI", "into onShareResult result = "+result);
				if(result == 1){
					Log.v("NetworkJNI", "into doneAfterShare:1");
					swipebrickking.doneAfterShare(1);
				}else{
					Log.v("NetworkJNI", "into doneAfterShare:0");
					swipebrickking.doneAfterShare(0);
				}
			}
		};

		switch (platformId) {
			case 1001:
				Log.v("NetworkJNI", "into doShare:Wechat");
				mpermissionListener = new PermissionListener() {
					@Override
					public void onGranted() {
						CMPShareUtils.shareWebPageUrlToWechat(swipebrickking.mAct,1,title, description, url, thumbImagePath, sceneType, shareCallback);
					}

					@Override
					public void onDenied() {
						Toast.makeText(swipebrickking.mAct, "无存储权限，无法进行微信分享", Toast.LENGTH_SHORT).show();
					}
				};

				if (ContextCompat.checkSelfPermission(swipebrickking.mAct,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					Log.v("NetworkJNI", "into get permission_group.STORAGE");
					ActivityCompat.requestPermissions(swipebrickking.mAct, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				}else{
					Log.v("NetworkJNI", "into do CMPShareUtils.shareWebPageUrlToWechat");
					CMPShareUtils.shareWebPageUrlToWechat(swipebrickking.mAct,1,title, description, url, thumbImagePath, sceneType, shareCallback);
				}
				break;
			case 2001:
				Log.v("NetworkJNI", "into doShare:Facebook");
				switch (sceneType){
					case 0:
						CMPShareUtils.shareWebPageUrlToFacebookTimeLine(swipebrickking.mAct, 1, url, title, description,thumbImageUrl, shareCallback);
						break;
					case 1:
						CMPShareUtils.shareWebPageUrlToFacebookMessenger(swipebrickking.mAct, 1, url, title, description, thumbImageUrl, shareCallback);
						break;
					default:
						CMPShareUtils.shareWebPageUrlToFacebookTimeLine(swipebrickking.mAct, 1, url, title, description,thumbImageUrl, shareCallback);
						break;
				}
				break;
		}

	}

	public static void loginFB() {
		swipebrickking.mAct.loginFB();
	}

	public static void logoutFB() {
		swipebrickking.mAct.logoutFB();
	}

	public static void getFBid(){
		swipebrickking.mAct.getFBid();
	}

	public static void doJniMessage(int what,int arg1,int arg2)
	{
		try
		{
			Message msg=Message.obtain(swipebrickking.mAct.mHandler, what,arg1,arg2);
			swipebrickking.mAct.mHandler.sendMessage(msg);
		}catch (Exception ex)
		{
		}
	}

	public static void doMsgToast(String strtoast)
	{
		try
		{
			swipebrickking.mAct.mStrToast=strtoast;
			Message msg=Message.obtain(swipebrickking.mAct.mHandler, 93);
			swipebrickking.mAct.mHandler.sendMessage(msg);
		}catch (Exception ex)
		{
		}
	}

	public static String getAndroidID() {
		return swipebrickking.getAndroidID();
	}

	public static void setNotify(final int notifyId, final String title,final String des,final long afterTime,final int desId)
	{
		swipebrickking.mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				swipebrickking.mAct.setNotify(notifyId,  title, des, afterTime, desId);
			}
		});
	}
	public static void cancelNotification(final int notifyID) {
		swipebrickking.mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				swipebrickking.mAct.cancelNotification( notifyID);
			}
		});
	}

	public static String getPendingNotifications(int nHour, int nMinutes) {
		return swipebrickking.mAct.getPendingNotifications(nHour, nMinutes);
	}

	public static void setGameScene(int scene) {
		swipebrickking.currentScene = scene;
		Log.v("reportad", "set scence = " + scene);
		Log.v("reportad", "now scence = " + swipebrickking.currentScene);
	}

	public static long getBootUpTime(){
		long runTime=0;
		try {
			runTime = SystemClock.elapsedRealtime()/1000;
			Log.v("NetworkJNI", "into-getBootUpTime runTime = " + runTime);

		} catch (Exception e) {
			Log.v("NetworkJNI", "into-getBootUpTime Exception = " + e.getMessage());
		}
		return runTime;
	}

	public static void getTimeOfSubs(int what) {
		swipebrickking.PFLog("gp_pay into getTimeOfSubs isExpired = " + what);
		if (swipebrickking.mAct != null && swipebrickking.mAct.PayManager != null) {
			Runnable r = () -> {
				swipebrickking.PFLog("gp_pay subs fetched callback start");
				boolean foundExisting = false;
				String existingSubSku = "";
				long timeFound = 0;
				for (String subSku : swipebrickking.SUBS_SKUS) {
					if (swipebrickking.mAct.PayManager.IsProductPurchased(subSku)) {
						PurchaseInfo purchase = swipebrickking.mAct.PayManager.GetPurchaseBySKU(subSku);
						if (purchase != null) {
							foundExisting = true;
							existingSubSku = subSku;
							timeFound = purchase.getPurchaseTime();
							swipebrickking.PFLog("gp_pay existing sub found: " + existingSubSku);
							break;
						}
						swipebrickking.PFLog("gp_pay existing sub purchase obj was null!! Sku: " + subSku);
					}
				}

				if (timeFound > 0) {
					timeFound += swipebrickking.GetSubscriptionPeriodMs(existingSubSku);
				}


				swipebrickking.chargeTimeForSubs(400, foundExisting ? 1 : 0, Long.toString(timeFound),
						existingSubSku);
			};

			swipebrickking.mAct.PayManager.AddOnPurchasesFetchedCallback(r);
		} else { // error state
			swipebrickking.PFLog("gp_pay mAct or PayManager is null");
			swipebrickking.chargeTimeForSubs(401, 0, "0", "");
		}
	}

	public static void setGDPRAgreedAdStayInformed(boolean value){

	}

	public static boolean checkIfGDPRAgreedAdStayInformed(){
		return true;
	}

	public static boolean checkIfGDPRAgreedPolicyUpdates(){
		return true;
	}

	public static boolean checkIsGDPREnforcedCountry(){
		return true;
	}

	public static void showGDPRDialog(){
		swipebrickking.mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static String getCloudData(int nType, String strRef) {
		return "";
	}

}
