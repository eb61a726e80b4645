package com.nortevex.shout.fire.screen.prank;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

// Records from the microphone to /dev/null, only to read how loud it is.
public class SoundMeter {

	private MediaRecorder mRecorder;

	public void start() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile("/dev/null");
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			Log.e("SoundMeter", "The microphone could not be prepared", e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	// The peak since the previous call as a fraction of full scale; 0 when not recording.
	public double getAmplitude() {
		if (mRecorder != null) {
			return mRecorder.getMaxAmplitude() / 32767.0;
		}
		return 0;
	}
}
