/*
 * Builds a signature from the method name, the URL's raw query and a secret key; the query is
 * split on '&', sorted and rejoined, so only its set of parameters matters.
 */
package com.ixvotec.loginUtil;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * Signs a login-service request: the SHA-1 hex of the method, the URL's query parameters sorted
 * and joined with '&', and the secret key, each joined by '&'. The order in which the parameters
 * were appended does not change the signature.
 */
public class SignUtil {
	public enum EHttpMethod {
		GET, POST, PUT, DELETE
	}

	public static String parseUrl(EHttpMethod method, String secretKey, String url) {
		String query = null;
		try {
			query = new URL(url).getQuery();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String[] params = query == null ? new String[0] : query.split("&");
		// Whole key=value strings are compared, so 'b=2&a=1' becomes 'a=1&b=2' and GET hashes
		// 'GET&a=1&b=2&' followed by the key; a URL with no query hashes 'GET&&' followed by the
		// key.
		Arrays.sort(params);
		return Commons.sha1hash(method.name() + "&" + TextUtils.join("&", params) + "&" + secretKey);
	}
}
