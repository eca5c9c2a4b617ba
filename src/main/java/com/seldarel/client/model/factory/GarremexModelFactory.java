/*
 * Binds each Garremex model key to the Builder class that parses that model, and hands the full
 * key set to ModelFactory so getModel can look up and instantiate a builder by key. Each key pairs
 * a name with a builder class. ModelFactory lowercases names both when registering and when
 * looking up, so names match regardless of case. The constructor is protected, so instances are
 * created within the package, for example by FactoryDispatcher.FactoryType.GARREMEX.
 */
package com.seldarel.client.model.factory;

import com.seldarel.client.model.mobzillaservice.GarremexCarrierList;
import com.seldarel.client.model.mobzillaservice.GarremexCarrierStoresList;
import com.seldarel.client.model.mobzillaservice.GarremexChannelsGroupsList;
import com.seldarel.client.model.mobzillaservice.GarremexCitiesList;
import com.seldarel.client.model.mobzillaservice.GarremexCountriesList;
import com.seldarel.client.model.mobzillaservice.GarremexCustomPlaylists;
import com.seldarel.client.model.mobzillaservice.GarremexEula;
import com.seldarel.client.model.mobzillaservice.GarremexFavoriteSongsList;
import com.seldarel.client.model.mobzillaservice.GarremexGenresList;
import com.seldarel.client.model.mobzillaservice.GarremexHelpList;
import com.seldarel.client.model.mobzillaservice.GarremexLogin;
import com.seldarel.client.model.mobzillaservice.GarremexLoginDemo;
import com.seldarel.client.model.mobzillaservice.GarremexMSISDN;
import com.seldarel.client.model.mobzillaservice.GarremexMusicSearchResults;
import com.seldarel.client.model.mobzillaservice.GarremexNewMusicSearchResults;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexPreloadGenresList;
import com.seldarel.client.model.mobzillaservice.GarremexRegionsList;
import com.seldarel.client.model.mobzillaservice.GarremexSocialNetworkAppsList;
import com.seldarel.client.model.mobzillaservice.GarremexSocialNetworkMessage;
import com.seldarel.client.model.mobzillaservice.GarremexSubscriptionOptions;
import com.seldarel.client.model.mobzillaservice.GarremexTopList;
import com.seldarel.client.model.mobzillaservice.GarremexUserProfile;

/**
 * Registers every GarremexModelKey with the base factory, so getModel can resolve any of them to
 * its builder class.
 */
public class GarremexModelFactory extends ModelFactory
{
	protected GarremexModelFactory()
	{
		// values() registers every constant in declaration order; if two keys lowercased to the
		// same name, HashMap.put would keep only the later builder class.
		super(GarremexModelKey.values());
	}
	
	/**
	 * Each builderClass must have a no-argument constructor reachable from ModelFactory and must
	 * extend BuilderSupport, because getModel calls newInstance() and casts the result to
	 * BuilderSupport.
	 */
	public static enum GarremexModelKey implements ModelKey
	{
		/**
		 * Names are already lowercase, so the lowercasing in ModelFactory leaves them unchanged,
		 * e.g. garremex_carrier_list is stored and looked up as is.
		 */
		GARREMEX_CARRIER_LIST("garremex_carrier_list", GarremexCarrierList.Builder.class),
		GARREMEX_CHANNELS_GROUPS_LIST("garremex_channels_groups_list", GarremexChannelsGroupsList.Builder.class),
		GARREMEX_COUNTRIES_LIST("garremex_countries_list", GarremexCountriesList.Builder.class),
		GARREMEX_CUSTOM_PLAYLISTS("garremex_custom_playlists", GarremexCustomPlaylists.Builder.class),
		GARREMEX_PLAYLIST("garremex_playlist", GarremexPlaylist.Builder.class),
		GARREMEX_EULA("garremex_eula", GarremexEula.Builder.class),
		GARREMEX_GENRES_LIST("garremex_genres_list", GarremexGenresList.Builder.class),
		GARREMEX_HELP_LIST("garremex_help_list", GarremexHelpList.Builder.class),
		GARREMEX_CARRIER_STORES_LIST("garremex_carrier_stores_list", GarremexCarrierStoresList.Builder.class),
		GARREMEX_SUBSCRIPTION_OPTIONS("garremex_subscription_options", GarremexSubscriptionOptions.Builder.class),
		GARREMEX_LOGIN("garremex_login", GarremexLogin.Builder.class),
		GARREMEX_USER_PROFILE("garremex_user_profile", GarremexUserProfile.Builder.class),
		GARREMEX_MUSIC_SEARCH_RESULTS("garremex_music_search_results", GarremexMusicSearchResults.Builder.class),
		GARREMEX_NEW_MUSIC_SEARCH_RESULTS("garremex_new_music_search_results", GarremexNewMusicSearchResults.Builder.class),
		GARREMEX_PRELOAD_GENRES_LIST("garremex_preload_genres_list", GarremexPreloadGenresList.Builder.class),
		GARREMEX_SOCIAL_NETWORK_APPS_LIST("garremex_social_network_apps_list", GarremexSocialNetworkAppsList.Builder.class),
		GARREMEX_SOCIAL_NETWORK_MESSAGE("garremex_social_network_message", GarremexSocialNetworkMessage.Builder.class),
		GARREMEX_TOP_LIST("garremex_top_list", GarremexTopList.Builder.class),
		GARREMEX_MSISDN("garremex_msisdn", GarremexMSISDN.Builder.class),
		GARREMEX_LOGIN_DEMO("garremex_login_demo", GarremexLoginDemo.Builder.class),
		GARREMEX_REGIONS_LIST("garremex_regions_list", GarremexRegionsList.Builder.class),
		GARREMEX_CITIES_LIST("garremex_cities_list", GarremexCitiesList.Builder.class),
		GARREMEX_FAVORITE_SONGS_LIST("garremex_favorite_songs_list", GarremexFavoriteSongsList.Builder.class)
		;
		
		/**
		 * Lookup key in ModelFactory.modelsMap after lowercasing.
		 */
		private String		name = null;
		/**
		 * Class object only; getModel creates a fresh instance of it on every call, so builders
		 * are never shared between requests.
		 */
		private Class<?>	builderClass = null;
		
		private GarremexModelKey(String name, Class<?> builderClass)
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
