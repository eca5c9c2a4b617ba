/*
 * Holds the views of one station row, found once by id: title and description held weakly, the art
 * image held directly, plus a slot for the StationImageViewTask tied to that row.
 */
package com.Garremex.App.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.task.StationImageViewTask;
import com.Garremex.Player.R;

import java.lang.ref.WeakReference;

public class ViewHolderStation {
	public WeakReference<TextView> lblTitle;
	public WeakReference<TextView> lblDescription;
	public ImageView imgArt;
	public StationImageViewTask task;

	public ViewHolderStation(View view) {
		this.lblTitle = new WeakReference<TextView>((TextView) view.findViewById(R.id.lbl_name));
		this.lblDescription = new WeakReference<TextView>((TextView) view.findViewById(R.id.lbl_description));
		this.imgArt = (ImageView) view.findViewById(R.id.img_station);
	}
}
