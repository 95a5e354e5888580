/*
 * Tests the wallet. It covers opening one for PHONE2, who has none, the refusals along the way,
 * the wallet screen's balance and profit bars, moving money in through the gateway, and the
 * payment page's bridge back home. agreement() builds the agreement screen and waits until its
 * private mIslogin flag, read by reflection, is true; the opening tests need that before tapping
 * open. Server state is read back from the in-process backend: the SMS code it recorded, the
 * user's principal and payment password, and the gateway order.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class WalletTest extends AppTestCase {
	/**
	 * Logs in with pass5678. Its wallet is not yet open, since the stub refuses to open one a
	 * second time.
	 */
	private static final String PHONE2 = "13800000002";

	private static OilWalletActivity agreement() throws Exception {
		final OilWalletActivity oil = Robolectric.buildActivity(OilWalletActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the private flag until it is true. The open button is only used after
				// that.
				return ReflectionHelpers.getField(oil, "mIslogin");
			}
		});
		return oil;
	}

	@Test
	public void openingTheWalletSetsItUp() throws Exception {
		login(PHONE2, "pass5678");
		OilWalletActivity oil = agreement();
		((CheckBox) oil.findViewById(R.id.cb_agree)).setChecked(true);
		click(oil, R.id.btn_open);
		GasTreasureActivity open = next(oil, GasTreasureActivity.class);
		assertEquals(PHONE2, text(open, R.id.gas_phonenumber));
		type(open, R.id.gas_personid, "310101198505052345");
		// The code request makes the stub record an SMS code for the phone, which the test reads
		// back and types in.
		click(open, R.id.gas_verify_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastSms(PHONE2) != null;
			}
		});
		type(open, R.id.gas_phoneverify, server.lastSms(PHONE2));
		type(open, R.id.gas_paypassword, "135790");
		type(open, R.id.gas_repassword, "135790");
		click(open, R.id.gas_save_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null;
			}
		});
		// On success the stub marks the wallet open, stores the ID number and sets the payment
		// password, which the three asserts read back.
		assertEquals("开通成功", dialogMessage());
		assertTrue(server.user(PHONE2).get("wealthAccountBanding").getAsBoolean());
		assertEquals("310101198505052345", server.user(PHONE2).get("idCard").getAsString());
		assertTrue(server.checkPassword(PHONE2, "135790", true));
	}

	@Test
	public void openingIsRefusedWithoutAgreementOrMatchingPasswords() throws Exception {
		login(PHONE2, "pass5678");
		OilWalletActivity oil = agreement();
		// Without ticking cb_agree, open is refused with a toast and nothing starts.
		click(oil, R.id.btn_open);
		assertEquals("请先同意接受以上协议", toast());
		assertNull(shadowOf(oil).getNextStartedActivity());

		// Built directly. The two passwords differ in their last digit, so saving is refused with
		// a toast.
		GasTreasureActivity open = Robolectric.buildActivity(GasTreasureActivity.class).setup().get();
		type(open, R.id.gas_personid, "310101198505052345");
		type(open, R.id.gas_phoneverify, "123456");
		type(open, R.id.gas_paypassword, "135790");
		type(open, R.id.gas_repassword, "135791");
		click(open, R.id.gas_save_btn);
		assertEquals("两次密码不一致", toast());
	}

	@Test
	public void myWalletShowsBalanceAndMovesMoneyInThroughTheGateway() throws Exception {
		login();
		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(wallet, R.id.textView4).length() > 0;
			}
		});
		// The screen shows the balance with one decimal, unlike the server's 1000.00.
		assertEquals("1000.0", text(wallet, R.id.textView4));
		// 1000.00 × 0.08 / 365 a day, the last seven days as bars
		assertEquals("0.22", text(wallet, R.id.textView2));
		ListView bars = (ListView) wallet.findViewById(R.id.my_lv);
		assertEquals(7, bars.getAdapter().getCount());
		View bar = bars.getAdapter().getView(0, null, bars).findViewById(R.id.front_layout);
		assertEquals(MyWalletActivity.viewWlenth, bar.getLayoutParams().width); // the day's profit is the week's highest

		click(wallet, R.id.bt_gocharge);
		assertEquals(KeyToOilActivity.class.getName(),
				shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		click(wallet, R.id.movein_btn);
		final MoveInActivity moveIn = next(wallet, MoveInActivity.class);
		// 20000 is over the 10000 ceiling, so the order is made for 10000.00 under GAS003, the
		// wallet top-up code.
		type(moveIn, R.id.movein_money_text, "20000");
		click(moveIn, R.id.movein_payok_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(moveIn).peekNextStartedActivity() != null;
			}
		});
		YeepayActivity pay = next(moveIn, YeepayActivity.class);
		String order = server.lastOrderId();
		assertEquals("GAS003", server.order(order).get("code").getAsString());
		assertEquals("10000.00", server.order(order).get("amount").getAsString()); // the ceiling
		WebView page = (WebView) pay.findViewById(R.id.wb_yeepay);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("payment/page?order=" + order));
		// The order stays unpaid, since only markPaid from test code pays it.
		assertFalse(server.order(order).get("paid").getAsBoolean());
	}

	@Test
	public void gatewayBridgeReturnsHome() throws Exception {
		Intent intent = new Intent().putExtra("paymentUrl", "https://app.fuel.example:10080/api/app/payment/page?order=YP1");
		YeepayActivity pay = Robolectric.buildActivity(YeepayActivity.class, intent).setup().get();
		WebView page = (WebView) pay.findViewById(R.id.wb_yeepay);
		// without the annotation the page's button could not call it
		assertNotNull(YeepayActivity.JsReturnHomeObj.class.getMethod("returnHomeOnClick").getAnnotation(JavascriptInterface.class));
		((YeepayActivity.JsReturnHomeObj) shadowOf(page).getJavascriptInterface("js_return_home")).returnHomeOnClick();
		// Runs what the call posted to the main thread before the started intent is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent home = shadowOf(pay).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The home intent must carry FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
