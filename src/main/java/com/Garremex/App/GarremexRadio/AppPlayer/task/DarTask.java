/*
 * Base for background tasks that each run one BaseRequest off the UI thread and deliver one
 * DarModel to a listener. Subclasses supply doInBackground, and this class forwards whatever it
 * returns, including null on failure, from onPostExecute on the UI thread.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import android.os.AsyncTask;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

abstract public class DarTask extends AsyncTask<String, String, DarModel> {

    private DarTaskResponseListener listener;
    protected BaseRequest request;

    public interface DarTaskResponseListener {
        public void handleTaskReponse(DarModel darModel);
    }

    public DarTask(BaseRequest request, DarTaskResponseListener listener) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected void onPostExecute(DarModel model) {
        try {
            // With a null listener the NullPointerException is only printed and the result is
            // dropped. An NPE thrown inside the handler is swallowed the same way.
            listener.handleTaskReponse(model);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
}
