/*
 * Checks the personal centre and the screens behind it: the user's details, the entries it opens,
 * logging out, editing the address and email, and the bill list with its month tags. personalTab
 * logs in, opens the personal tab and waits for the phone to appear, and the first two tests build
 * on that screen. waitForText is used throughout because each screen fills itself from
 * asynchronous server replies. The last test checks the bill adapter directly on a hand-made list,
 * without the server.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendatec.javabeans.Bill;
import com.rendatec.utils.BillListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

public class ProfileTest extends AppTestCase {

	/**
	 * Waits until the view shows exactly the expected string.
	 */
	private static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, id).equals(expected);
			}
		});
	}

	private static String started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls each see the
		// next screen that was started.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static MainActivity personalTab() throws Exception {
		// Logs in before building the screen, so the tab can load the user.
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.linearLayout3);
		// The phone appearing marks the tab as loaded.
		waitForText(main, R.id.tv_userid, PHONE);
		return main;
	}

	@Test
	public void personalCentreShowsTheUserOpensItsEntriesAndLogsOut() throws Exception {
		final MainActivity main = personalTab();
		assertEquals("zhangsan@mail.example", text(main, R.id.tv_user_email));
		click(main, R.id.ly_my_wallet);
		assertEquals(MyWalletActivity.class.getName(), started(main));
		click(main, R.id.ly_my_coupon);
		assertEquals(PersonalCouponActivity.class.getName(), started(main));
		click(main, R.id.ly_my_pwd);
		assertEquals(PersonalPwdManagerActivity.class.getName(), started(main));

		click(main, R.id.ly_logout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The logout entry is hidden once the server has answered the logout.
				return main.findViewById(R.id.ly_logout).getVisibility() == View.GONE;
			}
		});
		assertEquals("", text(main, R.id.tv_userid));
		// Once logged out, the account entry leads to the login screen instead of the profile.
		click(main, R.id.ly_account);
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void profileShowsTheUserAndSavesAddressAndEmail() throws Exception {
		MainActivity main = personalTab();
		click(main, R.id.ly_account);
		final PersonalProfileActivity profile = next(main, PersonalProfileActivity.class);
		waitForText(profile, R.id.personal_phone_num, PHONE);
		assertEquals("110101199001011234", text(profile, R.id.personal_identity_num));
		assertEquals("2015-03-01", text(profile, R.id.personal_register_date));

		click(profile, R.id.personal_address);
		AddressActivity address = next(profile, AddressActivity.class);
		// The current address loads first, and the new one must then replace it both on screen and
		// on the server.
		waitForText(address, R.id.tv_address, "北京市东城区东长安街1号");
		type(address, R.id.new_postaddress, "上海市黄浦区南京东路2号");
		click(address, R.id.confirm_new_postaddress);
		waitForText(address, R.id.tv_address, "上海市黄浦区南京东路2号");
		// Confirms that the server stored the edit, not only the screen.
		assertEquals("上海市黄浦区南京东路2号", server.user(PHONE).get("address").getAsString());

		click(profile, R.id.personal_email);
		EmailActivity email = next(profile, EmailActivity.class);
		type(email, R.id.new_emailaddress, "zs@mail.example");
		click(email, R.id.confirm_new_emailaddress);
		// the personal tab refreshes on the screen's broadcast
		waitForText(main, R.id.tv_user_email, "zs@mail.example");
		assertEquals("修改成功", toast());
	}

	@Test
	public void billsListPaidTransactionsByMonth() throws Exception {
		login();
		final BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
		final ListView list = (ListView) bills.findViewById(R.id.bill_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getAdapter().getCount()); // the failed one of May is left out
		View may = list.getAdapter().getView(0, null, list);
		assertEquals("5月", ((TextView) may.findViewById(R.id.bill_item_tag)).getText().toString());
		assertEquals("5月20日14:45", ((TextView) may.findViewById(R.id.bill_time)).getText().toString());
		// The row shows the amount paid as a negative number, and its type text shows the credited
		// amount.
		assertEquals("-600.0", ((TextView) may.findViewById(R.id.bill_money)).getText().toString());
		assertEquals("油卡到账  +648.00", ((TextView) may.findViewById(R.id.bill_type)).getText().toString());
		View april = list.getAdapter().getView(1, null, list);
		assertEquals("4月", ((TextView) april.findViewById(R.id.bill_item_tag)).getText().toString());
		assertEquals("4月12日09:30", ((TextView) april.findViewById(R.id.bill_time)).getText().toString());
	}

	@Test
	public void monthTagOnlyOnTheFirstBillOfAMonth() {
		// Three bills, newest first: two in May and one in April, so only the rows that start a
		// month should carry a tag.
		List<Bill> bills = new Gson().fromJson("[{transactionTime:'2016-05-20 14:45:00',amount:1},"
				+ "{transactionTime:'2016-05-02 18:05:00',amount:2},{transactionTime:'2016-04-12 09:30:00',amount:3}]",
				new TypeToken<List<Bill>>() {
				}.getType());
		// The adapter only needs an Activity as context, so one is built but not started.
		BillListAdapter adapter = new BillListAdapter(Robolectric.buildActivity(Activity.class).get(), bills);
		// The second bill falls in the same month as the first, so its tag is hidden.
		View second = adapter.getView(1, null, null);
		assertEquals(View.GONE, second.findViewById(R.id.bill_item_tag).getVisibility());
		// Reusing the second row as the recycled view checks that a change of month shows the tag
		// again instead of leaving it hidden.
		View third = adapter.getView(2, second, null);
		assertFalse(third.findViewById(R.id.bill_item_tag).getVisibility() == View.GONE);
	}
}
