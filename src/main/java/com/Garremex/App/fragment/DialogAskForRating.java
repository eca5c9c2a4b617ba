/*
 * Builds an alert that asks the user to rate the app. The positive button opens the app's store
 * page through an ACTION_VIEW intent, and the negative button has no listener, so it only closes
 * the dialog.
 */
package com.Garremex.App.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.Garremex.Player.R;

/**
 * Asks the user to rate the app; yes opens the app's store listing.
 */
public class DialogAskForRating extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title is the app name, and both buttons close the dialog after their action.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.ask_for_rating)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.Garremex.Player")));
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel, null)
				.create();
	}
}
