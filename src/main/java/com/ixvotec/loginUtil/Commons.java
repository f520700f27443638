/*
 * Static helpers for an Android login SDK: permission checks and prompts, dp conversion, device
 * and process identity, package presence checks, hex digests, shell commands, locale switching,
 * activity launches with fallbacks, and toasts. The class keeps no state of its own, so its
 * methods can be called in any order. Hashing is a chain: md5hash and sha1hash pass text to
 * hashText, which encodes it for hashBytes, which picks the MessageDigest and hands it to
 * digestToHex. The per-app install checks all use isHasPackage. The Play Store methods try an
 * explicit store intent through startActivity before falling back to a plain view intent.
 */
package com.ixvotec.loginUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.Login.LoginSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Commons {

	/**
	 * Below API 23 (M) there are no runtime permissions, so this returns true. A null or empty
	 * name returns false; otherwise the result is true only when ContextCompat reports
	 * PERMISSION_GRANTED.
	 */
	public static boolean checkSelfPermission(Context context,String permission) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			return true;
		}
		if(TextUtils.isEmpty(permission)){
			return false;
		}
		boolean flag = true;
		int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
		if(checkSelfPermission != PackageManager.PERMISSION_GRANTED){
			flag = false;
		}

		return flag;
	}

	public static int dp2px(Context context, int dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
		// 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28 rather than the truncated 27.
		return (int)(scale * dpValue + 0.5f);
	}

	public static String getAndroidID(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf after the
	 * signed shift drops sign extension, so byte -1 yields "ff". The output is twice the digest
	 * length: 32 characters for MD5 and 40 for SHA-1.
	 */
	private static String digestToHex(MessageDigest digest, byte[] digestInput) {
		digest.update(digestInput);
		byte[] digestResult = digest.digest();
		StringBuilder buf = new StringBuilder();
		for (byte digestByte : digestResult) {
			buf.append(Integer.toHexString((digestByte >> 4) & 0xf));
			buf.append(Integer.toHexString((digestByte >> 0) & 0xf));
		}
		return buf.toString();
	}

	private static String hashText(String algorithm, String text) {
		// Null text is hashed as the empty string instead of throwing.
		if (text == null) {
			text = "";
		}

		// getBytes() uses the platform default charset, which is UTF-8 on Android.
		byte[] digestInput = text.getBytes();
		return hashBytes(algorithm, digestInput);
	}

	private static String hashBytes(String algorithm, byte[] input) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// An unsupported algorithm name yields null, so md5hash and sha1hash can return null.
			return null;
		}

		return digestToHex(digest, input);
	}

	/**
	 * Returns null for a null context, a null name, or any exception from the lookup, such as a
	 * package that is not installed.
	 */
	public static PackageInfo getPackageInfo(Context c, String pkgName) {
		if (c == null) {
			return null;
		}
		if (pkgName == null) {
			return null;
		}
		try {
			PackageManager pm = c.getPackageManager();
			return pm.getPackageInfo(pkgName, PackageManager.GET_GIDS);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns -1 for missing arguments and for failed lookups, so -1 also means the package was
	 * not found.
	 */
	public static int getVersionCode(Context context,String pkgName){
		if(context == null || pkgName == null || pkgName.length() <= 0){
			return -1;
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(pkgName,0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * /proc/self/cmdline holds this process's command line, with arguments separated by NUL bytes.
	 * trim() strips trailing NULs too, because they sort below space. If the file is absent, empty
	 * or unreadable, the application's declared processName is returned instead.
	 */
	public static String getProcessName(Context context) {
		String processName = null;
		File file = new File("/proc/self/cmdline");
		if(!file.exists() || file.isDirectory()){
			return context.getApplicationInfo().processName;
		}
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			processName = bufferedReader.readLine();
			if(!TextUtils.isEmpty(processName)){
				return processName.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file handle on the early return as well as on
			// errors.
			if(bufferedReader != null){
				try {
					bufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return context.getApplicationInfo().processName;
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] {dm.widthPixels, dm.heightPixels};
	}

	public static boolean isGPAvailable(Context context) {
        //检查手机里是否有Google Play商店
        if (!isHasPackage(context, "com.android.vending")) {
            return false;
        }
        //检查手机里是否有google service服务（即后台谷歌托管帐号同步等服务）
        PackageInfo pi = getPackageInfo(context, "com.google.android.gsf");
        // The flag test requires the framework package to be a system app, so a copy installed by
        // the user does not count.
        if (pi != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            //pi != null表示手机里有Google Service Framework，FLAG_SYSTEM表示系统软件
            return true;
        }
        return false;
    }

	/**
	 * A package counts as present only when getPackageInfo succeeds; any exception, including
	 * NameNotFoundException, is treated as absent.
	 */
	public static boolean isHasPackage(Context context, String pkg) {
		boolean flag = false;
		if (context == null || pkg == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_GIDS);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	public static boolean isQQInstalled(Context context) {
		// Either of the two EPlatform package names is enough.
		return isHasPackage(context, EPlatform.QQ.getPkgName()) || isHasPackage(context, EPlatform.QQI.getPkgName());
	}

	public static boolean isFacebookInstalled(Context context) {
        return isHasPackage(context, "com.facebook.katana");
    }

    public static boolean isTwitterInstalled(Context context) {
        return isHasPackage(context, "com.twitter.android");
    }

    public static boolean isWechatInstalled(Context context) {
        return isHasPackage(context, "com.tencent.mm");
    }

    public static boolean isInstagramInstalled(Context context)
    {
        return isHasPackage(context, "com.instagram.android");
    }

    public static boolean isMessengerInstalled(Context context)
    {
        return isHasPackage(context, "com.facebook.orca");
    }

	public static boolean isSinaWeiboInstalled(Context context)
	{
		return isHasPackage(context, "com.sina.weibo");
	}

	public static String md5hash(String input) {
		return hashText("MD5", input);
	}

    /**
     * Runtime.exec splits the command on whitespace and runs it without a shell, so pipes and
     * quotes are not interpreted. The result is true once the process has exited, whatever its
     * exit code, and false only if starting, reading or waiting throws.
     */
    public static boolean runCommand(String command) {
        Process process = null;
        boolean result = false;
        try {
            process = Runtime.getRuntime().exec(command);
            // Its output, then its error output, is read to the end, so a long output cannot fill the pipe and block it.
            byte[] buffer = new byte[4096];
            while (process.getInputStream().read(buffer) != -1) {
            }
            while (process.getErrorStream().read(buffer) != -1) {
            }
            process.waitFor();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                // destroy() runs after the process has ended or failed, releasing its streams and
                // resources.
                process.destroy();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	/**
	 * The prompt is shown only when the permission is missing. The user's answer arrives later in
	 * the activity's onRequestPermissionsResult, tagged with requestCode.
	 */
	public static void requestPermissions(Activity activity, String permission, int requestCode) {
		int checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission);
		if(checkSelfPermission != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		}
	}

	public static void setLanguage(Context context,String language,String country){
		CMLog.debug("deep_link", "Commons.setLanguage"+"   language:"+language+"  country:"+country);
		Resources res = context.getResources();
		if(res == null){
			return;
		}
		Configuration config = res.getConfiguration();
		if(config == null){
			return;
		}
		// The shared Configuration is changed and written back through updateConfiguration, so
		// resources loaded afterwards from this Resources use the new locale; views already
		// inflated keep their text.
		config.locale = new Locale(language,country);
		res.updateConfiguration(config,res.getDisplayMetrics());
	}

    /**
     * Returns true even when the intent is null and nothing starts. It returns false only for the
     * three caught exceptions; any other exception propagates to the caller.
     */
    public static boolean startActivityForResult(Activity context,Intent intent,int requestCode){
		boolean flag = false;
		try {
			CMLog.debug("camera", "startActivityForResult " + " request code is "+ requestCode);
			if(intent != null){
				context.startActivityForResult(intent, requestCode);
			}
			flag = true;
		} catch (ActivityNotFoundException e) {
			CMLog.debug("camera", "startActivityForResult " + " ActivityNotFoundException request code is "+ requestCode);
		}catch(SecurityException e){
			CMLog.debug("camera", "startActivityForResult " + " SecurityException request code is "+ requestCode);
			CMLog.debug("camera", e.getMessage());
		}catch(NullPointerException  e){
			CMLog.debug("camera", "startActivityForResult " + " NullPointerException request code is "+ requestCode);
			CMLog.debug("camera", e.getMessage());
		}
		return flag;
	}

	/**
	 * A non-activity context needs FLAG_ACTIVITY_NEW_TASK to launch. Every exception is swallowed
	 * and reported as false, and the Play Store methods use that to choose their fallback. A null
	 * intent gives true for an Activity and false otherwise, because addFlags throws.
	 */
	public static boolean startActivity(Context context,Intent intent){
		boolean result = false;
		try {
			if(!(context instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if(intent != null){
				context.startActivity(intent);

			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public static String sha1hash(String input)
    {
        return hashText("SHA-1", input);
    }

	public static String sha1hash(byte[] input)
	{
		return hashBytes("SHA-1", input);
	}

	public static void showCMInPlayStore(Context context,String playStoreUrl){
		// A null or empty URL does nothing.
		if(TextUtils.isEmpty(playStoreUrl)){
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This explicitly targets the Play Store app's main activity. If that activity cannot
		// start, the same URL is reopened below with any handler, such as a browser.
		i.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
		i.setData(Uri.parse(playStoreUrl));
		if(startActivity(context,i)){
			return;
		}

		i = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, i);
	}

	public static void showTile2InPlayStore(Context context) {
		String packageName = context.getPackageName();
		//打开 play
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
		i.setData(Uri.parse("market://details?id="+packageName));
		if(startActivity(context,i)){
			return;
		}

		//打开网页
		i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, i);
	}

	/**
	 * The toast is posted to the UI thread because a Toast needs a looper thread. The message is
	 * silently dropped when LoginSDK has no activity.
	 */
	public static void toastTip(final String message){
		final Activity activity = LoginSDK.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public static void toastTipAtCenter(final String message,final boolean isLongDuration){
		final Activity activity = LoginSDK.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast toast = Toast.makeText(activity, message, isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
					// Centred with zero x and y offsets; isLongDuration chooses between
					// LENGTH_LONG and LENGTH_SHORT.
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}
	}

}
