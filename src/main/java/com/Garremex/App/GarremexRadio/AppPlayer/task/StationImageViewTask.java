/*
 * Hands a station's art to Universal Image Loader for a ViewHolderStation's image view. The
 * background step does no work and yields the fixed string "empty". onPostExecute passes that
 * string as the URL while the holder still points at this task. A shared listener fades in each
 * image URI only the first time it is shown.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.view.ViewHolderStation;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StationImageViewTask extends AsyncTask<Void, Integer, String> {

	private String title;
	private String artist;
	private final ViewHolderStation viewHolder;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private DarStation station;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public StationImageViewTask(ViewHolderStation viewHolder, DarStation station) {
		this.viewHolder = viewHolder;
		this.station = station;
		title = station.title;
		artist = station.artist;
		this.imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc, fall back to the same drawable for an empty URI
		// or a failed load, and fade in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.showImageForEmptyUri(R.drawable.btn_cancionesfavoritas_bg)
			.showImageOnFail(R.drawable.btn_cancionesfavoritas_bg)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.displayer(new FadeInBitmapDisplayer(300, true, false, false))
			.resetViewBeforeLoading(false)
			.build();
	}

	@Override
	protected void onPostExecute(String url) {
		// Comparing with viewHolder.task skips the display once the holder has been given a newer
		// task, so a recycled row does not get an older station's art.
		if (url != null && !url.equals("") && this == viewHolder.task) {
			imageLoader.displayImage(url, viewHolder.imgArt, displayOptions, animateFirstListener);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return "empty";
	}
	
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so the record of seen URIs is shared by every listener instance for
		 * the life of the process; the synchronized wrapper guards each single list call.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 250);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
