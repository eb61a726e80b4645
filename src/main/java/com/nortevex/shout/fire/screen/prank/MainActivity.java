/*
 * Runs a fire animation across five image panes in rounds of about two seconds, driven by a 100 ms
 * loop on a main-thread Handler. Each round shows either one lit pane (scene 0 to 4) or a variant
 * on fire[0] (scene 5 to 8). A new round comes from the loop itself at random, from a touch on
 * panes 1 to 4, or from a loud microphone reading polled by a second loop. The loops, the touch
 * listeners and onStart all share the fields scene, count, frameTick, tickCountdown, animating,
 * listening and doubleTouch, and all of them run on the main thread. onStart applies the Sound and
 * Click settings each time the screen becomes visible, and onDestroy ends both loops.
 */
package com.nortevex.shout.fire.screen.prank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Random;

public class MainActivity extends Activity {

	/**
	 * Only indices 0 to 4 are assigned in onCreate, and every loop in this class reads just those
	 * five.
	 */
	ImageView[] fire = new ImageView[8];
	private LinearLayout adLayout;
	private AdView adview;
	Random random;
	/**
	 * scene 0 to 4 lights that pane. 5 to 8 play a variant on fire[0] with the other panes blank.
	 * Any other value, such as 9, shows every pane blank. random.nextInt(8) only gives 0 to 7, so 8
	 * is reached only through sounder.
	 */
	int scene;
	/**
	 * Starts at 0, drops by one each tick and is reset to 8 once it goes negative, so it sets the
	 * pace at which count falls.
	 */
	int tickCountdown;
	/**
	 * count is the number of decrements left before the round ends. frameTick counts ticks since
	 * the round started and picks the frame.
	 */
	int count, frameTick;
	ImageButton settingsButton;
	/**
	 * Touch and sound handlers set animating to false and back to true in one call, so the loop,
	 * which runs between calls, always sees true.
	 */
	Boolean animating, listening;
	/**
	 * Only indices 1 to 4 are used, one per touchable pane; a true value makes that pane ignore
	 * touches.
	 */
	Boolean[] doubleTouch = new Boolean[5];
	SoundMeter soundMeter;
	private SharedPreferences prefs;
	// Runs the animate and sounder loops; onDestroy removes what they have posted.
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad SDK is started, with its splash, before the layout is set.
		StartAppAd.showSplash(this, savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");

		// initAds must run before any lifecycle callback or the exit dialog uses startAppAd.
		initAds();
		setContentView(R.layout.activity_main);
		// The banner is built in code and added to adLayout, so the layout only has to provide the
		// container.
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout = findViewById(R.id.adLayout);
		adLayout.addView(adview);
		adview.loadAd(new AdRequest.Builder().build());

		// Visibility is decided once, at creation; the banner request above is made either way.
		if (isOnline()) {
			adLayout.setVisibility(View.VISIBLE);
		} else {
			adLayout.setVisibility(View.GONE);
		}

		fire[0] = findViewById(R.id.imageView1);
		fire[1] = findViewById(R.id.img1);
		fire[2] = findViewById(R.id.img2);
		fire[3] = findViewById(R.id.img3);
		fire[4] = findViewById(R.id.img4);

		settingsButton = findViewById(R.id.imageButton1);

		prefs = getSharedPreferences(Constant.SHARE_PREFERENCE,
				Context.MODE_PRIVATE);

		// First round: a random scene 0 to 7 with count 2; animate posts the first tick 100 ms
		// later.
		random = new Random();
		scene = random.nextInt(8);
		count = 2;
		frameTick = 0;
		animating = true;
		animate();
		// Starts at 1 because only panes 1 to 4 have touch handlers.
		for (int i = 1; i < 5; i++) {
			doubleTouch[i] = false;
		}

		// Returning from Setting runs onStart again, which reapplies the Sound and Click values.
		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(MainActivity.this, Setting.class));
			}
		});

		// Each event goes to the gesture detector first. That way a double tap that sets the lock
		// is already visible to the check below on the same event. Returning true keeps the rest
		// of the gesture coming to this view. Example: a touch while scene is 0 sets scene 1,
		// count 2 and frameTick 0, and two ticks later fire[1] shows f_01.
		fire[1].setOnTouchListener(new View.OnTouchListener() {

			private GestureDetector gestureDetector = new GestureDetector(
					MainActivity.this, new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							// A double tap only counts while this pane is lit. It blanks all panes
							// (scene 9) and blocks single touches on this pane until the next
							// random round.
							if (scene == 1) {
								doubleTouch[1] = true;
								animating = false;
								scene = 9;
								count = 2;
								frameTick = 0;
								animating = true;
							}
							return super.onDoubleTap(e);
						}

					});

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Every event that reaches this check, whether down, move or up, restarts the
				// round. A held or moving finger therefore keeps frameTick near 0 until it lifts.
				if (!doubleTouch[1]) {
					animating = false;
					scene = 1;
					count = 2;
					frameTick = 0;
					animating = true;
				}

				return true;
			}
		});

		// Works the same way as pane 1, for pane 2 and scene 2.
		fire[2].setOnTouchListener(new View.OnTouchListener() {

			private GestureDetector gestureDetector = new GestureDetector(
					MainActivity.this, new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							if (scene == 2) {
								animating = false;
								scene = 9;
								count = 2;
								frameTick = 0;
								animating = true;
								doubleTouch[2] = true;
							}

							return super.onDoubleTap(e);
						}
					});

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				if (!doubleTouch[2]) {
					animating = false;
					scene = 2;
					count = 2;
					frameTick = 0;
					animating = true;
				}

				return true;
			}
		});

		// Works the same way as pane 1, for pane 3 and scene 3.
		fire[3].setOnTouchListener(new View.OnTouchListener() {

			private GestureDetector gestureDetector = new GestureDetector(
					MainActivity.this, new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							if (scene == 3) {
								animating = false;
								scene = 9;
								count = 2;
								frameTick = 0;
								animating = true;
								doubleTouch[3] = true;
							}
							return super.onDoubleTap(e);
						}
					});

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				if (!doubleTouch[3]) {
					animating = false;
					scene = 3;
					count = 2;
					frameTick = 0;
					animating = true;
				}

				return true;
			}
		});

		// Works the same way as pane 1, for pane 4 and scene 4.
		fire[4].setOnTouchListener(new View.OnTouchListener() {

			private GestureDetector gestureDetector = new GestureDetector(
					MainActivity.this, new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							if (scene == 4) {
								animating = false;
								scene = 9;
								count = 2;
								frameTick = 0;
								animating = true;
								doubleTouch[4] = true;
							}
							return super.onDoubleTap(e);
						}
					});

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				if (!doubleTouch[4]) {
					animating = false;
					scene = 4;
					count = 2;
					frameTick = 0;
					animating = true;
				}

				return true;
			}
		});
	}

	// Steps the fire animation every 100 ms and reschedules itself.
	private void animate() {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (animating) {
					// Decremented before the round check, so the tick that starts a new round also
					// advances this countdown.
					tickCountdown--;
					// A round ends on the tick after count goes negative. That tick picks a new
					// random pane and clears the double-tap locks. tickCountdown keeps running
					// across rounds, so count falls every 9 ticks. For example, with tickCountdown 0
					// and count 2, count falls at ticks 1, 10 and 19, and tick 20 starts the new
					// round. frameTick only reaches 19, so the last frame shown is the one at 18.
					if (count < 0) {
						scene = random.nextInt(8);
						// A random round starts with count 1, one decrement fewer than a touch or
						// sound round. The end tick leaves tickCountdown at 7, so count drops at
						// ticks 8 and 17 and the next round starts at tick 18. As a result frames
						// 2 to 16 are shown, 1.8 s in all.
						count = 1;
						frameTick = 0;
						animating = true;
						for (int i = 1; i < 5; i++) {
							doubleTouch[i] = false;
						}
					} else {

						if (tickCountdown < 0) {
							tickCountdown = 8;
							// With tickCountdown at t when a count-2 round starts, count drops at
							// ticks t+1, t+10 and t+19. The highest frameTick is therefore t+19,
							// which ranges from 19 to 27.
							count--;
						}

						// Incremented before the comparisons below, so after a reset the first
						// frame appears on the second tick.
						frameTick++;

						// A new frame is drawn every second tick (200 ms), at frameTick values 2,
						// 4, up to 20. Odd values leave the previous frame on screen.
						if (frameTick == 2) {
							// For scene 5 to 8, all panes are cleared first so that only fire[0]
							// shows the variant frame.
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								// Across the frame steps, scene 5 swings through f_2_1, f_2_2,
								// f_2_3 and back; scene 6 steps through bbb_1 to bbb_10; scene 7
								// rises f21 to f25 and falls back; scene 8 runs nb_1 to nb_8 and
								// then holds nb_8.
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_1);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_1);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f21);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_1);
								}
							} else {
								// Scene 0 lights fire[0] with the f_0 frames. Scene 9 matches no
								// index, so all five panes get tital.
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_01);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}

						} else if (frameTick == 4) {
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_2);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_2);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f22);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_2);
								}
							} else {
								// Lit panes step through f_01 to f_09 at frameTick 2 to 18, then
								// return to f_08 at 20.
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_02);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}

						} else if (frameTick == 6) {
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_3);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_3);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f23);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_3);
								}
							} else {
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_03);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}

						} else if (frameTick == 8) {
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_2);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_4);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f24);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_4);
								}
							} else {
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_04);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}

						} else if (frameTick == 10) {
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_1);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_5);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f25);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_5);
								}
							} else {
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_05);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}

						} else if (frameTick == 12) {
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_2);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_6);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f24);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_6);
								}
							} else {
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_06);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}

						} else if (frameTick == 14) {
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_3);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_7);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f23);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_7);
								}
							} else {
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_07);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}

						} else if (frameTick == 16) {
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_2);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_8);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f22);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_8);
								}
							} else {
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_08);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}
						} else if (frameTick == 18) {
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_1);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_9);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f21);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_8);
								}
							} else {
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_09);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}
						} else if (frameTick == 20) {
							// Reached only when a count-2 round began with tickCountdown above 0.
							// Ticks after 20 draw nothing new, so this frame stays until the round
							// ends.
							if (scene >= 5) {
								for (int j = 0; j < 5; j++) {
									fire[j].setBackgroundResource(R.drawable.tital);
								}
								if (scene == 5) {
									fire[0].setBackgroundResource(R.drawable.f_2_2);
								} else if (scene == 6) {
									fire[0].setBackgroundResource(R.drawable.bbb_10);
								} else if (scene == 7) {
									fire[0].setBackgroundResource(R.drawable.f22);
								} else if (scene == 8) {
									fire[0].setBackgroundResource(R.drawable.nb_8);
								}
							} else {
								for (int i = 0; i < 5; i++) {
									if (scene == i) {
										fire[i].setBackgroundResource(R.drawable.f_08);
									} else {
										fire[i].setBackgroundResource(R.drawable.tital);
									}
								}
							}
						}

					}
				}
				// Rescheduled on every tick, even when animating is false, so the loop runs until
				// onDestroy.
				animate();
			}

		}, 100);

	}

	// Polls the microphone amplitude every 100 ms; a loud sound triggers the fire.
	private void sounder() {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listening) {
					// The value is unboxed for the comparison below, so getAmplitude must not
					// return null here.
					Double amp = soundMeter.getAmplitude();
					// Only amplitudes strictly between 0.80 and 1 count. A match starts the scene 8
					// variant as a fresh round.
					if (amp > 0.80d && amp < 1d) {
						Log.d("Amplitude", "Amplitude is  " + amp);
						// While a loud sound lasts, each 100 ms match resets frameTick to 0 again.
						// The variant's first frame then appears 200 ms after the last match.
						animating = false;
						scene = 8;
						count = 2;
						frameTick = 0;
						animating = true;
					}
				}
				// Keeps polling every 100 ms even when listening is false.
				sounder();
			}
		}, 100);

	}

	/**
	 * YES tells the ad object about the back press, finishes the activity and stops the meter. NO
	 * only closes the dialog.
	 */
	private void showExitDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				MainActivity.this);

		alertDialog.setTitle("Confirm Exit...");

		alertDialog.setMessage("Are you sure you want Exit?");

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startAppAd.onBackPressed();
						finish();
						if (soundMeter != null) {
							soundMeter.stop();
						}
					}
				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	/**
	 * Replaces the default back action, so back alone never closes this screen.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * Created in initAds and used by the lifecycle methods and the exit dialog.
	 */
	private StartAppAd startAppAd;

	private void initAds() {
		startAppAd = new StartAppAd(this);
		// Called once at creation, and the lifecycle's onResume calls it again.
		startAppAd.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	/**
	 * Runs on first start and on every return, for example from Setting, so saved changes take
	 * effect without recreating the activity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Sound defaults to false here, so the microphone is used only when Sound is stored as
		// true.
		if (prefs.getBoolean(Constant.Sound, false)) {
			// The meter and its sounder loop are created once per activity. A meter that the
			// Sound setting stopped starts again here, polled by the loop that is already running.
			if (soundMeter == null) {
				soundMeter = new SoundMeter();
				soundMeter.start();
				listening = true;
				sounder();
			} else if (!listening) {
				soundMeter.start();
				listening = true;
			}
		} else {
			if (soundMeter == null) {
				// This branch runs when Sound is false or absent. With default true, it only
				// matches when Sound is explicitly stored as false. In that case a stopped meter
				// is created, with an idle sounder loop for when Sound is turned on.
				if (!prefs.getBoolean(Constant.Sound, true)) {
					soundMeter = new SoundMeter();
					soundMeter.stop();
					listening = false;
					sounder();
				}
			} else {
				// Stopping leaves the sounder loop running, but with listening false it only
				// reschedules itself.
				soundMeter.stop();
				listening = false;
			}
		}

		// A disabled view does not pass touches to its OnTouchListener, so Click false, the
		// default, turns off the touch and double-tap handlers on all five panes.
		if (prefs.getBoolean(Constant.Click, false)) {
			for (int j = 0; j < 5; j++) {
				fire[j].setEnabled(true);
			}

		} else {
			for (int j = 0; j < 5; j++) {
				fire[j].setEnabled(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending runnable on this handler. Because each loop reposts
		// only from inside its own run, both animate and sounder stop here.
		handler.removeCallbacksAndMessages(null);
		if (soundMeter != null) {
			soundMeter.stop();
		}
	}

	/**
	 * A network that is still connecting counts as online; no active network gives false.
	 */
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

}
