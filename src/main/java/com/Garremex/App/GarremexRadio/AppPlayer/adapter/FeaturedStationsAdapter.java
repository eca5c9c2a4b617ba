/*
 * Binds featured stations to rows showing cover art, title and description, loading the art
 * asynchronously through the shared Universal Image Loader instance. Rows come from the
 * stationsList given to the constructor, not from ArrayAdapter's own storage. getCount and getItem
 * therefore read that list and cast each DarModel to FeaturedStation. The adapter registers itself
 * as the image loading listener, but every callback is empty.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStation;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.List;

public class FeaturedStationsAdapter extends ArrayAdapter<FeaturedStation> implements ImageLoadingListener{
	
	/**
	 * getCount follows this list's current size, so changes to it appear once the adapter is
	 * notified.
	 */
	private List<DarModel> stationsList;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public FeaturedStationsAdapter(Context context, List<DarModel> stationsList) {
		// No items are handed to super; the data lives only in stationsList.
		super(context, R.layout.list_item_featured_station);
		this.stationsList = stationsList;
		
		this.imageLoader = ImageLoader.getInstance();
		// Images are cached in memory only and scaled to exactly fill the view. One placeholder
		// shows while loading, on failure and for an empty URL. The 300 ms fade runs only for
		// network loads, not for disk or memory hits.
		this.displayOptions =
				new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.btn_cancionesfavoritas_bg)
				.showImageOnFail(R.drawable.btn_cancionesfavoritas_bg)
				.showImageOnLoading(R.drawable.btn_cancionesfavoritas_bg)
				.showStubImage(R.drawable.btn_cancionesfavoritas_bg)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.resetViewBeforeLoading(false).build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if( convertView == null ) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_station, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row is cleared first so the previous station's art does not linger while
			// the new image loads.
			viewHolder.imgArt.get().setImageResource( android.R.color.transparent );
		}
		
		FeaturedStation item = this.getItem(position);
		
		// An empty or failing imageurl falls back to the placeholder set in displayOptions.
		this.imageLoader.displayImage(item.imageurl, viewHolder.imgArt.get(), this.displayOptions, this);
		viewHolder.lblTitle.get().setText(item.title);
		viewHolder.lblDescription.get().setText(item.description);
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		return this.stationsList.size();
	}
	
	@Override
	public FeaturedStation getItem(int position) {
		// Throws ClassCastException if an element is a DarModel that is not a FeaturedStation.
		return (FeaturedStation)this.stationsList.get(position);
	}

	/**
	 * The loading callbacks are required by ImageLoadingListener and do nothing here.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	@Override
	public void onLoadingStarted(String imageUri, View view) {}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHolder {
	    public WeakReference<ImageView> imgArt;
	    public WeakReference<TextView> lblTitle;
	    public WeakReference<TextView> lblDescription;
	    
	    public ViewHolder(View root) {
	    	this.imgArt = new WeakReference<ImageView>((ImageView)root.findViewById(R.id.img_station));
	    	this.lblTitle = new WeakReference<TextView>((TextView)root.findViewById(R.id.lbl_name));
	    	this.lblDescription = new WeakReference<TextView>((TextView)root.findViewById(R.id.lbl_description));
	    }
	}
}
