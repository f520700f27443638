/*
 * Builds the dialog but does not show it: it inflates the loading layout, starts the spin
 * animation on its image and puts the view in a Dialog with the dialog style; the caller shows and
 * dismisses it, as a WeChat login in LoginMgrTest does.
 */
package com.ixvotec.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixvotec.libloginbase.R;

/**
 * The spinning wait dialog shown while a platform's app authorises; Back does not close it.
 */
public class LoadingDialog {
	public static Dialog createLoadingDialog(Activity activity) {
		View v = activity.getLayoutInflater().inflate(R.layout.com_ixvotec_dialog_loading, null);
		ImageView iconView = v.findViewById(R.id.img_loading);
		iconView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.com_ixvotec_loading_anim));
		Dialog loadingDialog = new Dialog(activity, R.style.dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
