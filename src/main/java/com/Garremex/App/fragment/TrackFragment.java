/*
 * Declares an empty support-library fragment with no layout or behavior.
 */
package com.Garremex.App.fragment;

import android.support.v4.app.Fragment;

public class TrackFragment extends Fragment {
}
