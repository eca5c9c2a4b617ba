/*
 * Fetches a response through the inherited request and turns it into a DarSongRecoTwoList with
 * that class's own parser. The list is returned, or null if fetching or parsing threw; the
 * exception is only printed.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwoList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.BaseRequest;

public class RecoTwoTask extends DarTask {

	public RecoTwoTask(BaseRequest request,DarTaskResponseListener listener) {
		super(request,listener);
	}

	@Override
	protected DarModel doInBackground(String... params) {
		DarSongRecoTwoList songsList = null ;
		try {
			String response = request.fetch();
			DarSongRecoTwoList.Parser parser = new DarSongRecoTwoList.Parser();
			songsList = parser.parse(response);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return songsList;
	}

	
	
	
	
	
}
