/*
 * Shows a plain alert with a title, a message and one OK button. newInstance puts the title and
 * message in the fragment's arguments and onCreateDialog reads them back, so they survive the
 * framework re-creating the fragment.
 */
package com.Garremex.App.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.Garremex.Player.R;

public class DialogAlertFragment extends DialogFragment{

	public static final String ALERT_TITLE = "alert_title";
	public static final String ALERT_MESSAGE = "alert_message";
	
	
	public static DialogAlertFragment newInstance(String title, String message) {
		DialogAlertFragment dialog = new DialogAlertFragment();
        Bundle args = new Bundle();
        args.putString(ALERT_TITLE, title);
        args.putString(ALERT_MESSAGE, message);
        // Arguments, unlike fields, are restored when the fragment is rebuilt after a
        // configuration change.
        dialog.setArguments(args);
        return dialog;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString(ALERT_TITLE);
		String message = getArguments().getString(ALERT_MESSAGE);
		
		
		
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(getResources().getString(R.string.alert_dialog_ok),
                		new DialogInterface.OnClickListener() {
                			@Override
                			public void onClick(DialogInterface dialog, int which) {
                				// Dismissing the fragment, not just the dialog, also removes it
                				// from the fragment manager.
                				DialogAlertFragment.this.dismiss();
                			}
                		}
                )
                .create();
		
		return alertDialog;
	}
	
}
