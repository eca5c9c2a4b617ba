/*
 * Registers the generic Support model keys with ModelFactory, each mapping a lowercase name to
 * that model's Builder class. With them, getModel can build albums, artists, channels, genres,
 * tags, tracks, track lists and users from a source string.
 */
package com.seldarel.client.model.factory;

import com.seldarel.client.model.AlbumSupport;
import com.seldarel.client.model.ArtistSupport;
import com.seldarel.client.model.ChannelSupport;
import com.seldarel.client.model.ChannelsGroupSupport;
import com.seldarel.client.model.GenreSupport;
import com.seldarel.client.model.GenresGroupSupport;
import com.seldarel.client.model.TagSupport;
import com.seldarel.client.model.TrackListSupport;
import com.seldarel.client.model.TrackSupport;
import com.seldarel.client.model.UserSupport;

public class SupportModelFactory extends ModelFactory
{
	protected SupportModelFactory() {
		// Passes all ten keys, so each of them is registered under its lowercased name.
		super(SupportModelKey.values());
	}
	
	/**
	 * Every builderClass must be instantiable with no arguments and castable to BuilderSupport,
	 * since getModel relies on both.
	 */
	public static enum SupportModelKey implements ModelKey
	{		
		ALBUM("album", AlbumSupport.Builder.class),
		ARTIST("artist", ArtistSupport.Builder.class),
		CHANNEL("channel", ChannelSupport.Builder.class),
		CHANNELS_GROUP("channels_group", ChannelsGroupSupport.Builder.class),
		GENRE("genre", GenreSupport.Builder.class),
		GENRES_GROUP("genres_group", GenresGroupSupport.Builder.class),
		TAG("tag", TagSupport.Builder.class),
		TRACK("track", TrackSupport.Builder.class),
		TRACK_LIST("track_list", TrackListSupport.Builder.class),
		USER("user", UserSupport.Builder.class)
		;
		
		private String		name = null;
		private Class<?>	builderClass = null;
		
		private SupportModelKey(String name, Class<?> builderClass)
		{
			this.name = name;
			this.builderClass = builderClass;
		}

		public String getName()
		{
			return name;
		}

		public Class<?> getBuilderClass()
		{
			return builderClass;
		}
	}
}
