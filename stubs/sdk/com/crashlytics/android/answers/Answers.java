package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Crashlytics Answers (no registry serves it): there is no Answers service, so an
 * event is only written to the log.
 */
public class Answers {

	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance() {
		return INSTANCE;
	}

	public void logCustom(CustomEvent event) {
		Log.d("Answers", event.toString());
	}
}
