package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rendatec.javabeans.Principal;
import com.rendatec.utils.Config;
import com.rendatec.utils.Util;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/** Runs the app under Robolectric against the backend stand-in, started in-process on port 10080. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "pass1234";
	protected static final String PAY_PASSWORD = "246810";
	protected static final String CARD = "9030000000000001";
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(10080);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Fresh server state, and a device id as a phone has (the payment requests send it). */
	@Before
	public void resetServer() throws Exception {
		server.reset();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
	}

	/** Idles the main looper until the condition holds (Volley answers from its own threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the app's own request path, as LoginActivity does, and keeps the user. */
	protected static void login(String phone, String password) throws Exception {
		final String[] answer = new String[1];
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", phone);
		map.put("password", password);
		map.put("gesture", "false");
		Util.httpStringPost(Config.URL_LOGIN, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				answer[0] = response;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				answer[0] = "error";
			}
		}, map);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		Config.UserGeneralInfo.setUserInfo(new Gson().fromJson(answer[0], Principal.class));
	}

	protected static void login() throws Exception {
		login(PHONE, PASSWORD);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The activity that `from` started last, which must be of class `cls`, brought up with its intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types into a card field and picks the only suggestion of its filtered dropdown, as a tap on it does. */
	protected static void pick(Activity activity, int id, String typed) throws Exception {
		final AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(id);
		field.setText(typed);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return field.getAdapter().getCount() == 1;
			}
		});
		field.showDropDown();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(typed, field.getText().toString());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the latest dialog_alert shown. */
	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
	}

	/** Waits until an activity has been started and returns its intent, left in place for next(). */
	protected static Intent awaitStarted(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).peekNextStartedActivity();
	}
}
