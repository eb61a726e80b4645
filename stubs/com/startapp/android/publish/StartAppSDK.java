// Stand-in for the StartApp SDK's set-up, which is not rebuilt here: it contacts no server.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {

	private StartAppSDK() {
	}

	public static void init(Context context, String developerId, String appId) {
	}
}
