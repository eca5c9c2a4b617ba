/*
 * Builds image URLs by choosing a size folder from the screen density and appending the caller's
 * path. The two methods share the same logic with separate tables, one for channel art and one for
 * album art. Density is matched by exact float equality, and any unmatched value falls back to the
 * XHDPI folder. For a density of 1.5, channel art uses the "150/" folder and album art uses
 * "160/".
 */
package com.Garremex.App.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class iRadioUtils {

    /**
     * The folder ends with a slash, so a path without a leading slash gives a single separator,
     * e.g. density 2.0 and path "x.png" ends in "200/x.png".
     */
    public static String getUrlForDensity(Context context, String path){

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        String url;
        // Exact equality works for standard buckets because density is dpi divided by 160, e.g.
        // 240/160 = 1.5; a 420 dpi screen gives 2.625, matches nothing and takes the fallback.
        if (density == Density.LDPI.value) {
            url = "http://media.example/o2/channel_art/" + Density.LDPI.folder;
        } else if(density ==  Density.MDPI.value) {
            url = "http://media.example/o2/channel_art/" + Density.MDPI.folder;
        } else if(density ==  Density.HDPI.value) {
            url = "http://media.example/o2/channel_art/" + Density.HDPI.folder;
        } else if(density ==  Density.XHDPI.value) {
            url = "http://media.example/o2/channel_art/" + Density.XHDPI.folder;
        } else if(density ==  Density.XXHDPI.value) {
            url = "http://media.example/o2/channel_art/" + Density.XXHDPI.folder;
        } else if(density ==  Density.XXXHDPI.value) {
            url = "http://media.example/o2/channel_art/" + Density.XXXHDPI.folder;
        }
        else {
            // Fallback for any unmatched density, including in-between values such as 1.33 and
            // 2.625.
            url = "http://media.example/o2/channel_art/" + Density.XHDPI.folder;
        }

        return  url + path;
    }


    /**
     * Same matching as getUrlForDensity but with the coarser album-art table, e.g. density 4.0
     * selects "300/".
     */
    public static String getUrlForAlbumArtDensity(Context context, String path){

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        String url;
        if (density == AlbumArtDensity.LDPI.value) {
            url = "http://media.example/o2/album_art/" + AlbumArtDensity.LDPI.folder;
        } else if(density ==  AlbumArtDensity.MDPI.value) {
            url = "http://media.example/o2/album_art/" + AlbumArtDensity.MDPI.folder;
        } else if(density ==  AlbumArtDensity.HDPI.value) {
            url = "http://media.example/o2/album_art/" + AlbumArtDensity.HDPI.folder;
        } else if(density ==  AlbumArtDensity.XHDPI.value) {
            url = "http://media.example/o2/album_art/" + AlbumArtDensity.XHDPI.folder;
        } else if(density ==  AlbumArtDensity.XXHDPI.value) {
            url = "http://media.example/o2/album_art/" + AlbumArtDensity.XXHDPI.folder;
        } else if(density ==  AlbumArtDensity.XXXHDPI.value) {
            url = "http://media.example/o2/album_art/" + AlbumArtDensity.XXXHDPI.folder;
        }
        else {
            url = "http://media.example/o2/album_art/" + AlbumArtDensity.XHDPI.folder;
        }

        return  url + path;
    }

    /**
     * value is the density factor matched against DisplayMetrics.density; folder is the path
     * segment, ending in a slash.
     */
    private enum Density{
        LDPI(0.75f,"75/"), MDPI(1.0f,"100/"), HDPI(1.5f,"150/"), XHDPI(2.0f,"200/"), XXHDPI(3.0f,"300/"), XXXHDPI(4.0f,"400/");
        public float value;
        public String folder;

        Density(float density, String folder){
            this.value = density;
            this.folder = folder;
        }
    }

    /**
     * Pairs of densities share a folder: LDPI and MDPI use "85/", HDPI and XHDPI "160/", XXHDPI
     * and XXXHDPI "300/".
     */
    private enum AlbumArtDensity{
        LDPI(0.75f,"85/"), MDPI(1.0f,"85/"), HDPI(1.5f,"160/"), XHDPI(2.0f,"160/"), XXHDPI(3.0f,"300/"), XXXHDPI(4.0f,"300/");
        public float value;
        public String folder;

        AlbumArtDensity(float density, String folder){
            this.value = density;
            this.folder = folder;
        }
    }

}
