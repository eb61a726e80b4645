package com.nortevex.shout.fire.screen.prank;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

// Stands in for the microphone: every recorder reports the amplitude a test sets.
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

	static int maxAmplitude;
	static ShadowMicrophone latest;

	@Implementation
	@Override
	protected void start() {
		super.start();
		latest = this;
	}

	@Implementation
	protected int getMaxAmplitude() {
		return maxAmplitude;
	}
}
