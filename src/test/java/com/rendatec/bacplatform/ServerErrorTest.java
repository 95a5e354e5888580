/*
 * Checks that server errors reach the app's handlers, first through real screens and then by
 * calling VolleyErrorHelper.handleServerError directly. The first test causes a 401, a 422 and a
 * refused connection against the shared backend and checks each screen's reaction. The second
 * hands hand-built Volley errors to a Recorder and compares the handler calls.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.rendatec.http.VolleyErrorHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/** Server errors reach each screen's handlers through VolleyErrorHelper; then its branches. */
public class ServerErrorTest extends AppTestCase {

	@Test
	public void errorsReachTheScreensHandlers() throws Exception {
		// 401: the personal tab without a session opens the login screen
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.linearLayout3);
		// Waits for any started activity, then next() checks that it is the login screen.
		awaitStarted(main);
		next(main, LoginActivity.class);

		// 422: registering a taken phone shows the server's message
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.regist_phoneNumber, PHONE);
		type(regist, R.id.regist_password, "abc12345");
		type(regist, R.id.regist_repassword, "abc12345");
		click(regist, R.id.regist_ok_btn);
		// Waits until the latest dialog is an alert with a message view before reading it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null;
			}
		});
		assertEquals("该手机号已注册", dialogMessage());

		// no server: the network error is told
		server.stop();
		// With the server stopped, the login request cannot connect. The finally block starts a
		// new server on the same port with the seed reloaded, because later tests use the same
		// field.
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, R.id.login_phoneNumber, PHONE);
			type(login, R.id.login_password, PASSWORD);
			click(login, R.id.login_ok_btn);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "网络异常".equals(toast());
				}
			});
		} finally {
			server = BackendServer.start(10080);
		}
	}

	/** A context that records which handler VolleyErrorHelper calls. */
	private static class Recorder extends ContextWrapper implements VolleyErrorHelper.CommenErrorHandler {
		final List<String> calls = new ArrayList<String>();

		/**
		 * The null base means only the handler methods may be used, since any Context method would
		 * delegate to it.
		 */
		Recorder() {
			super(null);
		}

		public void hanlderTimeoutError() {
			calls.add("timeout");
		}

		public void hanlderUnknowError() {
			calls.add("unknown");
		}

		public void hanlderNetworkError() {
			calls.add("network");
		}

		public void hanlderErrorShowMessage(String message) {
			calls.add("message " + message);
		}

		public void hanlderAutorError() {
			calls.add("login");
		}
	}

	/**
	 * The list's string form gives every call in order, so "[timeout]" also shows that exactly one
	 * handler ran.
	 */
	private static String handled(VolleyError error) {
		Recorder recorder = new Recorder();
		VolleyErrorHelper.handleServerError(error, recorder);
		return recorder.calls.toString();
	}

	/**
	 * Builds a response with this status and UTF-8 body, not-modified false, 0 ms and no headers.
	 */
	private static NetworkResponse response(int status, String body) {
		return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0,
				Collections.<Header>emptyList());
	}

	@Test
	public void errorHelperPicksTheHandlerForEachError() {
		assertEquals("[timeout]", handled(new TimeoutError()));
		assertEquals("[message 没有这个地址]", handled(new ClientError(response(404, "{\"message\":\"没有这个地址\"}"))));
		assertEquals("[message 金额不正确]", handled(new ClientError(response(422, "{\"message\":\"金额不正确\"}"))));
		// 404/422 without a message (or not JSON) are unknown errors
		assertEquals("[unknown]", handled(new ClientError(response(422, "{\"code\":\"1\"}"))));
		assertEquals("[unknown]", handled(new ClientError(response(404, "<html>not found</html>"))));
		// 401 goes to the login handler, and 500 is unknown even with a message; among these cases
		// only 404 and 422 show one.
		assertEquals("[login]", handled(new AuthFailureError(response(401, ""))));
		assertEquals("[unknown]", handled(new ServerError(response(500, "{\"message\":\"x\"}"))));
		assertEquals("[network]", handled(new NoConnectionError()));
		assertEquals("[network]", handled(new NetworkError()));
		assertEquals("[unknown]", handled(new VolleyError("?")));
	}
}
