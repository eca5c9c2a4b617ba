/*
 * Shows search results as one list that joins two sources: matched stations first, then
 * now-playing stations. getCount and getItem map a flat position onto whichever list it falls in.
 * getView binds each item as a DarStation, showing its composed title and playing info. Both lists
 * are kept by the constructor and are never passed to ArrayAdapter's storage.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.Player.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class GeneralSearchAdapter extends ArrayAdapter<DarModel> {

	private List<DarModel> stationsList;
	private List<DarModel> nowPlayingStationsList;

	public GeneralSearchAdapter(Context context, List<DarModel> stationsList, List<DarModel> nowPlayingStationsList) {
		super(context, R.layout.list_item_general_search);
		this.stationsList = stationsList;
		this.nowPlayingStationsList = nowPlayingStationsList;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if( convertView == null ) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_general_search, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Search results are shown without station art
		convertView.findViewById(R.id.layout_station_art).setVisibility(View.GONE);

		// Every element of both lists must be a DarStation; any other DarModel throws
		// ClassCastException here.
		DarStation item = (DarStation)this.getItem(position);
		
		viewHolder.lblName.get().setText(item.getComposedTitle());
		viewHolder.lblDescription.get().setText(item.getPlayingInfo());
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		// Either list may be null; when both are present their sizes are summed.
		if( this.stationsList != null && this.nowPlayingStationsList != null ) {
			return (this.stationsList.size() + this.nowPlayingStationsList.size() );
			
		} else if( this.stationsList == null && this.nowPlayingStationsList != null ) {
			return nowPlayingStationsList.size();
			
		} else {
			// Used whenever nowPlayingStationsList is null.
			return this.stationsList.size();
		}
	}
	
	@Override
	public DarModel getItem(int position) {
		// Example: with 3 stations and 2 now-playing entries, position 1 gives
		// stationsList.get(1), and position 4 gives nowPlayingStationsList.get(4 - 3), i.e. index
		// 1.
		if( this.stationsList != null && this.nowPlayingStationsList != null ) {
			if( position < this.stationsList.size() ) {
				return this.stationsList.get(position);
			} else {
				return this.nowPlayingStationsList.get(position-this.stationsList.size());
			}
			
		} else if( this.stationsList == null && this.nowPlayingStationsList != null ) {
			return this.nowPlayingStationsList.get(position);
			
		} else {
			// Used whenever nowPlayingStationsList is null, matching getCount's last branch.
			return this.stationsList.get(position);
		}
	}
	
	private class ViewHolder {
	    public WeakReference<TextView> lblName;
	    public WeakReference<TextView> lblDescription;
	    
	    public ViewHolder(View root) {
	    	this.lblName = new WeakReference<TextView>((TextView)root.findViewById(R.id.lbl_name));
	    	this.lblDescription = new WeakReference<TextView>((TextView)root.findViewById(R.id.lbl_description));
	    }
	}
}
