/*
 * Covers the login screen and the flows it starts. These are logging in, including the return to
 * the personal tab of a running main screen, refusing an empty phone or a wrong password,
 * registering, and resetting a forgotten password with the texted code. loginScreen clears the
 * logged-in phone first. logIn fills and submits the form and checks that it leads to MainActivity
 * with the phone recorded, so each flow ends by proving the new credentials work.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.rendatec.utils.Config;
import com.rendatec.utils.Storage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Log in, register, reset the forgotten login password (all from the login screen). */
public class LoginTest extends AppTestCase {

	private static LoginActivity loginScreen() {
		// Starts logged out, so a later login shows up as the phone being set.
		Config.UserGeneralInfo.phone = null;
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Types and sends the login form; returns the intent for the main screen it opens. */
	private static Intent logIn(LoginActivity login, String phone, String password) throws Exception {
		type(login, R.id.login_phoneNumber, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.login_ok_btn);
		// The login answers asynchronously; the returned intent is the first activity the screen
		// starts.
		Intent toMain = awaitStarted(login);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(phone, Config.UserGeneralInfo.phone);
		return toMain;
	}

	@Test
	public void loginFromPersonalTabReturnsToItShowingThePhone() throws Exception {
		Config.UserGeneralInfo.phone = null;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity m = main.get();
		click(m, R.id.linearLayout3); // logged out: the personal tab's request is refused and opens the login
		// Waits until the refusal has started the login screen before taking it.
		awaitStarted(m);
		LoginActivity login = next(m, LoginActivity.class);
		Intent toMain = logIn(login, PHONE, PASSWORD);
		// The extra tells the main screen it came back from a successful login.
		assertTrue(toMain.getBooleanExtra("islogin", false));
		assertTrue(login.isFinishing());
		// The phone is kept in storage for later automatic logins.
		assertEquals(PHONE, Storage.getString(login, "user_account"));
		// MainActivity is singleTask: the login's intent reaches the running one, its personal tab still showing
		main.newIntent(toMain);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(m, R.id.tv_userid).equals(PHONE);
			}
		});
		main.pause().stop().destroy(); // leaving while the tab's loading dialog still shows closes it
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void emptyPhoneIsToldAndNothingSent() throws Exception {
		LoginActivity login = loginScreen();
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_ok_btn);
		assertEquals(login.getString(R.string.phone_none), toast());
		// a request would first show the loading dialog
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPasswordShowsServersMessage() throws Exception {
		LoginActivity login = loginScreen();
		type(login, R.id.login_phoneNumber, PHONE);
		// This is not the test account's password, so the server refuses it.
		type(login, R.id.login_password, "wrong99");
		click(login, R.id.login_ok_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null;
			}
		});
		assertEquals("用户名或密码错误", dialogMessage());
		// A refused login starts no screen and leaves the phone unset.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertNull(Config.UserGeneralInfo.phone);
	}

	@Test
	public void registerThenLogInWithNewAccount() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.login_regist_btn);
		final RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.regist_phoneNumber, "13900000009");
		type(regist, R.id.regist_password, "newpw123");
		type(regist, R.id.regist_repassword, "newpw123");
		click(regist, R.id.regist_ok_btn);
		// The registration screen finishes once the server accepts the new account.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return regist.isFinishing();
			}
		});
		assertEquals(regist.getString(R.string.regist_success), toast());
		// The first login screen is still usable and accepts the account just registered.
		logIn(login, "13900000009", "newpw123");
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeSent() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.login_forget);
		LoginPwdActivity ask = next(login, LoginPwdActivity.class);
		type(ask, R.id.phone_hint, PHONE);
		click(ask, R.id.regist_verify_btn);
		// The code request answers asynchronously, and the reset screen opens after it.
		awaitStarted(ask);
		ResetLoginPwdActivity reset = next(ask, ResetLoginPwdActivity.class);
		// The code the test server last texted to PHONE goes into et_username, and the new
		// password into phone_hint, as this screen's ids stand.
		type(reset, R.id.et_username, server.lastSms(PHONE));
		type(reset, R.id.phone_hint, "fresh777");
		click(reset, R.id.loginpassword_ok_btn);
		awaitStarted(reset);
		// Proves the reset by logging in with the new password on the login screen that the reset
		// opens.
		logIn(next(reset, LoginActivity.class), PHONE, "fresh777");
	}
}
