/*
 * Lists countries from the static countries field, with a second list of starred countries whose
 * carrier id is not -1, and a text box that narrows the main list by name prefix. Picking from
 * either list opens a confirmation dialog. Confirming saves the carrier id (the list's default
 * carrier when the country's is -1) and the country id to preferences, starts SplashActivity and
 * finishes the hosting activity. CountriesAdapter keeps its own copies of the list so it can
 * filter and rebuild them, plus a first-letter index for fast scrolling. If countries is null when
 * the view is created, displayListView returns before wiring any adapter.
 */
package com.Garremex.App.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.Garremex.App.activities.SplashActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.mobzillaservice.GarremexCountriesList;
import com.seldarel.client.model.mobzillaservice.GarremexCountry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class CountriesFragment extends ListFragment{
	
	public static final String COUNTRIES_LIST = "countriesList";
	
	private ArrayList<ModelSupport> starredCountriesList;
	private View view;
	private CountriesAdapter countriesAdapter = null;
	private EditText countryEditText;
	/**
	 * Static, so it is filled from outside before this fragment shows; it is also read later for
	 * the default carrier id.
	 */
	public static GarremexCountriesList countries;
	/**
	 * The list actually displayed, set from countries when the view is built.
	 */
	private GarremexCountriesList countriesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_countries, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Hidden until displayListView creates countriesAdapter, because the text watcher calls
        // that adapter on every keystroke.
        view.findViewById(R.id.autoCompleteCountries).setVisibility(View.GONE);
        init();

        displayListView(countries);
    }

    public void init() {
    	
		countryEditText = (EditText) view.findViewById(R.id.autoCompleteCountries);
		
		countryEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Each change refilters the main list; Filter runs the matching on a worker thread
				// and publishes on the UI thread.
				countriesAdapter.getFilter().filter(text.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});	
		
	}
    
    /**
     * Display the country list and the starred countries list
     * @param countries the countries GarremexCountriesList
     */
    private void displayListView(GarremexCountriesList countries) {
    	countriesList = countries;
    	// With no data, the lists stay unwired and the visibility changes below never run.
    	if(countriesList == null) return;
		starredCountriesList = new ArrayList<ModelSupport>();
		Collator collator = Collator.getInstance();
    	collator.setStrength(Collator.PRIMARY);
    	int i=0;
    	for (ModelSupport item: countriesList){
			GarremexCountry country = (GarremexCountry)item;
			// countries with a carrier id of -1 are not starred
			if (country.getCarrierId() != -1) {
				// Appending with i++ keeps the starred entries in the same order as the full list.
				starredCountriesList.add(i++, country);
			}
		}
    	
		// Each adapter copies its input, so filtering the main list never touches the starred list
		// or the shared countries.
		countriesAdapter = new CountriesAdapter(getActivity(), 
				R.layout.country_item, 
				countriesList);
		
		CountriesAdapter starredCountriesAdapter = new CountriesAdapter(getActivity(), 
				R.layout.country_item, 
				starredCountriesList);
		
		ListView starredListView = (ListView) view.findViewById(R.id.starred_list); 
		starredListView.setAdapter(starredCountriesAdapter);
		starredListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            	// Reading the item through parent takes it from the starred adapter, whose
            	// positions differ from the main list.
            	final GarremexCountry garremexCountry = (GarremexCountry) parent.getItemAtPosition(position);
            	confirmSelection(garremexCountry);
            }			
		});
		
		// ListFragment's own list, which also receives onListItemClick below.
		ListView countryListView = getListView(); 
		countryListView.setAdapter(countriesAdapter);
        countryListView.setTextFilterEnabled(true);

        // Typing is allowed only now that countriesAdapter exists.
        countryEditText.setEnabled(true);
        
        view.findViewById(R.id.lists_container).setVisibility(View.VISIBLE);
        view.findViewById(R.id.autoCompleteCountries).setVisibility(View.VISIBLE);
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);

        countriesAdapter.notifyDataSetChanged();
    }
    
    /**
   	 * Call back on the user's selection of a list item
   	 * Asks the user to confirm the selected country
   	 */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

      // Filtering rebuilds the adapter's contents with clear and add, so getItem follows the
      // filtered rows shown.
      final GarremexCountry garremexCountry = (GarremexCountry) countriesAdapter.getItem(position);
      confirmSelection(garremexCountry);
    }
    
    private void confirmSelection(final GarremexCountry garremexCountry) {
    	final Dialog confirmationDialog = new Dialog(getActivity());

        confirmationDialog.setContentView(R.layout.custom_confirmation_dialog);
        confirmationDialog.setTitle(R.string.confirm_title);


        // Not cancelable, so only the OK and Cancel buttons close it.
        confirmationDialog.setCancelable(false);
        TextView text = (TextView) confirmationDialog.findViewById(R.id.custom_alert_message);
        // The country name fills the placeholder in the confirmation message.
        text.setText(getResources().getString(R.string.confirm_message, garremexCountry.getName()));
        Button dialogButton = (Button) confirmationDialog.findViewById(R.id.custom_positive_button);
        dialogButton.setText(R.string.alert_dialog_ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmationDialog.cancel();
				// The dialog is closed first so it does not outlive the activity finished in
				// onCountrySelected.
				CountriesFragment.this.onCountrySelected(garremexCountry);				
			}
		});
        
        Button negativeButton = (Button) confirmationDialog.findViewById(R.id.custom_negative_button);
        negativeButton.setText(R.string.alert_dialog_cancel);
        negativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmationDialog.cancel();
			}
		});
    	confirmationDialog.show();
    }
    
    /**
    * When a country is selected, set the country id and the carrier id shared prefs
    * and start SplashActivity
    * @param garremexCountry The selected GarremexCountry
    */
   private void onCountrySelected(GarremexCountry garremexCountry) {
		// A starred country with carrier 7 saves 7; a country with carrier -1 saves the list's
		// default carrier id.
		final int carrierId = garremexCountry.getCarrierId() == -1 ? countries.getDefaultCarrierId() : garremexCountry.getCarrierId();
		iRadioPreferences.saveInt("carrier_id", carrierId);
		iRadioPreferences.saveInt("country_id", garremexCountry.getId());
		startActivity(new Intent(getActivity(), SplashActivity.class));
		// Finishing removes the country picker from the back stack once SplashActivity starts.
		getActivity().finish();
   }
   
   public interface ListItem {
	    public final static int TYPE_HEADER = 0;
	    public final static int TYPE_ITEM = 1;
	    public final static int TYPE_COUNT = 2;
	    public int getViewType();
	    public View getView(LayoutInflater inflater, View convertView);
	}

    /**
     * Serves the full and starred lists and filters by name prefix, with SectionIndexer for
     * fast-scroll letters.
     */
    private class CountriesAdapter extends ArrayAdapter<ModelSupport> implements SectionIndexer {

		/**
		 * Unfiltered snapshot that every filter pass starts from.
		 */
		private ArrayList<ModelSupport> originalList;

    	/**
    	 * Current visible rows, read by getView and getCount and replaced after each filter pass.
    	 */
    	private ArrayList<ModelSupport> countryList;
    	private HashMap<String, Integer> alphaIndexer;
    	private String[] sections;


    	private CountryFilter filter;
        /**
         * Constructor for CountriesAdapter
         * @param context
         * @param layout
         * @param countries
         */
        public CountriesAdapter(final Context context, int layout, final ArrayList<ModelSupport> countries) {
            // The superclass, countryList and originalList each get their own copy, so the
            // caller's list is never changed.
            super(context, layout, new ArrayList<ModelSupport>(countries));
        	countryList = new ArrayList<ModelSupport>();
            countryList.addAll(countries);
            originalList = new ArrayList<ModelSupport>();
            originalList.addAll(countries);
            
            initializeIndexer();
        }
        
        /**
         * Maps each first character to a position; later entries overwrite earlier ones, so for
         * Albania at 0 and Algeria at 1 the section A points at 1.
         */
        private void initializeIndexer() {
            alphaIndexer = new HashMap<String, Integer>();
            int size = countryList.size();
 
            for (int x = 0; x < size; x++) {
            	GarremexCountry garremexCountry = (GarremexCountry) countryList.get(x);
                String ch = garremexCountry.getName().substring(0, 1);
                alphaIndexer.put(ch, x);
            }
 
            Set<String> sectionLetters = alphaIndexer.keySet();
 
            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
 
            // Sections are sorted by String's natural order, which is by character code.
            Collections.sort(sectionList);
            
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
        


        // Get the current country's filter.
		@Override
        public Filter getFilter() {
            // One filter instance is created lazily and reused for every query.
            if (filter == null){
                filter = new CountryFilter();
            }
            return filter;
        }
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup container) {
        	View v = convertView;
        	ViewHolder holder;
        	
        	// If view is first created
            if (v == null) {
   
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.country_item, container, false);

                holder = new ViewHolder();
                holder.countryName = (TextView) v.findViewById(R.id.lbl_country);
				v.setTag(holder);
            } else {
            	holder = (ViewHolder)v.getTag();
            }
            
            // Rows come from countryList, the filtered view, not the superclass's list.
            final GarremexCountry country = (GarremexCountry) countryList.get(position);
            
            if (country != null) {
            	holder.countryName.setText(country.getName());
            }

           return v;
        }

        @Override
        public int getCount() {
        	return countryList.size();
        }
        
        private class ViewHolder {
        	public TextView countryName;
        }

        
        /**
         * Custom filter to make a string with any capital letter match
         *
         */
        private class CountryFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
            	
                // The query is lowercased once so names can be compared lowercased too.
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();

                // if filter is empty, pass the full country list along
                if(constraint != null && constraint.toString().length() > 0)   {
                	
                	// make array list to accommodate the filtered results     
                	ArrayList<ModelSupport> filteredItems = new ArrayList<ModelSupport>();  
                	
                    for(int i = 0, l = originalList.size(); i < l; i++)   {
                        GarremexCountry country = (GarremexCountry)originalList.get(i);
                        // add the country if its name starts with the string, ignoring case
                        if(country.getName().toString().toLowerCase().startsWith(constraint.toString()))
                        	filteredItems.add(country);
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                }
                else {
                    synchronized(this)
                    {
                        result.values = originalList;
                        result.count = originalList.size();
                    }
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            	
                // The superclass list is cleared and refilled so getItem positions match the rows
                // drawn from countryList.
                countryList = (ArrayList<ModelSupport>)results.values;
                notifyDataSetChanged();
                clear();
                
                for(int i = 0, l = countryList.size(); i < l; i++)
                	add(countryList.get(i));
                notifyDataSetInvalidated();
            }
        }


		@Override
		public int getPositionForSection(int section) {
			
	        // Returns the position stored for that letter in alphaIndexer.
	        String letter = sections[section];
	        return alphaIndexer.get(letter);
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0.
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		@Override
		public int getViewTypeCount() {
			// ListItem.TYPE_COUNT is 2.
			return ListItem.TYPE_COUNT;
		}


    }

}
