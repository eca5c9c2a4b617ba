package com.Garremex.App.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.IRadioMusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The host's part, as Android does it on a device: starts stubs/server, lets the media player play
 * the stations' and tracks' streams, creates the services the app starts or binds, launches the
 * manifest's launcher activity and each activity the app starts, and runs the main looper in real
 * time.
 */
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	public IRadioMusicService musicService;
	public DarMusicService darService;

	public AppHost() throws Exception {
		// the user agent that Android's runtime sets for every app
		System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
		// the device id that every device has
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c1e7b3d4a60");
		StubServer.start();
		List<String> stations = Files.readAllLines(Paths.get("stubs/server/data/stations.tsv"));
		for (String line : stations.subList(1, stations.size())) {
			addStream(line.substring(line.lastIndexOf('\t') + 1), 3600000);
		}
		List<String> tracks = Files.readAllLines(Paths.get("stubs/server/data/tracks.tsv"));
		for (String line : tracks.subList(1, tracks.size())) {
			addStream("http://media.example/o2/tracks/" + line.substring(0, line.indexOf('\t')),
					Integer.parseInt(line.substring(line.lastIndexOf('\t') + 1)));
		}
		musicService = bind(IRadioMusicService.class);
		darService = bind(DarMusicService.class);
	}

	/** A station's stream plays for an hour, like a live station; a track for its duration (ms). */
	private static void addStream(String url, int duration) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 100));
	}

	private <T extends Service> T bind(Class<T> serviceClass) {
		T service = Robolectric.buildService(serviceClass).create().get();
		IBinder binder = service.onBind(new Intent(app, serviceClass));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
				new ComponentName(app, serviceClass), binder);
		return service;
	}

	/** Launches the activity class with the given intent, as the launcher or startActivity does. */
	public Activity launch(Class<? extends Activity> activityClass, Intent intent) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
		activities.add(controller);
		return controller.get();
	}

	/** The activity on top: the last one launched that is not finishing. */
	public Activity current() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).get().isFinishing()) {
				return activities.get(i).get();
			}
		}
		return null;
	}

	/**
	 * Runs the main looper in real time for at most the given time, launching each activity the
	 * app starts, until the condition holds. Returns whether it held.
	 */
	@SuppressWarnings("unchecked")
	public boolean runUntil(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent started;
			while ((started = shadowOf(app).getNextStartedActivity()) != null) {
				launch((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
			}
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The texts on screen, top to bottom. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
