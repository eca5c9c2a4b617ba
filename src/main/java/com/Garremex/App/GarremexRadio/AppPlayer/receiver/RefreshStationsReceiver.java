package com.Garremex.App.GarremexRadio.AppPlayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes a broadcast to the listener given at construction, which reloads its stations.
 */
public class RefreshStationsReceiver extends BroadcastReceiver {

	public interface RefreshStationsListener {

		void onRefreshStations( Intent intent );

	}

	private RefreshStationsListener listener;

	public RefreshStationsReceiver( RefreshStationsListener listener ) {
		this.listener = listener;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		listener.onRefreshStations( intent );
	}

}
