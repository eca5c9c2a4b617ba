/*
 * Gives one shared instance that forwards requests to the application's queue. The first call
 * keeps the application context, cast to IRadioApplication, so the instance holds no activity.
 */
package com.Garremex.App.util;

import android.content.Context;

import com.Garremex.App.IRadioApplication;
import com.android.volley.Request;

/**
 * Hands Volley requests on to the one request queue that the application holds.
 */
public class MyVolleySingleton {

	private static MyVolleySingleton instance;

	private final IRadioApplication application;

	private MyVolleySingleton(Context context) {
		application = (IRadioApplication) context.getApplicationContext();
	}

	/**
	 * Synchronized so two threads cannot both create an instance.
	 */
	public static synchronized MyVolleySingleton getInstance(Context context) {
		if (instance == null) {
			instance = new MyVolleySingleton(context);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		application.addToRequestQueue(req);
	}
}
