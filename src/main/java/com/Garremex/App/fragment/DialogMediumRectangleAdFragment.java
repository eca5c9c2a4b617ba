/*
 * Builds a title-less dialog that holds a medium-rectangle banner from the Google Mobile Ads SDK.
 * onCreateDialog sets up the AdView and starts a load, and the listener shows the view once an ad
 * arrives. onStart then stretches the window to full width. On dismissal the fragment unregisters
 * its audio-ad receiver if it holds one.
 */
package com.Garremex.App.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.Player.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialogMediumRectangleAdFragment extends DialogFragment { 

    public static final String AD_URL_EXTRA = "ad_url_extra";
    public static final String AD_IMAGE_URL = "ad_image_url";

    private DisplayImageOptions displayImageOptions;
    private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public static DialogMediumRectangleAdFragment newInstance() {
        final DialogMediumRectangleAdFragment f = new DialogMediumRectangleAdFragment();
        return f;
    }
   
	
    @Override
    public void onStart() {
        super.onStart();
        
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Run in onStart, after the dialog has its window, so the dialog fills the screen
            // width and takes only the height its content needs.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
           
        }
    }
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_iRadio_Dialog);
        // A window feature has to be requested before setContentView, or the call fails; here it
        // removes the title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_meidum_rectangle_ad);
        // Lets the back key close the dialog.
        setCancelable(true);

        final AdView ad = (AdView) dialog.findViewById(R.id.ad_view);
        
        
        // If setting the unit id or size throws, the error is only logged, and the listener and
        // load below still run.
        try {
        	ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        	ad.setAdSize(AdSize.MEDIUM_RECTANGLE);

            
		} catch (Exception e) {
        	Log.i("Exception_IRADIO", e.toString());
        	
		}

        // The ad view becomes visible only from this callback, so nothing is shown for it unless a
        // load succeeds.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.setVisibility(View.VISIBLE);
                
            }
        });

        // Initiate a generic request to load it with an ad
        ad.loadAd(new AdRequest.Builder().build());

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Unregisters only when a receiver is held and the fragment is still attached, since
        // getActivity() is null after detach.
        if (audioAdEndedReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(audioAdEndedReceiver);
        }

        super.onDismiss(dialogInterface);
    }

    private void loadAd(final String adUrl,final String imageUrl,final Dialog dialog) {
        

        final ImageView ad_img = (ImageView) dialog.findViewById(R.id.img_album_art);
        imageLoader.displayImage(imageUrl, ad_img, displayImageOptions);

        if(adUrl == null || adUrl.equals("")) {
            return;
        }

        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adUrl));
                startActivity(intent);
            }
        });
    }
}
