/*
 * Lists the supported interstitial sizes, each with a width, height and ad type id, and lets them
 * travel in Intent extras as Parcelables. writeToParcel stores only the constant's ordinal, so a
 * reader has to turn that int back into a constant by position. Reordering or inserting constants
 * therefore changes which size a written value reads back as.
 */
package com.obderen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

public enum InterstitialSize implements Parcelable {

    SIZE_300x250(300, 250, 0x06),
    SIZE_320x480(320, 480, 0x07),
    SIZE_480x320(480, 320, 0x08),
    SIZE_768x1024(768, 1024, 0x09),
    SIZE_1024x768(1024, 768, 0x0a);

    private int width, height, adTypeId;

    static {
        EnumSet.of(SIZE_300x250, SIZE_320x480, SIZE_480x320, SIZE_768x1024, SIZE_1024x768);
    }

    private InterstitialSize(int width, int height, int adTypeId) {
        this.width = width;
        this.height = height;
        this.adTypeId = adTypeId;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // For example, SIZE_300x250 prints as "[InterstitialSize width=300 height=250
        // adTypeId=6]".
        return String.format("[InterstitialSize width=%d height=%d adTypeId=%d]", width, height, adTypeId);
    }

    public static final Creator<InterstitialSize> CREATOR = new InterstitialSizeCreator();

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ordinal());
    }

}
