/*
 * Shows the favorites home tab: it inflates a layout with four tappable rows and sends each tap to
 * the hosting activity. The fragment keeps no state of its own. Each listener casts getActivity()
 * to NewHomeActivity when it is clicked, so the fragment must be hosted by that activity and
 * clicks must arrive while it is attached.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.activities.NewHomeActivity;
import com.Garremex.Player.R;

public class NewHomeFavoritesFragment extends Fragment implements HomeActivity.HomeFragment{


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("OS_TEST","onCreateView NewHomeFavoritesFragment");
        // Passing false for attachToRoot lets the fragment manager add the returned view to the
        // container itself; passing true would return the container instead of the fragment's own
        // layout.
        return inflater.inflate(R.layout.fragment_new_favorites, container, false);
    }

    /**
     * The listeners are wired here because the rows exist only once the view is inflated. Each one
     * resolves the activity at click time, not at setup, so it always reaches the current host.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((RelativeLayout)view.findViewById(R.id.btn_custom_stations)).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ((NewHomeActivity)getActivity()).showCustomStations();
                    }
                });
        Log.i("OS_TEST","onViewCreated NewHomeFavoritesFragment");
        ((RelativeLayout)view.findViewById(R.id.relative_favorite_stations)).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ((NewHomeActivity)getActivity()).showFavoriteStations();
                    }
                });
        ((RelativeLayout)view.findViewById(R.id.relative_favorite_songs)).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ((NewHomeActivity)getActivity()).showFavoriteSongs();
                    }
                });
        ((RelativeLayout)view.findViewById(R.id.relative_favorite_artists)).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ((NewHomeActivity)getActivity()).showFavoriteArtist();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns a string resource id rather than text, so the HomeActivity side resolves the title
     * for the current locale.
     */
    @Override
    public int getTitle() {
        return R.string.tab_top_channels;
    }
}
