/*
 * Builds intents that open a store app's search or product screen, without starting them.
 * PACKAGE_SK's app is reached through an explicit COLLAB_ACTION component, with the command as
 * bytes. PACKAGE_LG's app is reached through an explicit Store component with a payload extra.
 * PACKAGE_KT's app and Google Play are reached through VIEW intents on their URI schemes. Explicit
 * targets resolve only when that app is installed, so starting such an intent anywhere else fails.
 */
package com.ixvotec.door;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 마켓 호출 Intent 생성.
 * 각 플랫폼 마켓 앱의 검색 화면 또는 상품 화면을 여는 Intent를 만든다.
 * (T store: SK, olleh market: KT, OZ store: LG, Google Play)
 */
public class callShop
{
	/** T store 앱 */
	private static final String PACKAGE_SK = "com.skt.skaf.A000Z00040";
	/** olleh market 앱 */
	private static final String PACKAGE_KT = "com.kt.olleh.storefront";
	/** OZ store 앱 */
	private static final String PACKAGE_LG = "android.lgt.appstore";

	/** T store 검색 */
	public static Intent shopSearchSK(String keyword)
	{
		// The keyword is joined into the command as it is, with no encoding.
		return _TStore("SEARCH_ACTION/0/" + keyword);
	}

	/** T store 상품 (상품 ID) */
	public static Intent shopProductSK(Context context, String pid)
	{
		return _TStore("PRODUCT_VIEW/" + pid + "/0");
	}

	/** olleh market 검색 */
	public static Intent shopSearchKT(String keyword)
	{
		// Uri.encode keeps spaces and separators inside the parameter: "a b" becomes "a%20b".
		return _Store(PACKAGE_KT, "ollehmarket://search?keyword=" + Uri.encode(keyword));
	}

	/** olleh market 상품 (상품 ID) */
	public static Intent shopProductKT(String pid)
	{
		return _Store(PACKAGE_KT, "ollehmarket://product?pid=" + Uri.encode(pid));
	}

	/** OZ store 검색 */
	public static Intent shopSearchLG(Context context, String keyword)
	{
		return _OzStore("SEARCH=" + keyword);
	}

	/** OZ store 상품 (상품 ID) */
	public static Intent shopProductLG(Context context, String pid)
	{
		return _OzStore("PID=" + pid);
	}

	/** 구글 플레이 검색 */
	public static Intent shopSearchGoogle(String keyword)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(keyword)));
	}

	/** 구글 플레이 상품 (패키지명) */
	public static Intent shopProductGoogle(String packageName)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}

	private static Intent _TStore(String command)
	{
		Intent it = new Intent("COLLAB_ACTION");
		it.setClassName(PACKAGE_SK, PACKAGE_SK + ".A000Z00040");
		// The command is sent as bytes in the platform's default charset.
		it.putExtra("com.skt.skaf.COL.URI", command.getBytes());
		it.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		return it;
	}

	private static Intent _OzStore(String payload)
	{
		Intent it = new Intent();
		it.setClassName(PACKAGE_LG, PACKAGE_LG + ".Store");
		it.putExtra("payload", payload);
		return it;
	}

	private static Intent _Store(String pkg, String uri)
	{
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// setPackage limits resolution to that one app, unlike the Google Play intents.
		it.setPackage(pkg);
		return it;
	}
}
