package com.nortevex.shout.fire.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.media.MediaRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		activity.temp = 1;
		return activity;
	}

	@Test
	public void onlyALoudSoundStartsTheNbVariant() {
		MainActivity activity = startWithSound(true);
		assertEquals(MediaRecorder.AudioSource.MIC, ShadowMicrophone.latest.getAudioSource());
		assertEquals("/dev/null", ShadowMicrophone.latest.getOutputPath());

		ShadowMicrophone.maxAmplitude = 16383;
		MainActivityTest.tick();
		assertEquals(1, activity.temp);

		ShadowMicrophone.maxAmplitude = 29490;
		MainActivityTest.tick();
		assertEquals(8, activity.temp);
	}

	@Test
	public void soundStoredAsFalseRunsNoMeter() {
		MainActivity activity = startWithSound(false);
		ShadowMicrophone.maxAmplitude = 29490;

		MainActivityTest.tick();
		assertNull(ShadowMicrophone.latest);
		assertNotEquals(8, activity.temp);
	}

	@Test
	public void exitStopsAndReleasesTheRecorder() {
		MainActivity activity = startWithSound(true);

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowMicrophone.latest.getState());
	}
}
