/*
 * Builds a dialog around a list of bands created in code and backed by BandFilterAdapter. Each row
 * tap goes to the adapter's check with that row's position, and the OK button calls the listener
 * set through setOnBandFilteringFinishedListener. The listener is held only in a field, so the
 * host has to set it again after the fragment is recreated.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Garremex.App.GarremexRadio.AppPlayer.adapter.BandFilterAdapter;

/**
 * Lists the AM, FM and NET bands; a tap flips the band's preference, OK tells the listener to
 * filter again.
 */
public class BandFilterDialogFragment extends DialogFragment {

	public interface OnBandFilteringFinishedListener {
		void onBandFilteringFinished();
	}

	private OnBandFilteringFinishedListener listener;

	public void setOnBandFilteringFinishedListener(OnBandFilteringFinishedListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Final so the anonymous click listener below works on the same adapter the list shows.
		final BandFilterAdapter adapter = new BandFilterAdapter(getActivity());
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.check(position);
			}
		});

		// Only the positive button calls the listener; closing the dialog any other way leaves it
		// uncalled.
		return new AlertDialog.Builder(getActivity())
				.setView(list)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is gone when the fragment was recreated.
						if (listener != null)
							listener.onBandFilteringFinished();
					}
				})
				.create();
	}
}
