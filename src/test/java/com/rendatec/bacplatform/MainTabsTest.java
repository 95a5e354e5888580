/*
 * Checks the main screen's navigation. Banner pages and the more menu open web pages or a phone
 * call, the card tab opens its page only when logged in, and two back presses close the app.
 * pageOf and moreMenu read what a click started by taking the newest started activity or popup, so
 * each assertion sees only the click just made.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The home menu and its pages, the card-package tab, back twice, MoreActivity. */
public class MainTabsTest extends AppTestCase {
	/**
	 * Base address of the app's web pages; each page's path is appended to it.
	 */
	private static final String PAGES = "https://app.platform.example:10080/bac/app/";

	private static String pageOf(MainActivity main) {
		// Expects the next started activity to be the web screen, and returns the address its web
		// view last loaded.
		BacAgreementWebActivity web = next(main, BacAgreementWebActivity.class);
		return shadowOf((WebView) web.findViewById(R.id.wb_yeepay)).getLastLoadedUrl();
	}

	private static View moreMenu(MainActivity main, int item) {
		click(main, R.id.lay_more);
		// The menu items live in a popup rather than the activity, so they are looked up in the
		// latest popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
	}

	@Test
	public void homeMenuAndBannerOpenTheirPages() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager pager = (ViewPager) ((LinearLayout) main.findViewById(R.id.view_pager_content)).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the two banner pages and their views, since the click below needs
				// a child view.
				return pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0;
			}
		});
		pager.getChildAt(0).performClick(); // the pager may have scrolled on: the tapped page's ad is in its intent
		// Peeks rather than takes, so the same intent is still there for pageOf.
		String ad = shadowOf(main).peekNextStartedActivity().getStringExtra("ads_id");
		assertTrue(ad.equals("1") || ad.equals("2"));
		assertEquals(PAGES + "default/advertisement?id=" + ad, pageOf(main));

		moreMenu(main, R.id.about_us).performClick();
		assertEquals(PAGES + "default/about-us", pageOf(main));

		moreMenu(main, R.id.call_us).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void cardTabOpensItsPageWhenLoggedInElseLogin() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.linearLayout4);
		// When logged out, the card tab sends the user to login.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// what LoginActivity hands back after logging in
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("islogin", true));
		click(main, R.id.linearLayout4);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://wechat.mobile-platform.example/wx/card/upload", view.getDataString());
	}

	@Test
	public void backTwiceFinishesTheRegisteredActivities() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second, separate activity shows that the second back press finishes every registered
		// activity, not only the main one.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		// The first press only warns.
		assertFalse(main.isFinishing() || login.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void moreActivityShowsItsPage() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// Searches the whole window for the page's caption and expects exactly one visible match.
		more.getWindow().getDecorView().findViewsWithText(found, "更多交通生活服务", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertTrue(found.get(0).isShown());
	}
}
