/*
 * Shows a dialog with one text field and a positive button; a tap on the button trims the entered
 * code, passes it to the host activity's sendPromo and closes the dialog.
 */
package com.Garremex.App.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.Player.R;

/**
 * Asks for a promo code and hands it to NewHomeActivity.sendPromo, which applies it.
 */
public class DialogAskForPromo extends DialogFragment implements View.OnClickListener {

	private EditText promo;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Theme_iRadio_Dialog);
		dialog.setContentView(R.layout.fragment_ask_for_promo);
		dialog.setTitle(R.string.apply_promo_title);

		promo = (EditText) dialog.findViewById(R.id.et_promo);
		((Button) dialog.findViewById(R.id.btn_positive)).setOnClickListener(this);

		return dialog;
	}

	/**
	 * The host activity must be a NewHomeActivity or the cast fails, and an empty field sends an
	 * empty string.
	 */
	@Override
	public void onClick(View v) {
		((NewHomeActivity) getActivity()).sendPromo(promo.getText().toString().trim());
		dismiss();
	}
}
