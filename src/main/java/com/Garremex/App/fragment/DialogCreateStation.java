/*
 * Shows a themed notice with a "don't show" checkbox and one button: toggling the checkbox writes
 * a boolean preference at once, and the button only dismisses the dialog.
 */
package com.Garremex.App.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;

public class DialogCreateStation extends DialogFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The dialog is built by hand from a custom style, so the layout, title and both listeners
		// are set here.
		Dialog dialog = new Dialog(getActivity(), R.style.Theme_iRadio_Dialog);
		dialog.setContentView(R.layout.fragment_create_station_notification);
		dialog.setTitle(R.string.create_station_title);

		final CheckBox dontShowCheck = (CheckBox) dialog
				.findViewById(R.id.check_dont_show);
		dontShowCheck.setOnCheckedChangeListener(this);

		final Button positiveButton = (Button) dialog
				.findViewById(R.id.btn_positive);
		positiveButton.setOnClickListener(this);

		return dialog;
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saved inverted on every toggle: ticking stores false for "show_create_station_notif",
		// unticking stores true again.
		iRadioPreferences.saveBoolean(
				"show_create_station_notif", !isChecked);
	}

}
