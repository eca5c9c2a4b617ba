package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's start-up call (no registry serves it): there is no Fabric service, so the
 * kits are only taken.
 */
public class Fabric {

	public static void with(Context context, Object... kits) {
	}
}
