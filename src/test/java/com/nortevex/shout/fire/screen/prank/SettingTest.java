/*
 * Follows the settings button into Setting and back, and checks how a stored Click option governs
 * touches on the fire panes. touch and tap build MotionEvents with explicit down and event times,
 * so the test sets the double-tap spacing rather than the clock.
 */
package com.nortevex.shout.fire.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				Constant.SHARE_PREFERENCE, Context.MODE_PRIVATE);
	}

	static void touch(View pane, int action, long downTime, long eventTime) {
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 10, 10, 0);
		pane.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View pane, long downTime) {
		touch(pane, MotionEvent.ACTION_DOWN, downTime, downTime);
		touch(pane, MotionEvent.ACTION_UP, downTime, downTime + 50);
	}

	@Test
	public void settingsButtonOpensSettingWhichStoresAndShowsBothOptions() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class)
				.setup();
		main.get().findViewById(R.id.imageButton1).performClick();
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Setting.class.getName(), started.getComponent().getClassName());
		// MainActivity is paused and stopped before Setting is built, so the later restart runs
		// onStart again against the newly stored values.
		main.pause().stop();

		Setting setting = Robolectric.buildActivity(Setting.class, started).setup().get();
		CheckBox sound = setting.findViewById(R.id.sound);
		CheckBox click = setting.findViewById(R.id.click);
		assertFalse(sound.isChecked());
		sound.performClick();
		click.performClick();
		assertTrue(prefs().getBoolean(Constant.Sound, false));
		assertTrue(prefs().getBoolean(Constant.Click, false));
		sound.performClick();
		// The read's default of true shows that Sound was stored as false, not merely left
		// missing.
		assertFalse(prefs().getBoolean(Constant.Sound, true));

		// A fresh Setting built without the intent must restore both boxes from storage: Sound off
		// and Click on.
		Setting again = Robolectric.buildActivity(Setting.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.sound)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.click)).isChecked());

		main.restart().start().resume();
		// With Click now stored as true, pane 1 accepts touches once onStart has run again.
		assertTrue(main.get().fire[1].isEnabled());
	}

	@Test
	public void withClickOnATouchLightsThePaneAndADoubleTapBlanksAndLocksIt() {
		prefs().edit().putBoolean(Constant.Click, true).commit();
		MainActivity activity = MainActivityTest.start();
		View pane = activity.fire[2];
		long now = SystemClock.uptimeMillis();

		tap(pane, now);
		assertEquals(2, activity.scene);
		// A down 150 ms after the first tap counts as a double tap and sets scene 9; the tap 1000
		// ms later, after the up, leaves it at 9.
		touch(pane, MotionEvent.ACTION_DOWN, now + 150, now + 150);
		assertEquals(9, activity.scene);
		touch(pane, MotionEvent.ACTION_UP, now + 150, now + 200);
		tap(pane, now + 1000);
		assertEquals(9, activity.scene);
		assertTrue(activity.doubleTouch[2]);

		MainActivityTest.tick();
		MainActivityTest.tick();
		int t = R.drawable.tital;
		MainActivityTest.assertPanes(activity, t, t, t, t, t);
	}

	@Test
	public void withClickOffThePanesIgnoreTouches() {
		MainActivity activity = MainActivityTest.start();
		activity.scene = 6;

		for (int i = 1; i < 5; i++) {
			// Click was never stored, so panes 1 to 4 are disabled and the taps dispatched to them
			// cannot change the scene.
			assertFalse(activity.fire[i].isEnabled());
			tap(activity.fire[i], SystemClock.uptimeMillis());
		}
		assertEquals(6, activity.scene);
	}
}
