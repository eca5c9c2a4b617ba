/*
 * Binds search results that mix two kinds of station, local channels and Dar stations, to rows
 * with art, title and description. Each iRadioFMStation reports which kind it holds. getView then
 * takes the name, info and art URL from either a GarremexChannel or a DarStation. The same
 * iRadioFMList is given to ArrayAdapter and also kept in stationsList, which getCount, getItem and
 * getView all read directly.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.util.iRadioUtils;
import com.Garremex.App.view.ViewHolderStation;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewSearchResultsStationsAdapter extends ArrayAdapter<iRadioFMStation> {
	
	/**
	 * Fades an image in only the first time its URI finishes loading with a bitmap; later loads of
	 * the same URI appear without animation.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of already-animated URIs is shared by every instance; it is
		 * synchronized because loader callbacks may add to it from several threads, and nothing
		 * here ever removes entries.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 250);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	private iRadioFMList stationsList;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public NewSearchResultsStationsAdapter(Context context, iRadioFMList stationsList) {
		super(context, R.layout.list_item_related_station, stationsList);
		this.stationsList = stationsList;
		
		this.imageLoader = ImageLoader.getInstance();
		
		// Images are cached in memory and on disk, EXIF orientation is applied, and each image is
		// decoded with a power-of-two downsample. One placeholder covers loading, failure and
		// empty URLs. The 300 ms fade runs only for images fetched from the network.
		this.displayOptions =
				new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.btn_cancionesfavoritas_bg)
				.showImageOnFail(R.drawable.btn_cancionesfavoritas_bg)
				.showImageOnLoading(R.drawable.btn_cancionesfavoritas_bg)
				.showStubImage(R.drawable.btn_cancionesfavoritas_bg)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.resetViewBeforeLoading(false).build();
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderStation viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_general_search, parent, false);
			viewHolder = new ViewHolderStation(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderStation) convertView.getTag();
		}

		// Cleared on every bind because a station without an image URL starts no load, and a
		// recycled row would otherwise keep the previous station's art.
		viewHolder.imgArt.setImageResource( android.R.color.transparent );

		iRadioFMStation station = this.stationsList.get(position);
		
		// For a local channel, art is requested only when getAlbumUrl is non-null and non-empty.
		// The URL actually loaded is built from getChannelUrl through iRadioUtils.getUrlForDensity
		// with the current context.
		if(!station.isDarStation()) {
			GarremexChannel itemLocal = station.getiRadioChannel();
			
			itemLocal.getId();

			viewHolder.lblTitle.get().setText(itemLocal.getName());
			viewHolder.lblDescription.get().setText(itemLocal.getInfo());
			if (itemLocal.getAlbumUrl() != null && !itemLocal.getAlbumUrl().equals("")) {
				String url = iRadioUtils.getUrlForDensity(getContext(), itemLocal.getChannelUrl());
				this.imageLoader.displayImage(url, viewHolder.imgArt, this.displayOptions);
			}
		} else {
			// Dar stations use their public title, description and imageurl fields directly, and
			// skip the load on a null or empty URL.
			DarStation itemDar = station.getDarStation();
			viewHolder.lblTitle.get().setText(itemDar.title);
			viewHolder.lblDescription.get().setText(itemDar.description);
			if( itemDar.imageurl != null && !itemDar.imageurl.equals("") ) {
				this.imageLoader.displayImage(itemDar.imageurl, viewHolder.imgArt, this.displayOptions);
			}
		}

		return convertView;
	}
	
	@Override
	public int getCount() {
		// The count follows the shared iRadioFMList, so items added to it appear once the adapter
		// is notified.
		return this.stationsList.size();
	}
	
	@Override
	public iRadioFMStation getItem(int position) {
		return this.stationsList.get(position);
	}
}
