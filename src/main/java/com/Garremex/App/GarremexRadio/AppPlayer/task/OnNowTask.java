/*
 * Fetches one response through the inherited request and parses it with DarOnNow's own parser,
 * returning the parsed model. Any exception from fetch or parse is printed and leaves the result
 * null.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarOnNow;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

@Deprecated
public class  OnNowTask extends DarTask{

	public OnNowTask(BaseRequest request, DarTaskResponseListener listener) {
		super(request, listener);
	}

	@Override
	protected DarModel doInBackground(String... params) {
		DarOnNow result = null;
		try {
			String response = request.fetch();
			DarOnNow.Parser parser = new DarOnNow.Parser();
			result = parser.parse(response);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	
	

}
