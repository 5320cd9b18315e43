// Stand-in for the Facebook SDK 3 AppEventsLogger: app-event analytics are not rebuilt.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
	// Does nothing: no events are sent.
	public static void activateApp(Context context, String applicationId) {
	}
}
