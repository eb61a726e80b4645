/*
 * Ties two check boxes to boolean keys in one private preferences file. onCreate opens the file
 * before binding, and bind shows each stored value (false when the key is absent) and then writes
 * back every toggle.
 */
package com.nortevex.shout.fire.screen.prank;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

// Shows the Sound and Click options and stores each change; MainActivity reads them in onStart.
public class Setting extends Activity {

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		prefs = getSharedPreferences(Constant.SHARE_PREFERENCE,
				Context.MODE_PRIVATE);

		bind(findViewById(R.id.sound), Constant.Sound);
		bind(findViewById(R.id.click), Constant.Click);
	}

	private void bind(CheckBox box, final String key) {
		box.setChecked(prefs.getBoolean(key, false));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the new value is stored before the listener
				// returns and before the activity can be left.
				prefs.edit().putBoolean(key, isChecked).commit();
			}
		});
	}
}
