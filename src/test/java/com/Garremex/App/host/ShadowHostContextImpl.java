package com.Garremex.App.host;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's ordered broadcasts. Android delivers them one broadcast after another; Robolectric lets
 * two of them overlap on one receiver and then fails. No receiver of the app aborts or reads a
 * result, so they go out as plain broadcasts here.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowHostContextImpl extends ShadowContextImpl {

	@Implementation
	@Override
	protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		// a task that outlives its test can finish while the next test sets up, with no app to
		// deliver to
		if (RuntimeEnvironment.getActivityThread() != null) {
			sendBroadcast(intent, receiverPermission);
		}
	}
}
