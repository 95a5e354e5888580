/*
 * Exercises the gesture lock through its screens: setting a pattern by stroking it twice, changing
 * it after entering the old one, turning it off, the forced re-login after five wrong strokes, and
 * unlocking at launch. stroke turns cell indexes into touch events on a LockPatternView. cells
 * turns the same indexes into Cell lists for LockPatternUtils, so saved patterns and strokes share
 * one numbering. Each test reads the saved pattern back through LockPatternUtils on the
 * application context, so it checks what the screens stored rather than what the view shows.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rendatec.utils.LockPatternUtils;
import com.rendatec.utils.LockPatternView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Setting, modifying and closing the gesture lock, and logging in with it. */
public class GestureLockTest extends AppTestCase {

	/**
	 * New instance on the application context, used to seed the stored pattern and to read it
	 * back.
	 */
	private static LockPatternUtils lock() {
		return new LockPatternUtils(RuntimeEnvironment.getApplication());
	}

	/** Strokes the grid through the given cells (row * 3 + column), as a finger does. */
	private static void stroke(Activity activity, int viewId, int... cells) {
		LockPatternView view = (LockPatternView) activity.findViewById(viewId);
		// Gives the grid a 300x300 size, so each of the nine cells is a 100-pixel square. Without
		// a layout the view has no size to map touches onto.
		view.layout(0, 0, 300, 300);
		// All events reuse one timestamp; only their order matters here.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Touches the cell's centre, with column cells[i] % 3 and row cells[i] / 3. For
			// example, cell 5 lands at x = 250, y = 150.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
					50 + 100 * (cells[i] % 3), 50 + 100 * (cells[i] / 3), 0));
		}
		// The finger lifts on the last cell, which ends the pattern.
		int last = cells[cells.length - 1];
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
				50 + 100 * (last % 3), 50 + 100 * (last / 3), 0));
		// Runs the work the stroke posted to the main looper, such as tips and toasts, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<LockPatternView.Cell> cells(int... cells) {
		LockPatternView.Cell[] out = new LockPatternView.Cell[cells.length];
		for (int i = 0; i < cells.length; i++) {
			// Cell takes the row first, then the column, so index 7 becomes Cell(2, 1).
			out[i] = new LockPatternView.Cell(cells[i] / 3, cells[i] % 3);
		}
		return Arrays.asList(out);
	}

	/** LockActivity opened from the password manager's entry `entryId`. */
	private static LockActivity openLock(int entryId) {
		PersonalPwdManagerActivity manager = Robolectric.buildActivity(PersonalPwdManagerActivity.class).setup().get();
		click(manager, entryId);
		return next(manager, LockActivity.class);
	}

	@Test
	public void settingGestureTwiceSavesIt() throws Exception {
		LockActivity set = openLock(R.id.edit_handpwd);
		stroke(set, R.id.lpv_lock, 0, 3, 6, 7, 8);
		// The first stroke is only held for confirmation; nothing is saved yet.
		assertEquals("请再次滑动手势", toast());
		stroke(set, R.id.lpv_lock, 0, 1, 2);
		assertEquals("手势不一致，请重新滑动手势", toast());
		// A second stroke that does not match leaves nothing stored.
		assertEquals("", lock().getLockPaternString());
		stroke(set, R.id.lpv_lock, 0, 3, 6, 7, 8);
		assertEquals("手势密码设置完成", toast());
		// The stored string lists the cell indexes in stroke order.
		assertEquals("03678", lock().getLockPaternString());
		// The screen finishes only after a delay, so the clock is moved on by one second first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(set.isFinishing());

		PersonalPwdManagerActivity manager = Robolectric.buildActivity(PersonalPwdManagerActivity.class).setup().get();
		// Now that a pattern is saved, the manager shows the modify entry.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.modify_guesture).getVisibility());
	}

	@Test
	public void modifyingChecksTheOldGesture() throws Exception {
		lock().saveLockPattern(cells(0, 1, 2));
		LockActivity modify = openLock(R.id.modify_guesture);
		stroke(modify, R.id.lpv_lock, 6, 7, 8);
		// A wrong old pattern uses up one of the five tries.
		assertEquals("还可以输入4次", text(modify, R.id.lock_tip));
		stroke(modify, R.id.lpv_lock, 0, 1, 2);
		assertEquals("输入新的手势", text(modify, R.id.lock_tip));
		stroke(modify, R.id.lpv_lock, 2, 4, 6);
		assertEquals("手势密码修改完成", toast());
		assertEquals("246", lock().getLockPaternString());
	}

	@Test
	public void closingChecksTheOldGestureAndFiveWrongStrokesSendToLogin() throws Exception {
		lock().saveLockPattern(cells(0, 1, 2));
		// With a pattern saved, the same entry that sets a gesture now closes it once the old
		// pattern is stroked.
		LockActivity close = openLock(R.id.edit_handpwd);
		stroke(close, R.id.lpv_lock, 0, 1, 2);
		assertEquals("手势密码已关闭", toast());
		assertEquals("", lock().getLockPaternString());

		lock().saveLockPattern(cells(0, 1, 2));
		PersonalPwdManagerActivity manager = Robolectric.buildActivity(PersonalPwdManagerActivity.class).setup().get();
		click(manager, R.id.edit_handpwd);
		close = next(manager, LockActivity.class);
		// Five strokes of cells 0 and 1 use up all the tries, since none matches the saved 0-1-2.
		for (int i = 0; i < 5; i++) {
			stroke(close, R.id.lpv_lock, 0, 1);
		}
		assertEquals("请用口令重新登录，在个人中心重新设置手势密码", dialogMessage());
		assertEquals("", lock().getLockPaternString());
		ShadowDialog.getLatestDialog().findViewById(R.id.ly_ok).performClick();
		Intent login = shadowOf(close).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(close.isFinishing());
		assertTrue(manager.isFinishing()); // BacApplication.exit() closed the screens behind
	}

	@Test
	public void gestureLoginOpensHome() throws Exception {
		lock().saveLockPattern(cells(0, 4, 8));
		MainActivity launch = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		LoginLockActivity gesture = next(launch, LoginLockActivity.class);
		stroke(gesture, R.id.lpv_lock_login, 0, 4);
		// A partial pattern (0, 4 out of 0, 4, 8) opens nothing.
		assertNull(shadowOf(gesture).getNextStartedActivity());
		stroke(gesture, R.id.lpv_lock_login, 0, 4, 8);
		next(gesture, MainActivity.class);
		assertTrue(gesture.isFinishing());
	}

	@Test
	public void patternMatchingRules() {
		LockPatternUtils utils = lock();
		// While nothing is stored, an empty pattern matches nothing.
		assertEquals(0, utils.checkPattern(cells()));
		utils.saveLockPattern(cells(0, 4, 8));
		assertEquals("048", LockPatternUtils.patternToString(cells(0, 4, 8)));
		// Order is kept, so a reversed pattern gives a different string.
		assertEquals("840", LockPatternUtils.patternToString(cells(8, 4, 0)));
		assertEquals("57", LockPatternUtils.patternToString(cells(5, 7)));
		assertEquals(1, utils.checkPattern(cells(0, 4, 8)));
		// Only the exact sequence gives 1; reversed, shorter or longer sequences give 0.
		assertEquals(0, utils.checkPattern(cells(8, 4, 0)));
		assertEquals(0, utils.checkPattern(cells(0, 4)));
		assertEquals(0, utils.checkPattern(cells(0, 4, 8, 5)));
		utils.clearLock();
		assertEquals("", utils.getLockPaternString());
		// Once the lock is cleared, even the old pattern no longer matches.
		assertEquals(0, utils.checkPattern(cells(0, 4, 8)));
	}
}
