/*
 * Drives the fuel-card recharge screens under Robolectric against the in-process backend in
 * `server`, and checks the amounts each screen derives and what the server records. Most tests log
 * in, build a screen, tap it through the base class's helpers and wait with waitFor for
 * asynchronous replies before asserting. The private helpers at the end chain the common steps.
 * confirmation checks the ConfirmRecharge screen a recharge started, answer acknowledges an alert
 * by part of its message, started waits for the next activity, and credit tops the wallet up from
 * test code. PHONE's wallet starts at 1000.00, as the credit test's 2000.00 shows.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.utils.Config;
import com.rendatec.utils.Storage;
import com.rendatec.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class RechargeTest extends AppTestCase {
	/**
	 * Ids of the six choices in the months popup, in order: index m − 1 is the choice for m
	 * months, so months() only takes 1 to 6.
	 */
	private static final int[] MONTHS = {R.id.number_tv01, R.id.number_tv02, R.id.number_tv03,
			R.id.number_tv04, R.id.number_tv05, R.id.number_tv06};

	@Test
	public void savedCardRechargeShowsDiscountRefusesShortWalletAndOpensGateway() throws Exception {
		login();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the home screen's preferential text reads 5, so the next screen's discount
		// labels are asserted only after that value has arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.preferential_text2).equals("5");
			}
		});
		click(main, R.id.menu_gas_button);
		final KeyToOilActivity key = next(main, KeyToOilActivity.class);
		assertEquals("5", text(key, R.id.discount_tv01));
		assertEquals("8", text(key, R.id.discount_tv02));
		// The card field's suggestions must hold both of the user's saved cards before one can be
		// picked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AutoCompleteTextView) key.findViewById(R.id.card_number)).getAdapter().getCount() == 2;
			}
		});
		pick(key, R.id.card_number, "9030000000000002");
		// toright moves to the other saved card and toleft back, each shown with the holder's name
		// after the number.
		click(key, R.id.toright);
		assertEquals("9030000000000002 张三", text(key, R.id.card_number));
		click(key, R.id.toleft);
		assertEquals(CARD + " 张三", text(key, R.id.card_number));
		// The amount starts at 100 and steps by 100, so three taps give 400, and pay_text3 shows
		// the single-month saving 400 × 0.05 = 20.
		for (int i = 0; i < 3; i++) {
			click(key, R.id.additive);
		}
		assertEquals("400", text(key, R.id.text02));
		assertEquals("20", text(key, R.id.pay_text3));
		// Over three months, rl_03 is the bonus 400 × 0.08 = 32, rl_04 is the paid 400 × 3 = 1200
		// and rl_tv is the credited (400 + 32) × 3 = 1296.
		months(key, 3);
		assertEquals("32", text(key, R.id.rl_03_tv02));
		assertEquals("1200", text(key, R.id.rl_04_tv02));
		assertEquals("1296", text(key, R.id.rl_tv02));

		// On this screen the agreement starts ticked, so one click unticks it.
		click(key, R.id.agree_it); // untick the agreement: no recharge
		click(key, R.id.go_recharge_two);
		assertEquals("请先同意以上协议", toast());
		assertNull(shadowOf(key).getNextStartedActivity());
		click(key, R.id.agree_it);
		click(key, R.id.go_recharge_two);
		// The discount is 1296.00 − 1200.00 = 96.00, matching the stub's GAS004 quote, which
		// credits the amount × 1.08 and charges the amount.
		ConfirmRecharge confirm = confirmation(key, "400.00", "3个月", "1296.00", "1200.00", "优惠96.00");

		click(confirm, R.id.rl_line1); // wallet: the 1200.00 to pay is more than its 1000.00
		click(confirm, R.id.btn_confirmpay);
		// The first alert holds 0001 and the second the refusal. The stub compares the balance
		// with the 1200.00 to pay before debiting, so 1000.00 stays.
		answer("0001");
		answer("钱袋余额不足");
		assertEquals("1000.00", server.balance(PHONE).toPlainString());

		click(confirm, R.id.rl_line2); // gateway
		click(confirm, R.id.btn_confirmpay);
		answer("0001");
		// The gateway reply opens the payment web view on the stub's page for the last order made.
		YeepayActivity pay = started(confirm, YeepayActivity.class);
		String order = server.lastOrderId();
		assertTrue(shadowOf((WebView) pay.findViewById(R.id.wb_yeepay)).getLastLoadedUrl()
				.endsWith("/payment/page?order=" + order));
		// The order records what is paid, 1200.00, under GAS004 for the card, not the 1296.00
		// total.
		assertEquals("1200.00", server.order(order).get("amount").getAsString());
		assertEquals("GAS004", server.order(order).get("code").getAsString());
		assertEquals(CARD, server.order(order).get("account").getAsString());
		assertTrue(server.markPaid(order)); // the card gets the 1296.00 the confirmation showed
		assertEquals("1296.00", server.bills(PHONE).get(0).getAsJsonObject().get("actualAmount").getAsString());
	}

	@Test
	public void directRechargeFormReachesConfirmationWithItsAmounts() throws Exception {
		login();
		// The cash screen is built on its own. One tap from 100 gives 200, and two months make 400
		// to pay and 432 credited (400 × 1.08).
		CashToOilActivity cash = Robolectric.buildActivity(CashToOilActivity.class).setup().get();
		type(cash, R.id.card_number, CARD);
		click(cash, R.id.additive);
		months(cash, 2);
		// Unlike the key screen, the agreement starts unticked here, so this first tap starts
		// nothing.
		click(cash, R.id.go_recharge);
		assertNull("recharge before the agreement", shadowOf(cash).getNextStartedActivity());
		click(cash, R.id.agree_it);
		click(cash, R.id.go_recharge);
		ConfirmRecharge confirm = confirmation(cash, "200.00", "2个月", "432.00", "400.00", "优惠32.00");
		click(confirm, R.id.rl_line1); // wallet: takes what is to pay, not the total
		click(confirm, R.id.btn_confirmpay);
		answer("0001");
		PayResultActivityone result = started(confirm, PayResultActivityone.class);
		assertEquals("实际支付：400.00元", text(result, R.id.textView2));
		// 1000.00 − 400.00 = 600.00, because the wallet paid the discounted amount.
		assertEquals("600.00", server.balance(PHONE).toPlainString());
	}

	@Test
	public void payPasswordPaysFromCreditedWalletAndShowsResult() throws Exception {
		login();
		// Raises PHONE's wallet from 1000.00 to 2000.00, so the 1800 below can be paid.
		credit("1000.00");
		assertEquals("2000.00", server.balance(PHONE).toPlainString());
		// Builds the pay screen with the extras a recharge would pass: 600 a month for 3 months,
		// 1800 in total.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayPasswordActivity.class);
		intent.putExtra("cardNum", CARD + " 张三");
		intent.putExtra("money_text", "600");
		intent.putExtra("monthNum", "3");
		intent.putExtra("total", "1800");
		PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class, intent).setup().get();
		// A wrong payment password is refused with 支付密码错误 and nothing is debited. The base class's
		// PAY_PASSWORD then pays.
		type(pay, R.id.pwd_edit, "135790");
		click(pay, R.id.bt_ok);
		answer("支付密码错误");
		type(pay, R.id.pwd_edit, PAY_PASSWORD);
		click(pay, R.id.bt_ok);
		PayResultActivityone result = started(pay, PayResultActivityone.class);
		assertEquals("实际支付：1800.00元", text(result, R.id.textView2));
		assertEquals("充值总额：1800元", text(result, R.id.textView4));
		// 2000.00 − 1800.00 = 200.00. No quote was asked for, so the stub debits the whole amount
		// sent.
		assertEquals("200.00", server.balance(PHONE).toPlainString());
	}

	@Test
	public void keyToOilAmountStepsCeilingAndMonths() throws Exception {
		// Stores the rates 0.05 and 0.08 before the screen is built. The expected values below
		// follow from them, e.g. 200 × 0.05 = 10 and 500 × 0.08 = 40.
		Storage.saveString(RuntimeEnvironment.getApplication(), "SingleYield", "0.05");
		Storage.saveString(RuntimeEnvironment.getApplication(), "Yield", "0.08");
		login();
		KeyToOilActivity key = Robolectric.buildActivity(KeyToOilActivity.class).setup().get();
		click(key, R.id.subtraction); // 100 is the last step down: the amount stops at 1
		assertEquals("1", text(key, R.id.money_text));
		click(key, R.id.additive); // from 1 the next step is 100
		assertEquals("100", text(key, R.id.money_text));
		click(key, R.id.additive);
		assertEquals("200", text(key, R.id.text02));
		assertEquals("10", text(key, R.id.pay_text3));
		click(key, R.id.subtraction);
		assertEquals("100", text(key, R.id.text02));
		assertEquals("5", text(key, R.id.pay_text3));

		// At the 10000 ceiling another step up is refused with a dialog and the amount stays.
		type(key, R.id.money_text, "10000");
		click(key, R.id.additive);
		assertEquals("充值金额不能超过10000元", dialogMessage());
		assertEquals("10000", text(key, R.id.money_text));
		type(key, R.id.card_number, CARD);
		// With 10001 or an empty field, go_recharge only shows a message and starts nothing.
		type(key, R.id.money_text, "10001");
		click(key, R.id.go_recharge);
		assertEquals("充值金额不能超过10000元", dialogMessage());
		assertNull(shadowOf(key).getNextStartedActivity());
		type(key, R.id.money_text, "");
		click(key, R.id.go_recharge);
		assertEquals("请输入充值金额", toast());
		assertNull(shadowOf(key).getNextStartedActivity());
		months(key, 2); // no amount: the plan totals are nothing
		assertEquals("0", text(key, R.id.rl_04_tv02));

		// For 500 over m months the bonus is 40, the paid total 500m and the credited total 540m;
		// for example, 3 months give 1500 and 1620.
		type(key, R.id.money_text, "500");
		for (int m = 1; m <= 6; m++) {
			months(key, m);
			assertEquals(m + "", text(key, R.id.month_number_tv2));
			assertEquals(m + "", text(key, R.id.rl_02_tv02));
			assertEquals("40", text(key, R.id.rl_03_tv02));
			assertEquals(500 * m + "", text(key, R.id.rl_04_tv02));
			assertEquals(540 * m + "", text(key, R.id.rl_tv02));
		}
		click(key, R.id.additive); // over several months a step refreshes the plan totals too
		// Still at six months, the step to 600 gives 600 × 6 = 3600 paid and 648 × 6 = 3888
		// credited.
		assertEquals("600", text(key, R.id.rl_01_tv02));
		assertEquals("3600", text(key, R.id.rl_04_tv02));
		assertEquals("3888", text(key, R.id.rl_tv02));
	}

	@Test
	public void cashToOilAmountStepsAndMonths() throws Exception {
		// Runs without a login. From 100, two steps give 300, and at one month every total equals
		// the amount.
		CashToOilActivity cash = Robolectric.buildActivity(CashToOilActivity.class).setup().get();
		click(cash, R.id.additive);
		click(cash, R.id.additive);
		assertEquals("300", text(cash, R.id.money_text));
		assertEquals("300", text(cash, R.id.rl_01_tv02));
		assertEquals("300", text(cash, R.id.rl_tv02));
		// Four steps down from 300 reach 0 and stop there, whereas the key screen stops at 1.
		for (int i = 0; i < 4; i++) {
			click(cash, R.id.subtraction);
		}
		assertEquals("0", text(cash, R.id.money_text)); // no step below nothing
		click(cash, R.id.additive);
		// The cash screen adds no bonus, so paid and credited are both 100 × m.
		for (int m = 1; m <= 6; m++) {
			months(cash, m);
			assertEquals(m + "", text(cash, R.id.month_number_tv2));
			assertEquals(m + "", text(cash, R.id.rl_02_tv02));
			assertEquals(100 * m + "", text(cash, R.id.rl_04_tv02));
			assertEquals(100 * m + "", text(cash, R.id.rl_tv02));
		}
	}

	/** The confirmation that `from` started, once its quote is in, checked to show the card and these amounts. */
	private static ConfirmRecharge confirmation(Activity from, String money, String months, String total,
			String actual, String discount) throws Exception {
		// The total field (textView8) stays empty until the quote reply fills it, so waiting on it
		// keeps the asserts from reading half-filled fields.
		final ConfirmRecharge confirm = next(from, ConfirmRecharge.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(confirm, R.id.textView8).length() > 0;
			}
		});
		assertEquals(CARD, text(confirm, R.id.textView2));
		assertEquals(money, text(confirm, R.id.textView4));
		assertEquals(months, text(confirm, R.id.textView6));
		assertEquals(total, text(confirm, R.id.textView8));
		assertEquals(actual, text(confirm, R.id.textView10));
		assertEquals(discount, text(confirm, R.id.money_youhui));
		return confirm;
	}

	/** Opens the months popup and picks the m-th choice. */
	private static void months(Activity activity, int m) {
		// The pick goes to the latest popup recorded for the application, so the popup must be
		// opened right before it. An m outside 1 to 6 throws ArrayIndexOutOfBoundsException.
		click(activity, R.id.month_number);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(MONTHS[m - 1]).performClick();
	}

	/** Waits for a dialog_alert whose message holds `part` and taps its OK. */
	private static void answer(final String part) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Before any dialog, or while the latest one has no tv_message, the check gives
				// false instead of throwing.
				Dialog d = ShadowDialog.getLatestDialog();
				TextView m = d == null ? null : (TextView) d.findViewById(R.id.tv_message);
				return m != null && d.isShowing() && m.getText().toString().contains(part);
			}
		});
		// Taps OK on the same latest dialog the wait matched.
		ShadowDialog.getLatestDialog().findViewById(R.id.ly_ok).performClick();
	}

	/**
	 * Polls with peek, which leaves the intent in place, so next() still finds it afterwards.
	 */
	private static <T extends Activity> T started(final Activity from, Class<T> cls) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return next(from, cls);
	}

	/** Tops the wallet up through a paid gateway order (GAS003), as only test code may. */
	private static void credit(String amount) throws Exception {
		// A one-element array lets the anonymous listener set the flag.
		final boolean[] done = new boolean[1];
		Map<String, String> map = new HashMap<String, String>();
		map.put("amount", amount);
		map.put("transactionCode", "GAS003");
		map.put("terminalId", "test");
		// Builds the gateway URL by swapping the login URL's last segment, which reaches the
		// stub's payment/goyeepayment; for GAS003 that needs an opened wallet. No error listener
		// is passed, so a failure never sets done.
		Util.httpStringPost(Config.URL_LOGIN.replace("mobile_security_check", "payment/goyeepayment"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						done[0] = true;
					}
				}, null, map);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// Paying the last order credits the wallet. markPaid gives false for an unknown or already
		// paid order.
		assertTrue(server.markPaid(server.lastOrderId()));
	}
}
