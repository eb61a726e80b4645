/*
 * Runs MainActivity with ShadowMicrophone in place of MediaRecorder, so each test fixes the
 * amplitude the meter reads and can inspect the last recorder started. clearMicrophone resets both
 * static fields before every test because they outlive a single test. Sound is written before the
 * activity starts or restarts, since the tests expect it to be read then. scene is forced to 1 so
 * that a change to 8 shows the sound reaction.
 */
package com.nortevex.shout.fire.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class SoundMeterTest {

	@Before
	public void clearMicrophone() {
		ShadowMicrophone.maxAmplitude = 0;
		ShadowMicrophone.latest = null;
	}

	static MainActivity startWithSound(boolean sound) {
		SettingTest.prefs().edit().putBoolean(Constant.Sound, sound).commit();
		MainActivity activity = MainActivityTest.start();
		activity.scene = 1;
		return activity;
	}

	@Test
	public void onlyALoudSoundStartsTheNbVariant() {
		MainActivity activity = startWithSound(true);
		assertEquals(MediaRecorder.AudioSource.MIC, ShadowMicrophone.latest.getAudioSource());
		assertEquals("/dev/null", ShadowMicrophone.latest.getOutputPath());

		// SoundMeter divides by 32767, so 16383 is about 0.5 of full scale and leaves scene at 1,
		// while 29490 is about 0.9 and moves it to 8; the trigger lies between those fractions.
		ShadowMicrophone.maxAmplitude = 16383;
		MainActivityTest.tick();
		assertEquals(1, activity.scene);

		ShadowMicrophone.maxAmplitude = 29490;
		MainActivityTest.tick();
		assertEquals(8, activity.scene);
	}

	@Test
	public void soundStoredAsFalseRunsNoMeter() {
		MainActivity activity = startWithSound(false);
		ShadowMicrophone.maxAmplitude = 29490;

		MainActivityTest.tick();
		// latest stays null because no recorder was ever started.
		assertNull(ShadowMicrophone.latest);
		assertNotEquals(8, activity.scene);
	}

	static void returnWithSound(ActivityController<MainActivity> main, boolean sound) {
		main.pause().stop();
		// The preference changes while the activity is stopped, so only the restart can pick it
		// up.
		SettingTest.prefs().edit().putBoolean(Constant.Sound, sound).commit();
		main.restart().start().resume();
		main.get().scene = 1;
		MainActivityTest.tick();
	}

	@Test
	public void soundSettingChangedInSettingAppliesOnReturn() {
		SettingTest.prefs().edit().putBoolean(Constant.Sound, false).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class)
				.setup();
		ShadowMicrophone.maxAmplitude = 29490;

		returnWithSound(main, true);
		assertEquals(8, main.get().scene);

		returnWithSound(main, false);
		// Turning Sound off on return must release the old recorder, not just stop reading from
		// it.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowMicrophone.latest.getState());
		assertEquals(1, main.get().scene);

		returnWithSound(main, true);
		assertEquals(8, main.get().scene);
	}

	@Test
	public void destroyEndsBothLoopsAndReleasesTheRecorder() {
		SettingTest.prefs().edit().putBoolean(Constant.Sound, true).commit();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();

		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowMicrophone.latest.getState());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A zero next-task time means nothing is left queued on the main looper after destroy, so
		// neither repeating loop reschedules itself.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void exitStopsAndReleasesTheRecorder() {
		MainActivity activity = startWithSound(true);

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		// Confirming exit releases the recorder even though the test never drives destroy.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowMicrophone.latest.getState());
	}
}
