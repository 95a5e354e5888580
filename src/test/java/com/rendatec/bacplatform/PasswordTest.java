/*
 * Covers the password manager's changes. The login and payment passwords need the right old
 * password, local checks refuse a confirmation that differs or a password that is unchanged, and a
 * forgotten payment password is reset with the identity card number and a texted code. Screens
 * answer asynchronously, so submit waits for whichever of three outcomes occurs. The tests then
 * confirm the result on the test server with checkPassword, whose last argument is true for the
 * payment password and false for the login password.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class PasswordTest extends AppTestCase {

	private static PersonalPwdManagerActivity manager() throws Exception {
		// The manager's entries talk to the server, so a user is logged in first.
		login();
		return Robolectric.buildActivity(PersonalPwdManagerActivity.class).setup().get();
	}

	/** Fills old, new and confirmation, confirms, and waits for the refusal dialog or the next/finished screen. */
	private static void change(Activity screen, int[] ids, String old, String pw, int button) throws Exception {
		// ids holds the old, new and confirmation fields in that order. The new password is typed
		// twice, so the confirmation always matches.
		type(screen, ids[0], old);
		type(screen, ids[1], pw);
		type(screen, ids[2], pw);
		submit(screen, button);
	}

	private static void submit(final Activity screen, int button) throws Exception {
		// Clears earlier dialogs, so a refusal left over from an earlier submit cannot end the
		// wait at once.
		ShadowDialog.reset();
		click(screen, button);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ends on any of three outcomes: a screen started, this screen finishing, or a
				// message dialog shown.
				return shadowOf(screen).peekNextStartedActivity() != null || screen.isFinishing()
						|| ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null;
			}
		});
	}

	@Test
	public void changingTheLoginPasswordNeedsTheOldOne() throws Exception {
		PersonalPwdManagerActivity manager = manager();
		click(manager, R.id.edit_loginpwd);
		EditLoginPwdActivity edit = next(manager, EditLoginPwdActivity.class);
		int[] ids = {R.id.cur_loginpwd_text, R.id.new_loginpwd_text, R.id.confirm_loginpwd_text};
		change(edit, ids, "wrong99", "newpass1", R.id.loginpassword_edit_btn);
		assertEquals("原登录密码错误", dialogMessage());
		// The refused change leaves the old login password valid.
		assertTrue(server.checkPassword(PHONE, PASSWORD, false));

		change(edit, ids, PASSWORD, "newpass1", R.id.loginpassword_edit_btn);
		// A changed login password sends the user back to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("密码修改成功!", toast());
		assertTrue(server.checkPassword(PHONE, "newpass1", false));
	}

	@Test
	public void changingThePaymentPasswordNeedsTheOldOne() throws Exception {
		PersonalPwdManagerActivity manager = manager();
		click(manager, R.id.edit_paypwd);
		EditPayPwdActivity edit = next(manager, EditPayPwdActivity.class);
		int[] ids = {R.id.cur_paypwd_text, R.id.new_paypwd_text, R.id.confirm_paypwd_text};
		change(edit, ids, "111111", "135790", R.id.paypassword_edit_btn);
		assertEquals("原支付密码错误", dialogMessage());
		// A refusal keeps the screen open for another try.
		assertFalse(edit.isFinishing());

		change(edit, ids, PAY_PASSWORD, "135790", R.id.paypassword_edit_btn);
		assertTrue(edit.isFinishing());
		assertEquals("修改支付密码成功", toast());
		assertTrue(server.checkPassword(PHONE, "135790", true));
	}

	@Test
	public void newPasswordMustBeConfirmedAndDiffer() throws Exception {
		// Built without logging in: both refusals below come from checks on the screen itself.
		EditLoginPwdActivity edit = Robolectric.buildActivity(EditLoginPwdActivity.class).setup().get();
		type(edit, R.id.cur_loginpwd_text, PASSWORD);
		type(edit, R.id.new_loginpwd_text, "newpass1");
		type(edit, R.id.confirm_loginpwd_text, "newpass2");
		click(edit, R.id.loginpassword_edit_btn);
		assertEquals(edit.getString(R.string.different_pwd), toast());
		EditPayPwdActivity pay = Robolectric.buildActivity(EditPayPwdActivity.class).setup().get();
		type(pay, R.id.cur_paypwd_text, PAY_PASSWORD);
		// The new password equals the old one.
		type(pay, R.id.new_paypwd_text, PAY_PASSWORD);
		type(pay, R.id.confirm_paypwd_text, PAY_PASSWORD);
		click(pay, R.id.paypassword_edit_btn);
		assertEquals(pay.getString(R.string.same_pwd), toast());
		// No dialog was shown, so neither check sent a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void forgottenPaymentPasswordIsResetWithIdCardAndCode() throws Exception {
		PersonalPwdManagerActivity manager = manager();
		click(manager, R.id.back_paypwd);
		PayPwdActivity id = next(manager, PayPwdActivity.class);
		// An ID number that does not belong to the account.
		type(id, R.id.idcard_number, "110101199001019999");
		submit(id, R.id.confirm_next_paypwd);
		assertEquals("身份证号与账户不符", dialogMessage());
		type(id, R.id.idcard_number, "110101199001011234");
		submit(id, R.id.confirm_next_paypwd);
		PayPwdPhoneActivity phone = next(id, PayPwdPhoneActivity.class);
		// The hot-line button places a call directly.
		click(phone, R.id.dail_hot_line);
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		click(phone, R.id.paypwd_next_call);
		NextPayPwdActivity reset = next(phone, NextPayPwdActivity.class);
		// The code the test server last texted to PHONE.
		type(reset, R.id.paypwd_verify, server.lastSms(PHONE));
		type(reset, R.id.pay_password, "975310");
		type(reset, R.id.pay_password2, "975310");
		submit(reset, R.id.paypwd_ok_btn);
		// A successful reset leads to the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.checkPassword(PHONE, "975310", true));
	}
}
