package com.Garremex.App.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are on screen: each adds itself in onStart and removes itself in
 * onStop.
 */
public class NotificationInvalidator {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addInvalidator(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static synchronized void removeInvalidator(Activity activity) {
		activities.remove(activity);
	}
}
