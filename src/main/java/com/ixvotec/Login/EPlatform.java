/*
 * Gives each constant one Android package name, which getPkgName returns unchanged.
 */
package com.ixvotec.Login;

/**
 * The apps that login and share hand on to, with their package names.
 */
public enum EPlatform {
	WeChat("com.tencent.mm"),
	QQ("com.tencent.mobileqq"),
	QQI("com.tencent.mobileqqi"),
	SinaWeiBo("com.sina.weibo"),
	Instagram("com.instagram.android");

	private final String pkgName;

	EPlatform(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgName() {
		return pkgName;
	}
}
