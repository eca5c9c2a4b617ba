/*
 * Declares a support-library Fragment that adds nothing to its base class.
 */
package com.Garremex.App.fragment;

import android.support.v4.app.Fragment;

public class FragmentActionBar extends Fragment {
}
