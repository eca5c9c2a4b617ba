/*
 * Deletes a custom station playlist on the server off the UI thread and refreshes the custom
 * stations fragment on success. doInBackground sends a DeletePlaylist request carrying the service
 * session and returns "OK" or null. onPostExecute then shows a success toast and reloads the
 * fragment, or shows an error toast.
 */
package com.Garremex.App.ToolsOJG;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.App.fragment.NewHomeCustomStationsFragment;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.setters.DeletePlaylist;

public class DeletePlayListTask extends AsyncTask<String, String, String> {

	private String playid = "";
	private NewHomeActivity activity = null;
	private Context context;
	NewHomeCustomStationsFragment fragment;

	public DeletePlayListTask(String playid, NewHomeActivity activity, NewHomeCustomStationsFragment fragment) {
		this.playid = playid;
		this.activity = activity;
		this.fragment = fragment;

	}

	protected String doInBackground(String... arg0) {
		String result = null;
		try {

			GarremexBaseParser removeStation = new DeletePlaylist(playid);
			// The session is read from the activity's service on the background thread, so
			// activity.iradioService must already be set when the task executes.
			removeStation.addSession(activity.iradioService.getSession());

			final GarremexResponse removeStationResponse = removeStation
					.parse();
			Log.i("OS_TEST", "Delete Playlist 1");
			// An error response only logs its ErrorPool name and leaves result null, which
			// onPostExecute treats as a failure.
			if (removeStationResponse.isError()) {
				Log.i("OS_TEST", "NOT SUCCESS "
						+ ErrorPool.getStatusCode(
								removeStationResponse.getStatusCode()).name());

			} else {
				result = "OK";
			}
			return result;
		} catch (Exception e) {
			Log.i("OS_TEST", "Delete Playlist 2");
			
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("OS_TEST", "Delete Playlist");
		if (result != null) {
			if (result.equalsIgnoreCase("ok")) {
				Toast.makeText(
						activity,
						activity.getString(R.string.custom_station_deleted),
						Toast.LENGTH_LONG).show();
				
				// The fragment is reloaded only after a confirmed delete; on failure its list is
				// left as it was.
				fragment.reloadThis();
			}

		} else {
			Toast.makeText(activity,
					activity.getString(R.string.error_deleting_custom),
					Toast.LENGTH_LONG).show();
		}
	}
}
