/*
 * Drives a coupon purchase from the plan list through a wallet payment, then checks the bought
 * plan under My coupons and its month-by-month detail. The single test runs with the logged-in
 * PHONE user and waits for each screen's asynchronous load before it reads views. Its steps depend
 * on one another, because the purchase changes the wallet balance and the plan lists that are read
 * later. row and cells build a fresh row view from a list's adapter, so they read adapter data
 * without laying the list out. awaitDialog waits for the newest dialog to show a given message.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

public class CouponTest extends AppTestCase {
	/**
	 * Card picked on the payment screen. The gas-card field must offer two cards, and the new plan
	 * is later listed on this card's page.
	 */
	private static final String CARD2 = "9030000000000002";

	@Test
	public void planBoughtByWalletShowsUnderMyCouponsWithMonthlyDetail() throws Exception {
		login();
		final BuyCouponActivity buy = Robolectric.buildActivity(BuyCouponActivity.class).setup().get();
		final ListView plans = (ListView) buy.findViewById(R.id.list_plans);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plans.getAdapter() != null;
			}
		});
		assertEquals(3, plans.getAdapter().getCount());
		assertEquals("三个月加油券套餐 600元", row(plans, 0));
		plans.performItemClick(null, 0, 0);
		final PreferentialGasActivity pref = next(buy, PreferentialGasActivity.class);
		assertEquals("三个月加油券套餐 600元", text(pref, R.id.tv_coupontype));
		assertEquals(PHONE, text(pref, R.id.preferential_phoneNumber));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The balance and the card suggestions load separately, so both must be ready
				// before CARD2 is picked from the list.
				return text(pref, R.id.tv_remaining).equals("1000.00")
						&& ((AutoCompleteTextView) pref.findViewById(R.id.preferential_gascard)).getAdapter().getCount() == 2;
			}
		});
		pick(pref, R.id.preferential_gascard, CARD2);
		click(pref, R.id.preferential_polypay_layout);
		click(pref, R.id.preferential_ok_btn);
		awaitDialog("支付成功");
		// The balance was 1000.00 and the plan costs 600, which leaves 400.00.
		assertEquals("400.00", text(pref, R.id.tv_remaining));
		click(pref, R.id.preferential_ok_btn); // the same plan again: 600.00 is more than the 400.00 left
		awaitDialog("钱袋余额不足");
		// The refused purchase leaves the balance on the test server unchanged as well.
		assertEquals("400.00", server.balance(PHONE).toPlainString());

		// My coupons: a page per card; the first card has one plan going and one finished
		final PersonalCouponActivity mine = Robolectric.buildActivity(PersonalCouponActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.findViewById(R.id.view_pager) != null
						&& ((ViewPager) mine.findViewById(R.id.view_pager)).getAdapter() != null;
			}
		});
		ListView list = (ListView) mine.findViewById(R.id.list_cards);
		assertEquals(2, ((ViewPager) mine.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(LocalDate.now().minusMonths(1) + "开始，共1200.0元，分6个月充值", row(list, 0));
		// The same list view serves every page and tab; switching only swaps its rows.
		click(mine, R.id.bt_over);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(LocalDate.now().minusMonths(8) + "开始，共600.0元，分3个月充值", row(list, 0));
		click(mine, R.id.ly_next); // the new plan's card, finished list: nothing yet
		assertEquals(0, list.getAdapter().getCount());
		click(mine, R.id.bt_going);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(LocalDate.now() + "开始，共600.0元，分3个月充值", row(list, 0));

		// Opens the detail of the plan bought above.
		list.performItemClick(null, 0, 0);
		final CouponDetailActivity detail = next(mine, CouponDetailActivity.class);
		final ListView months = (ListView) detail.findViewById(R.id.list_detail);
		// 600 spread over 3 months gives three monthly rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return months.getAdapter().getCount() == 3;
			}
		});
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy.MM");
		// Row i is the month i after the current one, so i = 2 is two months ahead. Each row shows
		// 200.00 (600 / 3) and 12.00 in its third cell.
		for (int i = 0; i < 3; i++) {
			TextView[] v = cells(months, i);
			assertEquals(YearMonth.now().plusMonths(i).format(f), v[0].getText().toString());
			assertEquals("200.00(元)", v[1].getText().toString());
			assertEquals("12.00(元)", v[2].getText().toString());
		}
	}

	private static void awaitDialog(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.tv_message) != null
						&& ((TextView) d.findViewById(R.id.tv_message)).getText().toString().equals(message);
			}
		});
	}

	/**
	 * Builds row i afresh, with no recycled view, and returns the text of its tv_coupon_item.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_coupon_item)).getText().toString();
	}

	/**
	 * Returns row i's tv_time, tv_benjin and tv_song cells in that order, which matches v[0], v[1]
	 * and v[2] above.
	 */
	private static TextView[] cells(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return new TextView[] {(TextView) row.findViewById(R.id.tv_time), (TextView) row.findViewById(R.id.tv_benjin),
				(TextView) row.findViewById(R.id.tv_song)};
	}
}
