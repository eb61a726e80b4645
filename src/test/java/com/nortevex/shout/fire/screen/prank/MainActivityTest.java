/*
 * Robolectric tests that start MainActivity and then steer it by writing its scene, count, random
 * and doubleTouch fields and advancing the main looper in 100 ms ticks. They check which drawable
 * each of the five fire panes shows. SettingTest and SoundMeterTest reuse these helpers.
 */
package com.nortevex.shout.fire.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup drives the activity through create, start and resume, so each test begins from a
	 * resumed screen.
	 */
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void tick() {
		// Moves the main looper clock forward by 100 ms and runs every task that falls due in that
		// span; the frame assertions count these steps.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	static int shown(View pane) {
		// Returns the resource id the pane's background was created from, so frames are compared
		// by drawable id rather than by pixels.
		return shadowOf(pane.getBackground()).getCreatedFromResId();
	}

	static void assertPanes(MainActivity activity, int... drawables) {
		for (int i = 0; i < 5; i++) {
			// drawables must hold at least five ids; with fewer, the loop throws
			// ArrayIndexOutOfBoundsException instead of failing the assertion.
			assertEquals("pane " + i, drawables[i], shown(activity.fire[i]));
		}
	}

	@Test
	public void startShowsFivePanesTheSettingsButtonAndTheBannerArea() {
		MainActivity activity = start();

		for (int id : new int[] {R.id.imageView1, R.id.img1, R.id.img2, R.id.img3, R.id.img4}) {
			assertTrue(activity.findViewById(id) instanceof ImageView);
		}
		assertNotNull(activity.findViewById(R.id.imageButton1));
		assertNotNull(activity.findViewById(R.id.adLayout));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void bannerIsAddedAndShownWhenOnline() {
		LinearLayout adLayout = start().findViewById(R.id.adLayout);

		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, adLayout.getVisibility());
	}

	@Test
	public void bannerIsHiddenWhenStartedOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is set before start so the activity finds no connection when it
		// sets up the banner area.
		shadowOf(cm).setActiveNetworkInfo(null);

		assertEquals(View.GONE, start().findViewById(R.id.adLayout).getVisibility());
	}

	@Test
	public void litPaneStepsThroughFireFramesWhileTheOthersShowTital() {
		MainActivity activity = start();
		activity.scene = 3;

		// Two ticks pass before the first frame is checked, and the third tick leaves pane 3 on
		// f_01, so here the frames advance on every second tick.
		tick();
		tick();
		int t = R.drawable.tital;
		assertPanes(activity, t, t, t, R.drawable.f_01, t);
		tick();
		assertEquals(R.drawable.f_01, shown(activity.fire[3]));
		tick();
		assertPanes(activity, t, t, t, R.drawable.f_02, t);
	}

	@Test
	public void variantPlaysOnTheFirstPaneWithTheOthersBlank() {
		MainActivity activity = start();
		activity.scene = 6;

		tick();
		tick();
		int t = R.drawable.tital;
		assertPanes(activity, R.drawable.bbb_1, t, t, t, t);
		tick();
		tick();
		assertPanes(activity, R.drawable.bbb_2, t, t, t, t);
	}

	@Test
	public void newRandomRoundFollowsWhenCountFallsBelowZero() {
		MainActivity activity = start();
		activity.scene = 1;
		activity.doubleTouch[1] = true;
		// A fixed nextInt makes the next round's scene 7, whatever bound the activity passes.
		activity.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return 7;
			}
		};

		// tickCountdown starts at 0, so count falls from 2 at ticks 1, 10 and 19; tick 20 starts
		// a round.
		for (int i = 0; i < 19; i++) {
			tick();
		}
		// Count is already -1 but scene is still 1, so the new round begins on the tick after
		// count goes negative, not on the same tick.
		assertEquals(1, activity.scene);
		assertEquals(-1, activity.count);
		tick();
		assertEquals(7, activity.scene);
		assertEquals(1, activity.count);
		assertFalse(activity.doubleTouch[1]);
		tick();
		tick();
		assertEquals(R.drawable.f21, shown(activity.fire[0]));
	}

	@Test
	public void backAsksToExitAndOnlyYesFinishes() {
		MainActivity activity = start();

		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Exit...", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
