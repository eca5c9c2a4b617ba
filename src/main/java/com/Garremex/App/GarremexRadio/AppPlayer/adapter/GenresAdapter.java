package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Garremex.App.VO.iRadioFMStation;

/**
 * One row a genre: a genre name (String) or a featured genre group (iRadioFMStation), by its
 * title.
 */
public class GenresAdapter extends ArrayAdapter<Object> {

	public GenresAdapter(Context context, Object[] genres) {
		super(context, android.R.layout.simple_list_item_1, genres);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		Object item = getItem(position);
		if (item instanceof iRadioFMStation)
			view.setText(((iRadioFMStation) item).getTitle());
		return view;
	}
}
