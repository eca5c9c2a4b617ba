package com.Garremex.App.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.Garremex.App.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start command: starts stubs/server and launches the app from its launcher activity
 * as Android would, follows each screen it opens for a while, prints each screen's texts and writes
 * a screenshot of it to target/screens. Not part of the test run (pom.xml, surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	private static final long RUN_MILLIS = Long.getLong("start.millis", 30000);

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void start() throws Exception {
		final AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		final Activity[] shown = { null };
		final int[] screens = { 0 };
		host.runUntil(RUN_MILLIS, () -> {
			Activity current = host.current();
			if (current != shown[0] && current != null) {
				// give the new screen a moment to load, then show it
				host.runUntil(3000, () -> false);
				show(current, ++screens[0]);
				shown[0] = current;
			}
			return false;
		});
		show(host.current(), ++screens[0]);
		System.out.println("Playing: " + host.musicService.getMediaPlayerState().getState() + " "
				+ (host.musicService.getMediaPlayerState().getCurrentStation() == null ? ""
						: host.musicService.getMediaPlayerState().getCurrentStation().callsign));
	}

	private static void show(Activity activity, int number) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== Screen " + number + ": " + activity.getClass().getSimpleName());
		for (String text : AppHost.visibleTexts(root)) {
			System.out.println("   " + text);
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + number + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   (screenshot: " + file + ")");
	}
}
