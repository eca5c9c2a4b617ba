/*
 * Lists the AM, FM and NET band filters with one checkbox each, backed by boolean preferences in
 * DarPreferences. Items come straight from the BandFilter enum, so position i is
 * BandFilter.values()[i]. getView shows each stored flag, and check flips that flag and redraws
 * the list. When no preference is stored, AM and FM default to shown and NET to hidden.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.Garremex.Player.R;

import java.lang.ref.WeakReference;

public class BandFilterAdapter extends ArrayAdapter<BandFilterAdapter.BandFilter> {
	
	/**
	 * Each constant carries the preference key that stores its on/off state.
	 */
	public enum BandFilter {
		AM("show_am"),
		FM("show_fm"),
		NET("show_net");
		
		public String prefName;
		
		private BandFilter(String prefName) {
			this.prefName = prefName;
		}
	}
	
	public BandFilterAdapter(Context context) {
		super(context, R.layout.list_item_band_filter, BandFilter.values());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if( convertView == null ) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_band_filter, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		BandFilter item = this.getItem(position);
		
		boolean bandChecked = false;
		// NET counts as off unless it was saved on; the other bands count as on until saved off.
		if( item.name().toLowerCase().equals("net") ) {
			bandChecked = DarPreferences.getBoolean(item.prefName, false);
		} else {
			bandChecked = DarPreferences.getBoolean(item.prefName, true);
		}
		
		viewHolder.lblName.get().setText(item.name());
		viewHolder.checkBand.get().setChecked(bandChecked);
		
		return convertView;
	}
	
	@Override
	public BandFilter getItem(int position) {
		return BandFilter.values()[position];
	}

	@Override
	public int getCount() {
		return BandFilter.values().length;
	}
	
	/**
	 * Out-of-range positions are ignored. It reads with the same defaults as getView so the toggle
	 * flips what the user sees, e.g. an unsaved FM reads true and is saved as false.
	 */
	public void check(int position) {
		if( position >= 0 && position < BandFilter.values().length ) {
			BandFilter item = this.getItem(position);
			boolean bandChecked = false;
			
			if( item.name().toLowerCase().equals("net") ) {
				bandChecked = DarPreferences.getBoolean(item.prefName, false);
			} else {
				bandChecked = DarPreferences.getBoolean(item.prefName, true);
			}
			
			DarPreferences.saveBoolean(item.prefName, !bandChecked );
			
			// Rebinds the visible rows so each checkbox shows the new preference.
			this.notifyDataSetChanged();
		}
	}
	
	private class ViewHolder {
	    public WeakReference<TextView> lblName;
	    public WeakReference<CheckBox> checkBand;
	    
	    public ViewHolder(View root) {
	    	this.lblName = new WeakReference<TextView>((TextView)root.findViewById(R.id.lbl_name));
	    	this.checkBand = new WeakReference<CheckBox>((CheckBox)root.findViewById(R.id.check_friend));
	    	// The checkbox takes neither focus nor clicks, so touches reach the list row and
	    	// toggling goes through check.
	    	this.checkBand.get().setFocusable(false);
	    	this.checkBand.get().setClickable(false);
	    	this.checkBand.get().setFocusableInTouchMode(false);
	    }
	}

}
