/*
 * A Volley string request that shares one cookie session across all instances. Each response's
 * Set-Cookie headers are reduced to name=value pairs and stored in a static map keyed by cookie
 * name. Every later request sends all stored pairs in a Cookie header, whatever its host. Bodies
 * are decoded as UTF-8 unless the response names another charset, and the form parameters given at
 * construction become the POST body.
 */
package com.rendatec.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带登录会话的 StringRequest：保存服务器返回的 Set-Cookie，之后的每个请求都带上 Cookie，
 * 不论请求发往哪个主机名（整个应用一个会话）。POST 的参数作为表单提交。
 */
public class HeaderStringRequest extends StringRequest {

	// 会话 cookie：名字 -> "名字=值"
	private static final Map<String, String> sCookies = new LinkedHashMap<String, String>();

	/**
	 * Form fields for the request body. It stays null for requests made with the GET constructor.
	 */
	private Map<String, String> mParams;

	/** GET 请求 */
	public HeaderStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
	}

	/** params 作为表单内容提交 */
	public HeaderStringRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copies the parent's headers into a new map, so adding Cookie does not change the map the
		// parent returned.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		// Locks the same map that saveCookie locks, because responses are parsed on Volley's
		// threads while headers may be built elsewhere.
		synchronized (sCookies) {
			if (!sCookies.isEmpty()) {
				StringBuilder cookie = new StringBuilder();
				// Pairs are joined in the order their names were first stored. For example, "a=1"
				// and "b=2" give "a=1; b=2".
				for (String value : sCookies.values()) {
					if (cookie.length() > 0) {
						cookie.append("; ");
					}
					cookie.append(value);
				}
				headers.put("Cookie", cookie.toString());
			}
		}
		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The full header list is preferred, because it keeps every Set-Cookie line. The map
		// fallback holds only one value per header name.
		if (response.allHeaders != null) {
			for (Header header : response.allHeaders) {
				if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
					saveCookie(header.getValue());
				}
			}
		} else if (response.headers != null && response.headers.containsKey("Set-Cookie")) {
			saveCookie(response.headers.get("Set-Cookie"));
		}
		String parsed;
		try {
			// 服务器返回 UTF-8 的 JSON，头里没写字符集时也按 UTF-8 解码
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Only reached if the charset named is not supported, in which case the platform
			// default charset decodes the body.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	private static void saveCookie(String setCookie) {
		if (setCookie == null) {
			return;
		}
		// Keeps only the part before the first ';'. For example, "sid=abc; Path=/; HttpOnly" gives
		// "sid=abc" under the name "sid".
		String pair = setCookie.split(";", 2)[0].trim();
		int eq = pair.indexOf('=');
		// A value with no '=' or an empty name, such as "=x", is ignored.
		if (eq <= 0) {
			return;
		}
		synchronized (sCookies) {
			// A cookie with a name already stored replaces the old value but keeps its original
			// place in the joined header.
			sCookies.put(pair.substring(0, eq), pair);
		}
	}
}
