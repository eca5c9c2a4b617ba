/*
 * Supplies one shared tracker instance whose start and stop hooks do nothing, called from activity
 * lifecycle methods.
 */
package com.Garremex.App.activities;

import android.app.Activity;

public class EasyTracker {
    public class Instance{
        public void activityStart(Activity activity) {
        }

        public void activityStop(Activity activity) {
        }
    }

    static Instance instance = new EasyTracker().new Instance();

    public static Instance getInstance() {
        return instance;
    }
}
