/*
 * Fetches autocomplete suggestions off the UI thread by running the shared request and parsing its
 * text into a DarAutocompleteList. DarTask's onPostExecute then hands that model to the listener.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarAutocompleteList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class AutocompleteTask extends DarTask {

    public AutocompleteTask(BaseRequest request, DarTaskResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected DarModel doInBackground(String... params) {
        try {
            String response = request.fetch();
            DarAutocompleteList.Parser parser = new DarAutocompleteList.Parser();
            DarModel list = parser.parse(response);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
