/*
 * Supplies autocomplete rows of artist names. getSuggestions starts an autocomplete request for
 * the typed prefix after asking any earlier request to cancel. handleTaskReponse, called back with
 * the result, replaces the adapter's own results list and notifies the view. Count, items and rows
 * all read that list rather than the base adapter's storage, which is created empty and never
 * filled.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarAutocompleteList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarAutocompleteResult;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.request.AutocompleteRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.AutocompleteTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.Player.R;

import java.util.ArrayList;

//Where suggestions come from
public class SuggestionAdapter extends ArrayAdapter<DarModel> implements DarTask.DarTaskResponseListener {

    private DarTask getSuggestionsTask;
    private ArrayList<DarModel> results = new ArrayList<DarModel>();
    public SuggestionAdapter(Context context){
        super(context, R.layout.list_item_suggestion);
    }


    @Override
    public int getCount(){
        // The null check guards the count, but results is created at construction and only cleared
        // afterwards, so in practice it is never null.
        return results == null ? 0 : results.size();
    }

    @Override
    public DarModel getItem(int position) {
        return results.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every row is newly inflated, and each item must be a DarAutocompleteResult for this cast
        // to succeed.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_suggestion, parent, false);
        ((TextView) view.findViewById(R.id.lbl_title)).setText(((DarAutocompleteResult)getItem(position)).artist); //populates artist

        return view;
    }


    //populates the dropdown box
    public void getSuggestions(String prefix) {

        if (getSuggestionsTask != null)
            getSuggestionsTask.cancel(true);
        // Only leading whitespace is removed, e.g. "  the beat " becomes "the beat "; prefix must
        // be non-null, or replaceAll throws.
        prefix = prefix.replaceAll("^(\\s+)", "");
        getSuggestionsTask = new AutocompleteTask(new AutocompleteRequest(prefix, true), this);
        getSuggestionsTask.execute();
    }

    @Override
    public void handleTaskReponse(DarModel response) {
        /* Update the view with the new model */
        results.clear();
        if (response != null) {
            // Replaces the old suggestions wholesale; a null response leaves the list empty, so
            // the dropdown shows no rows.
            results.addAll((DarAutocompleteList) response);
        }

        notifyDataSetChanged();
    }
}
