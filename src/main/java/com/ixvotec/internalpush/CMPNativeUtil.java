/*
 * Looks up the device's Google advertising ID on a background AsyncTask and delivers it to a
 * listener on the main thread.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class CMPNativeUtil {
	private static String sAppVersionName;
	private static String sAppVersionCode;

	public interface onGetGAIDListener {
		void onGetGAID(String gaid);
	}

	/**
	 * Returns at once. The ID arrives later through listener.onGetGAID, and it is null when
	 * getAdvertisingIdInfo returns null or anything is thrown during the lookup.
	 */
	public static void getDeviceAdId(Context context, final onGetGAIDListener listener) {
		
		new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String adId = null;
					try {
						AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						if (idInfo != null) {
							adId = idInfo.getId();
						}
					}catch (GooglePlayServicesNotAvailableException e){
						e.printStackTrace();
					}catch (GooglePlayServicesRepairableException e){
						e.printStackTrace();
					}catch (Exception e){
						e.printStackTrace();
					}catch (Error e){
						e.printStackTrace();
					}

					return adId;
				}

				@Override
				protected void onPostExecute(String id) {
					// With a null listener the result is simply dropped.
					if(listener != null) {
						listener.onGetGAID(id);
					}
				}
		}.execute();

	}
}
