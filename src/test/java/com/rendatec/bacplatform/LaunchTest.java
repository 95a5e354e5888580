/*
 * Checks what MainActivity does on start. It loads the home tab's banners and yield figures, logs
 * in by itself from saved credentials, and hands over to the gesture login when a pattern is
 * saved. Each test seeds storage or clears the login state before building the activity, because
 * the start-up path depends on them.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.rendatec.utils.Config;
import com.rendatec.utils.LockPatternUtils;
import com.rendatec.utils.LockPatternView.Cell;
import com.rendatec.utils.Storage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class LaunchTest extends AppTestCase {

	@Test
	public void homeTabShowsBannersAndYields() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on one figure as a sign that the home data has arrived, then reads the
				// rest.
				return text(main, R.id.preferential_text2).equals("5");
			}
		});
		assertEquals("8", text(main, R.id.max_preferential_text2));
		LinearLayout pager = (LinearLayout) main.findViewById(R.id.view_pager_content);
		// The banner pager is added at run time as the first child of the container.
		assertTrue(pager.getChildAt(0) instanceof ViewPager);
		assertEquals(2, ((ViewPager) pager.getChildAt(0)).getAdapter().getCount());
		for (int tab : new int[] { R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4 })
			assertTrue(main.findViewById(tab).isShown());
	}

	@Test
	public void savedCredentialsLogInByThemselves() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Storage.saveString(app, "user_account", PHONE);
		Storage.saveString(app, "user_pwd", PASSWORD);
		// Clears the logged-in phone, so only the automatic login can set it again.
		Config.UserGeneralInfo.phone = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PHONE.equals(Config.UserGeneralInfo.phone);
			}
		});
		// logged in: the card tab opens its page instead of the login screen
		click(main, R.id.linearLayout4);
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void savedGestureBringsGestureLoginFirst() throws Exception {
		// These cells lie on the diagonal, indexes 0, 4 and 8.
		new LockPatternUtils(RuntimeEnvironment.getApplication()).saveLockPattern(
				Arrays.asList(new Cell(0, 0), new Cell(1, 1), new Cell(2, 2)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// With a saved pattern, a launch intent makes the main screen finish at once and open the
		// gesture login instead.
		assertTrue(main.isFinishing());
		next(main, LoginLockActivity.class);
	}
}
