/*
 * An empty support-library Fragment subclass that adds no behaviour.
 */
package com.Garremex.App.fragment;

import android.support.v4.app.Fragment;

public class iRadioFMServiceFragment extends Fragment {
}
