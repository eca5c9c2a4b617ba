/*
 * Runs a BaseRequest on an AsyncTask. The SOAP call runs in doInBackground, off the main thread,
 * and the result is handed back to the request in onPostExecute on the main thread. The result may
 * be null when the call failed.
 */
package com.seldarel.adnetwork.request;

import android.os.AsyncTask;

import com.seldarel.adnetwork.model.BaseResponseComposite;

public class AsyncRequest extends AsyncTask<Integer, Integer, BaseResponseComposite> {

	private BaseRequest request;

	public AsyncRequest(BaseRequest request) {
		this.request = request;
	}

	@Override
	protected BaseResponseComposite doInBackground(Integer... params) {
		return request.execute();
	}
	
	@Override
	protected void onPostExecute(BaseResponseComposite result) {
		request.asyncRequestFinished(result);
	}
}
