package com.obderen.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Obderen SDK's referrer report. There is no Obderen server to report to, so the
 * referrer is only logged.
 */
class ReferrerReportThread extends Thread {

	private final String obderenId;

	ReferrerReportThread(Context context, String obderenId) {
		this.obderenId = obderenId;
	}

	@Override
	public void run() {
		Log.i("ReferrerReportThread", "Referrer " + obderenId);
	}
}
