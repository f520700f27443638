/*
 * A process-wide registry, built with the holder idiom, where share and auth listeners and
 * response callbacks for three platforms are stored and later fetched. Each field holds one
 * object: every set or add call replaces the previous value rather than appending, and each getter
 * returns null until something is stored. Nothing here is synchronised, and no method here calls
 * the stored objects.
 */
package com.ixvotec.Login;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthQQ;
import com.ixvotec.Login.auth.IAuthSina;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IWechatLogin;
import com.ixvotec.Login.tencent.ITencentLogin;
import com.ixvotec.share.IShareQQ;
import com.ixvotec.share.IShareRespCallback;
import com.ixvotec.share.IShareSina;
import com.ixvotec.share.IShareWechat;
import com.ixvotec.share.ISinaRespCallback;

public class LoginShareHelper {
	public static LoginShareHelper getInstance() {
		return InstanceHolder.instance;
	}

	static final class InstanceHolder {
		static final LoginShareHelper instance = new LoginShareHelper();
	}

	
	private IShareWechat shareWechatListener = null;
	private IShareRespCallback wechatRespCallback = null;
	private IAuthWechat authWechat = null;
	private IAuthCallback wechatAuthCallback;
	private IWechatLogin wechatLogin = null;
	private ITencentLogin wechatLoginImpl = null;
	
	private IShareSina shareSina = null;
	private IAuthSina authSina;
	private ISinaRespCallback sinaRespCallback;
	
	private IShareQQ shareQQListener = null;
	private IShareRespCallback qqShareRespCallback = null;
	private IAuthCallback qqAuthCallback = null;
	private IAuthQQ authQQCallback = null;
	
	/////////////////////微信//////////////////////////
	public IShareWechat getShareWechatListener() {
		return shareWechatListener;
	}
	public void setOnShareWechat(IShareWechat listener) {
		shareWechatListener = listener;
	}
	
	/**
	 * Despite the name, this replaces the single stored callback, so a second add drops the first.
	 */
	public void addWechatRespCallback(IShareRespCallback resp) {
		wechatRespCallback = resp;
	}
	public IShareRespCallback getWechatRespCallback() {
		return wechatRespCallback;
	}

	public IAuthWechat getAuthWechat() {
		return authWechat;
	}
	public void setOnAuthWechat(IAuthWechat auth) {
		authWechat = auth;
	}
	
	public void addWechatAuthCallback(IAuthCallback auth) {
		this.wechatAuthCallback = auth;
	}
	public IAuthCallback getWechatAuthCallback() {
		return wechatAuthCallback;
	}
	
	public void addWechatLoginListener(IWechatLogin listener) {
		wechatLogin = listener;
	}
	public IWechatLogin getWechatLogin() {
		return wechatLogin;
	}
	
	public void setWechatLoginImpl(ITencentLogin impl) {
		wechatLoginImpl = impl;
	}
	public ITencentLogin getWechatLoginImpl() {
		return wechatLoginImpl;
	}
	
	///////////////新浪/////////////////

	public void setOnShareSina(IShareSina auth) {
		this.shareSina = auth;
	}
	public IShareSina getShareSina() {
		return shareSina;
	}
	public IAuthSina getAuthSina() {
		return authSina;
	}
	public void setOnAuthSina(IAuthSina auth) {
		this.authSina = auth;
	}
	public void addSinaRespCallback(ISinaRespCallback callback) {
		sinaRespCallback = callback;
	}
	public ISinaRespCallback getSinaRespCallback() {
		return sinaRespCallback;
	}
	
	///////////////qq/////////////////
	public IShareQQ getShareQQListener() {
		return shareQQListener;
	}
	public void setShareToQQListener(IShareQQ listener) {
		shareQQListener = listener;
	}

	/**
	 * Stores the QQ share response callback in its own field, separate from wechatRespCallback
	 * though both share the IShareRespCallback type, so getWechatRespCallback never returns this
	 * one.
	 */
	public void addIShareRespCallback(IShareRespCallback resp) {
		qqShareRespCallback = resp;
	}
	public IShareRespCallback getQQShareRespCallback() {
		return qqShareRespCallback;
	}
	
	public void addQQAuthCallback(IAuthCallback qqCallback) {
		qqAuthCallback = qqCallback;
	}
	public IAuthCallback getQQAuthCallback() {
		return qqAuthCallback;
	}
	
	public void addAuthQQCallback(IAuthQQ callback) {
		authQQCallback = callback;
	}
	public IAuthQQ getAuthQQCallback() {
		return authQQCallback;
	}
}
