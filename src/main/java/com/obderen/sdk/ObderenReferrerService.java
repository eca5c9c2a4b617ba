/*
 * Takes the referrer id from the start intent's extra and hands it to a newly started
 * ReferrerReportThread, so onStartCommand returns without waiting for the report. The service
 * cannot be bound, since onBind returns null.
 */
package com.obderen.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ObderenReferrerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.isLoggable("ObderenReferrerService", Log.DEBUG);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.isLoggable("ObderenReferrerService", Log.DEBUG);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no id to report, so the service stops itself.
        if (intent == null) {
            Log.isLoggable("ObderenReferrerService", Log.INFO);
            stopSelf();
        }
        else {

            String obderenId = intent.getStringExtra("com.obderen.sdk.EXTRA_OBDEREN_REFERRER");

            ReferrerReportThread reporter = new ReferrerReportThread(this, obderenId);
            reporter.start();

        }

        // With START_NOT_STICKY, the system does not restart this service after its process is
        // killed.
        return START_NOT_STICKY;
    }
}
