/*
 * Builds a scrolling text view in code, then fetches the carrier's terms on a background AsyncTask
 * and shows them as styled HTML once they arrive. Any failure leaves the text empty and shows no
 * message.
 */
package com.Garremex.App.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Garremex.App.util.iRadioPreferences;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetEULAParser;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.FactoryDispatcher.FactoryType;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexEula;

/**
 * Shows the terms of use of the user's carrier, as getEULA gives them.
 */
public class TermsActivity extends AppCompatActivity {

	private TextView terms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		terms = new TextView(this);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(terms);
		setContentView(scroll);
		// With no saved carrier, the task sends "-1" as the carrier id.
		new GetEulaTask().execute(String.valueOf(iRadioPreferences.getInt("carrier_id", -1)));
	}

	private class GetEulaTask extends AsyncTask<String, Void, GarremexEula> {

		@Override
		protected GarremexEula doInBackground(String... carrierId) {
			try {
				GarremexResponse response = new GetEULAParser(carrierId[0]).parse();
				// An error reply and any thrown exception both end as null, which onPostExecute
				// treats as nothing to show.
				if (response.isError()) {
					return null;
				}
				ModelFactory modelFactory = new FactoryDispatcher(FactoryType.GARREMEX).getModelFactory();
				return (GarremexEula) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_EULA,
						response.getResponse(), ModelFactory.SourceType.XML);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(GarremexEula eula) {
			// Runs on the main thread, so the text view can be set here.
			if (eula != null) {
				// Html.fromHtml turns the HTML markup of the terms into styled text for the view.
				terms.setText(Html.fromHtml(eula.getContent()));
			}
		}
	}
}
