/*
 * Shows a one-button alert dialog when a connection-lost broadcast arrives; register it with the
 * filter from getIntentFilter. A flag allows at most one open dialog per receiver instance. The
 * flag is set before show and cleared by the dismiss listener, so broadcasts that arrive while the
 * dialog is up are dropped.
 */
package com.Garremex.App.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Garremex.Player.R;

public class ConnectionLostReceiver extends BroadcastReceiver {

	private boolean	dialogShown	= false;

	public IntentFilter getIntentFilter() {
		return new IntentFilter( "com.Garremex.App.action.CONNECTION_LOST" );
	}

	@Override
	public void onReceive( final Context context, Intent intent ) {

		if ( dialogShown )
			return;

		final Dialog dialog = new Dialog( context, R.style.Theme_iRadio_Dialog );
		dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss( DialogInterface dialog ) {
				dialogShown = false;
			}
		} );
		dialog.setContentView( R.layout.custom_alert_dialog );
		dialog.setTitle( R.string.connection_lost_title );

		TextView custom_tv = (TextView) dialog.findViewById( R.id.custom_alert_message );
		custom_tv.setText( R.string.connection_lost_message );

		Button custom_bt = (Button) dialog.findViewById( R.id.custom_alert_button );
		custom_bt.setText( R.string.alert_dialog_ok );
		custom_bt.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				dialog.dismiss();
			}
		} );
		// Set before show so that a broadcast arriving while the dialog is visible returns early.
		// It is reset by the dismiss listener rather than the button, so a dismissal by any route
		// makes the dialog available again.
		dialogShown = true;
		dialog.show();
	}

}
