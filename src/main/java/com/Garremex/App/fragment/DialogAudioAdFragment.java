/*
 * Shows a full-dialog image ad while an audio ad plays, and opens the ad link when the image is
 * tapped if a link was given. The ad and image URLs travel in the arguments bundle set by
 * newInstance. onCreateDialog registers a broadcast receiver, and when it reports that the audio
 * ad ended the dialog dismisses itself. onDismiss unregisters that receiver. The dialog is not
 * cancelable, so the user cannot close it with back or an outside touch.
 */
package com.Garremex.App.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Dialog that shows a static ad while an audio ad is being played
 *
 */
public class DialogAudioAdFragment extends DialogFragment implements AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver {
	public static final String AD_URL_EXTRA = "ad_url_extra";
	public static final String AD_IMAGE_URL = "ad_image_url";
	
	/**
	 * Shared ImageLoader singleton.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayImageOptions;

	private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
	
	public static DialogAudioAdFragment newInstance(String url, String imageUrl) {
		DialogAudioAdFragment dialog = new DialogAudioAdFragment();
		Bundle args = new Bundle();
		args.putString(AD_URL_EXTRA, url);
		args.putString(AD_IMAGE_URL, imageUrl);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Theme_iRadio_Dialog);
		// The no-title feature must be requested before setContentView adds content to the window.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_audio_ad);
		
        // Set on the fragment so back presses and outside touches do not close the dialog.
        setCancelable(false);
        
        // The placeholder shows while loading and for empty or failed URLs; resetting the view
        // clears any earlier image first.
        displayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.placeholder_iradio)
		.showImageForEmptyUri(R.drawable.placeholder_iradio)
		.showImageOnFail(R.drawable.placeholder_iradio)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.build();
        
        audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
        // Registered before the ad loads so an early end broadcast still closes the dialog.
        getActivity().registerReceiver(audioAdEndedReceiver, audioAdEndedReceiver.getBroadcastIntent());
        
        loadAd(getArguments().getString(AD_URL_EXTRA), getArguments().getString(AD_IMAGE_URL), dialog);
        return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Unregisters only if the receiver was created and the fragment is still attached to an
		// activity.
		if(audioAdEndedReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(audioAdEndedReceiver);
		}
		super.onDismiss(dialog);
	}
	
	/**
	 * Load the ad image to the image view, view is stored in the dialog passed
	 * @param adUrl URL opened when the image is clicked
	 * @param imageUrl URL of image file
	 * @param dialog dialog that contains the image view
	 */
	private void loadAd(final String adUrl, final String imageUrl, Dialog dialog) {
		ImageView v = (ImageView) dialog.findViewById(R.id.img_album_art);

		imageLoader.displayImage(
        		imageUrl, 
				v, 
				displayImageOptions);
		
		// With a null or empty link the image is not clickable.
		if (adUrl != null && !adUrl.equals("")) {
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_VIEW lets the system choose an app, such as a browser, for the link.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(adUrl));
					startActivity(i);
				}
			});
		}
		
	}

	@Override
	public void onAudioAdEnded(Intent intent) {
		// The broadcast can arrive after the activity saved its state, when a plain dismiss would
		// throw IllegalStateException.
		dismissAllowingStateLoss();
	}
	
}
