/*
 * Runs one blocking request per call through HttpURLConnection and reads the whole body into
 * memory.
 */
package com.ixvotec.loginUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls of the login service. Each answers the response body, or "" when the call
 * fails or the status is not 2xx.
 */
public class HttpUtils {
	public static String httpGet(String url) {
		return request("GET", url, null);
	}

	public static String httpPost(String url, String body) {
		return request("POST", url, body);
	}

	public static String httpDelete(String url) {
		return request("DELETE", url, null);
	}

	private static String request(String method, String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each phase gives up after 10 s. On the main thread Android refuses network calls,
			// and that failure also ends as "" through the catch below.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				// A body is sent as UTF-8 bytes, and only when one is given (POST).
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			CMLog.d("HttpUtils", method + " " + url + "  code:" + code);
			// Integer division: 200 and 204 give 2 and pass. 302 and 404 give 3 and 4 and return
			// "" without reading the body.
			if (code / 100 != 2) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return and the catch.
				conn.disconnect();
			}
		}
	}
}
