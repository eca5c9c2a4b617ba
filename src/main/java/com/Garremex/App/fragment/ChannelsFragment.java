/*
 * Shows a grid of channels from the group handed in through setChannelList and switches the music
 * service to the channel the user picks. The fragment binds to IRadioMusicService in onAttach and
 * unbinds in onDestroy. The grid gets its adapter either in onViewCreated, if the service is
 * already connected, or in onServiceConnected, and in both cases only when the service reports its
 * login is set. A grid tap or a start button calls changeChannel, which tells the service to
 * change station and runs ChangeChannelTask to set the active playlist on the server. On success
 * the task asks the service to fetch the new playlist; on failure it shows a toast.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.ChannelsActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.App.util.iRadioUtils;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.setters.SetActivePlaylistParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexChannelsGroup;

import java.util.Locale;

public class ChannelsFragment extends Fragment implements ChannelsActivity.ChannelFragment, ServiceConnection {

	/**
	 * Backing list for both the adapter and the grid click handler, so a grid position indexes
	 * straight into this group.
	 */
	private GarremexChannelsGroup channelList;
	/**
	 * Null until onServiceConnected hands over the bound service instance.
	 */
	private IRadioMusicService iradioService;
	/**
	 * Returned through the ChannelFragment interface and also used as the label of the analytics
	 * event sent after a successful change.
	 */
	private String title = "";
	private GridView channelsGrid;
	/**
	 * Kept only so onDestroyView can cancel the latest request.
	 */
	private ChangeChannelTask changeChannelTask;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// BIND_AUTO_CREATE starts the service if it is not running, and connection callbacks
		// arrive on this fragment as its ServiceConnection.
		Intent bindingIntent = new Intent(activity, IRadioMusicService.class);
		activity.bindService(bindingIntent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no toast or service
        // call runs after the view is gone.
        if(changeChannelTask != null)
        {
            changeChannelTask.cancel(true);
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_channels, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		channelsGrid = (GridView) view.findViewById(R.id.channels_grid);
		// Covers a service that connected before the view existed; otherwise onServiceConnected
		// sets the adapter.
		if (iradioService != null && iradioService.isMobzllilaLoginSet()) {
			channelsGrid.setAdapter(new ChannelsAdapter(getActivity(), channelList));
		}
		channelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				changeChannel(((GarremexChannel) channelList.get(position)).getId());
			}				
		});
	}

	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public void setTitle(String title) {
		this.title = title;		
	}

	public void setChannelList(GarremexChannelsGroup channelList) {
		this.channelList = channelList;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder is the service's local binder, so the cast gives a direct reference to the
		// service object.
		iradioService = ((IRadioMusicService.IRadioServiceBinder)binder).getService();
		// Without a login the grid keeps no adapter and stays empty.
		if (!iradioService.isMobzllilaLoginSet()) {
			return;
		}
		channelsGrid.setAdapter(new ChannelsAdapter(getActivity(), channelList));
	}		
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		// Pairs with the bindService call in onAttach.
		getActivity().unbindService(this);
	}
	
	private void changeChannel(int channelId) {
		// Nothing happens when the service has no playlist yet or the tapped channel is already
		// active, e.g. active playlist id 12 and a tap on channel 12.
		if (iradioService.getPlaylist()== null || channelId == iradioService.getPlaylist().getId()) {
			return;
		}
		iradioService.changeStation(getActivity());
						
		// The session is read now and carried by the task, so the background call uses the session
		// current at tap time.
		changeChannelTask = new ChangeChannelTask(iradioService.getSession(), channelId);
		changeChannelTask.execute();
	}


	@Override
	public void onServiceDisconnected(ComponentName name) {
	
	}
	
	/**
	 * Background task to change channels
	 */
	public class ChangeChannelTask extends AsyncTask<Integer, Integer, Integer> {

		private String session;
		private int playlistId;
		
		public ChangeChannelTask(String session, int playlistId) {
			this.session = session;
			this.playlistId = playlistId;
		}
		
		@Override
		protected Integer doInBackground(Integer ... params) {
			
			try {
				GarremexBaseParser setActivePlaylist = new SetActivePlaylistParser(playlistId);
				// The session identifies the logged-in user to the server for this request.
				setActivePlaylist.addSession(session);
				final GarremexResponse setActivePlaylistResponse = setActivePlaylist.parse();
				if (setActivePlaylistResponse.isError()) {
					// Only the two login-related status codes prompt a new login; every error
					// status still ends in null and an error toast.
					switch (ErrorPool.getStatusCode(setActivePlaylistResponse.getStatusCode())) {
							
						case NOT_LOGGED_IN:
						case LOGGED_IN_AT_OTHER_LOCATION:
							iradioService.doLoginPromo(true, true);
							break;
						
					}
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} 
			
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				// Records a curated station play labelled with this fragment's title, with value
				// 1.
				IRadioApplication.googleAnalyticsEvent(
			    		getString(R.string.station_category), 
			    		getString(R.string.play_curated_station), 
			    		title, 
			    		Long.valueOf(1), 
			    		getActivity());
				// Reloads the playlist for the new active channel, then clears the skip count.
				iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, true, getActivity());
				iradioService.resetSkips();

			} else {
				Toast.makeText(getActivity(), getString(R.string.change_channel_error), Toast.LENGTH_SHORT).show();
			}

		}
	}
	
    private class ChannelsAdapter extends ArrayAdapter<ModelSupport> {

    	private GarremexChannelsGroup channels;
		private ImageLoader imageLoader;
		private DisplayImageOptions loaderOptions;
        /**
         * Constructor for ChannelsAdapter
         * @param context
         * @param channelsGroup
         */
        public ChannelsAdapter(final Context context, final GarremexChannelsGroup channelsGroup) {
            // The group is also the ArrayAdapter's backing list, while getCount and getView read
            // it directly through channels.
            super(context, R.layout.list_item_channels,channelsGroup);
            this.channels = channelsGroup;
            
            imageLoader = ImageLoader.getInstance();
    		// Default station art covers loading, empty URLs and failures; memory caching is off,
    		// disk caching follows the images_cache preference (default true), bitmaps are
    		// downsampled by powers of two, and images fade in over 500 ms.
    		loaderOptions = new DisplayImageOptions.Builder()
    		.showStubImage(R.drawable.img_default_station_art)
    		.showImageForEmptyUri(R.drawable.img_default_station_art)
    		.showImageOnFail(R.drawable.img_default_station_art)
    		.cacheInMemory(false)
    		.cacheOnDisc(iRadioPreferences.getBoolean("images_cache", true))
    		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    		.displayer(new FadeInBitmapDisplayer(500, true, false, false))
    		.build();
        }
        
        @Override
        public int getCount() {
        	return channels.size();
        }
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup container) {
        	View v = convertView;
        	ViewHolder holder;
        	
        	// If view is first created
            if (v == null) {
                try {
   
                    final LayoutInflater inflater = LayoutInflater.from(getContext());
                    v = inflater.inflate(R.layout.list_item_channels, container, false);
                } catch (Exception e) {

                }
                // The holder caches view lookups in the row's tag so recycled rows skip
                // findViewById.
                holder = new ViewHolder();
                holder.channelName = (TextView) v.findViewById(R.id.lbl_channel);
                holder.albumArt = (ImageView) v.findViewById(R.id.img_album_art);
                holder.startButton = (ImageButton) v.findViewById(R.id.btn_start_station);
                holder.channelDescription = (TextView) v.findViewById(R.id.lbl_description);
				v.setTag(holder);
            } else {
            	holder = (ViewHolder)v.getTag();
            }
            
            final GarremexChannel channel = (GarremexChannel) channels.get(position);

            holder.channelName.setText(channel.getName());
            holder.channelDescription.setText(channel.getInfo());
            String url;
            // Lowercasing with Locale.ROOT keeps matching independent of the device language; a
            // YouMix channel uses bundled art with no network load.
            if (channel.getInfo().toLowerCase(Locale.ROOT).contains("youmix")) {
            	holder.albumArt.setImageResource(R.drawable.img_youmix);
            } else {
            	if (channel.getInfo().toLowerCase(Locale.ROOT).contains("custom playlist")) {   
            		// Custom playlists use a fixed album-art base URL with the channel URL
            		// appended; other channels get a URL picked by iRadioUtils for the screen
            		// density.
            		url = "http://media.example/o2/album_art/300/" + channel.getChannelUrl();
            	} else {
            		url = iRadioUtils.getUrlForDensity(getContext(), channel.getChannelUrl());
            	}
                imageLoader.displayImage(url, holder.albumArt, loaderOptions);
            }
            // The id is captured per bind because a recycled row's button must start the channel
            // now shown, not the one it showed before.
            final int channelId = channel.getId();
            holder.startButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After starting the change, message 0 goes to the activity's handlerBack.
					changeChannel(channelId);
					
					Log.i("OS_TEST", "onItemClick onViewCreated");
					
		            ((ChannelsActivity)getActivity()).handlerBack.sendEmptyMessage(0);
		            
				}
			});           
           return v;
        }

        private class ViewHolder {
        	public TextView channelName;
        	public TextView channelDescription;
        	public ImageView albumArt;
        	public ImageButton startButton;
        }
    }


}
