/*
 * Calls Util's helpers directly. The GET test reads the URL Util logs under a fixed tag, then
 * waits for the backend's reply. The dialog test shows two progress dialogs on one screen, and the
 * date test feeds two timestamps to the field readers.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;
import com.rendatec.utils.Config;
import com.rendatec.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Util's rules under every screen: GET query joining, the shared progress dialog and the date fields. */
public class UtilTest extends AppTestCase {

	/**
	 * Takes the latest message logged under the tag Util's GET helper uses for the full URL. If
	 * nothing was logged, it fails with an index error.
	 */
	private static String lastGetUrl() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("net connection get with params----url");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void getJoinsEncodedQueryPairsWithDoubleAmpersand() throws Exception {
		login();
		final String[] answer = new String[1];
		// A LinkedHashMap keeps insertion order, so the query's order is fixed.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", "0");
		params.put("size", "1");
		params.put("note", "a b&c=中");
		Util.httpRequestToGetWithParams(Config.URL_GAS_BILL, new Response.Listener<String>() {
			public void onResponse(String response) {
				answer[0] = response;
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				answer[0] = "error " + error;
			}
		}, params);
		// Values are percent-encoded as UTF-8, with %20 for a space. Pairs are joined by &&, which
		// the stub's parser accepts by skipping the empty parts in between.
		assertEquals(Config.URL_GAS_BILL + "?type=0&&size=1&&note=a%20b%26c%3D%E4%B8%AD", lastGetUrl());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// the server got both pairs: one bill of three
		assertEquals(1, JsonParser.parseString(answer[0]).getAsJsonArray().size());

		// An empty map gives the bare URL with no question mark.
		Util.httpRequestToGetWithParams(Config.URL_RECHARGE_CONFIG, null, null, new LinkedHashMap<String, String>());
		assertEquals(Config.URL_RECHARGE_CONFIG, lastGetUrl());
	}

	@Test
	public void secondProgressDialogDismissesTheFirst() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Util.showProgressDialog(login);
		Util.showProgressDialog(login);
		Util.dismissProgressDialog();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void dateFieldsReadMonthDayHourAndMinute() {
		// The month comes back as an int and the day without a leading zero, while the hour and
		// minute keep theirs.
		assertEquals(3, Util.getMonthNum("2020-03-05 07:08:09"));
		assertEquals("5", Util.getDayNum("2020-03-05 07:08:09"));
		assertEquals("07", Util.getHourNum("2020-03-05 07:08:09"));
		assertEquals("08", Util.getMinuNum("2020-03-05 07:08:09"));
		assertEquals(12, Util.getMonthNum("2019-12-31 23:59:00"));
		assertEquals("31", Util.getDayNum("2019-12-31 23:59:00"));
		assertEquals("23", Util.getHourNum("2019-12-31 23:59:00"));
		assertEquals("59", Util.getMinuNum("2019-12-31 23:59:00"));
	}
}
