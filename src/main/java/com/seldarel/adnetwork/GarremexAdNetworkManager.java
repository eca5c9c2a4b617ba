/*
 * Process-wide singleton that initManager creates once, setting up the image loader, ad
 * preferences, the stored context and the connectivity and window services. getInstance returns
 * null until initManager has run. The manager then creates AdRequester instances, returns the
 * configuration of the fixed ENVIRONMENT, and reports the default display and the connection type.
 */
package com.seldarel.adnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.seldarel.adnetwork.util.AdNetworkConfig;

public class GarremexAdNetworkManager
{

	private static GarremexAdNetworkManager manager;
	/**
	 * Fixed at compile time; PROD_DEBUGGABLE has the same URLs and timeout as PROD with debugging
	 * switched on.
	 */
	private static final Environment ENVIRONMENT = Environment.PROD_DEBUGGABLE;

	private ConnectivityManager connManager;
	private WindowManager windowManager;
	
	public Context context=null;

	public enum ConnectionType
	{
		CONN_3G(1), CONN_WIFI(2);

		public final int id;

		private ConnectionType(int id)
		{
			this.id = id;
		}
	}

	private GarremexAdNetworkManager()
	{
	}

	public static void initManager(Context context)
	{
		// Later calls are ignored, including ones with a different context.
		if (manager == null)
		{
			manager = new GarremexAdNetworkManager();
			manager.initialize(context);
		}
	}

	private void initialize(Context context)
	{

		// Create global configuration and initialize ImageLoader with this configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// The loader uses MD5 file names for its disk cache, loads the most recently queued image
		// first, and runs at lowered thread priority.
		ImageLoader.getInstance().init(config);

		// Preferences are initialized before the saveString below writes to them.
		AdNetworkPreferences.init(context);
		this.context = context;
		connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		// delete last sizes saved
		AdNetworkPreferences.saveString("ad_sizes", null);
	}

	public static GarremexAdNetworkManager getInstance()
	{
		return manager;
	}

	public AdRequester newAdRequester(String token, AdRequester.TypeOfAd typeOfAd)
	{

		return new AdRequester(token, typeOfAd);

	}

	public AdNetworkConfig getConfiguration()
	{
		return ENVIRONMENT.CONFIGURATION;
	}

	public Display getDeviceDisplay()
	{
		return windowManager.getDefaultDisplay();
	}

	/**
	 * Wi-Fi is checked first, so it wins when both networks are connected; with neither connected,
	 * or no ConnectivityManager, the result still defaults to CONN_WIFI.
	 */
	public ConnectionType getConnection()
	{		
		if (connManager != null)
		{
			NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo != null && netInfo.isConnected())
				return ConnectionType.CONN_WIFI;
			netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (netInfo != null && netInfo.isConnected())
				return ConnectionType.CONN_3G;
		}
		return ConnectionType.CONN_WIFI;
	}

	/**
	 * Each constant carries a prebuilt AdNetworkConfig, and getConfiguration returns the one
	 * belonging to ENVIRONMENT.
	 */
	private enum Environment
	{

		PROD(new AdNetworkConfig.Builder().setNamespace("http://tempuri.org/").setServiceUrl("http://adservice.example/AdService.svc").setRootActionUrl("http://tempuri.org/IGarreMexAdNetService/").setRequestTimeout(5000).build()), 
		PROD_DEBUGGABLE(new AdNetworkConfig.Builder().setNamespace("http://tempuri.org/").setServiceUrl("http://adservice.example/AdService.svc").setRootActionUrl("http://tempuri.org/IGarreMexAdNetService/").setRequestTimeout(5000).setDebuggable(true).build()), 
		BETA(new AdNetworkConfig.Builder().setDebuggable(true).build());

		public final AdNetworkConfig CONFIGURATION;

		private Environment(AdNetworkConfig configuration)
		{
			CONFIGURATION = configuration;
		}

	}

}
