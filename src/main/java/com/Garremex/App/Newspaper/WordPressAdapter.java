/*
 * Shows note items in a list using one of two row layouts: a text row with excerpt, title and
 * date, or an image row with a title and a downloaded picture. Items are appended with addItem or
 * addSectionHeaderItem, and the positions of header items drive getItemViewType. getView inflates
 * a fresh view on every call and never reuses convertView. It chooses the layout from the item's
 * excerpt and attachment count, and image rows start a DownloadImage task that decodes in the
 * background and sets the bitmap on the UI thread.
 */
package com.Garremex.App.Newspaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.Player.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.TreeSet;

public class WordPressAdapter extends BaseAdapter {

	private ArrayList<NoteItem> mData = new ArrayList<NoteItem>();
	/**
	 * Indexes into mData of the header items; clearData empties both collections together so these
	 * indexes stay valid.
	 */
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
	int realNumber=0;
	int numberForSection=100;
	private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
	private LayoutInflater mInflater;

	Context context;
	public WordPressAdapter(Context context) {
		this.mInflater = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
	}

	/** clear data from adapter */
	public void clearData() {
		mData.clear();
		sectionHeader.clear();
		notifyDataSetChanged();
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}
	public void addItem(final NoteItem item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void addSectionHeaderItem(final NoteItem item) {
		mData.add(item);
		// Records the index of the item just appended; for example, the third item added is
		// recorded as 2.
		sectionHeader.add(mData.size()-1);
		notifyDataSetChanged();
	}

	@Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, both inside the count of 2 from getViewTypeCount.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public NoteItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view=null;
		// set once an image download has been started for this row
		Boolean dd=false;
		// only the image layout loads pictures
		Boolean loadImage;
		 
		// A text row needs a non-empty excerpt and at most five attachments; an item with an
		// excerpt but six attachments gets the image layout.
		if(!mData.get(position).getExcerpt().equalsIgnoreCase("") && mData.get(position).getAttachments().size()<=5){
			 
		// Both branches inflate the same layout, so the every-third-row test (positions 2, 5, 8…)
		// does not change the result.
		if( ((position+1) % 3) == 0 && position!=0){
		
			view = mInflater.inflate(R.layout.snippet_item1, null);
		}
           else{
        	    view = mInflater.inflate(R.layout.snippet_item1, null);

       }
           
               
			holder.textView = (TextView) view.findViewById(
								android.support.v4.R.id.text);
			holder.titleView = (TextView) view.findViewById(
					android.support.v4.R.id.title);
			holder.dateView = (TextView) view.findViewById(R.id.text_date);
			
			holder.textView.setText(Html.fromHtml(mData.get(position).getExcerpt()));
			
			holder.titleView.setText(Html.fromHtml(mData.get(position).getTitle()));
			
			// Keeps the first ten characters of the date, so the date text must have at least ten.
			holder.dateView.setText(Html.fromHtml(mData.get(position).getDate()).subSequence(0, 10));
		
                     
			holder.textView.setEllipsize(TextUtils.TruncateAt.END);
			holder.textView.setMaxLines(3);
			
			view.setTag(holder);
        // Text rows never start a download.
        loadImage=false;
		}
		else{
			
			view = mInflater.inflate(R.layout.snippet_item_imagen, null);
			
			
			holder.titleView = (TextView) view.findViewById(
					android.support.v4.R.id.title);
			
			holder.titleView.setText(Html.fromHtml(mData.get(position).getTitle()));
			loadImage=true; 
		} 
		holder.iconView = (ImageView) view.findViewById(
				android.support.v4.R.id.icon);

	if (mData.get(position).getAttachments().size()>0){
		 
		// Non-image attachments are skipped, and the loop stops at the first image attachment.
		for(int j=0; j<mData.get(position).getAttachments().size(); j++){
			
			Attachment att=(Attachment) mData.get(position).getAttachments().get(j);
			if(att.mimeType==Attachment.MimeType.IMAGE){
				
				if (!att.getImages().isEmpty() && loadImage) {
					
					NoteImage image=(NoteImage) att.getImages().get(0);
					// Tries large, then full, medium and thumbnail; the second argument is the
					// decode sample factor.
					if(!image.getLarge().equalsIgnoreCase("")){
							new DownloadImage(holder.iconView,2).execute(image.getLarge());
					}
					else if(!image.getFull().equalsIgnoreCase("")){
						new DownloadImage(holder.iconView,3).execute(image.getFull());
					}
					else if(!image.getMedium().equalsIgnoreCase("")){
						new DownloadImage(holder.iconView,2).execute(image.getMedium());
					}
					else if(!image.getThumbnail().equalsIgnoreCase("")){
						new DownloadImage(holder.iconView,2).execute(image.getThumbnail());
						
					}
				
					
					// Set even when all four URLs are empty, which leaves the icon visible with no
					// download.
					dd=true;
					
				}
			break;}
			
			}

	// Hides the icon when no download was started, for example on text rows that have attachments.
	if (dd==false)
	{	
		holder.iconView.setVisibility(View.GONE);
	}
	}
	else if (!mData.get(position).getExcerpt().equalsIgnoreCase("")){
		holder.iconView.setVisibility(View.GONE);
	} 
		
		view.setTag(holder);
		return view;
	}

	/**
	 * Downloads one URL off the main thread and hands the bitmap to the ImageView captured at
	 * creation.
	 */
	private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

		ImageView imgView;

		String imageURL;
		int size=1; 
		public DownloadImage(ImageView imgView,int size) {

			this.imgView = imgView;
			this.size = size; 


		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();


		}

		@Override
		protected Bitmap doInBackground(String... arg0) {

			Bitmap bitmap = null;
			InputStream input = null;
			imageURL = arg0[0];
			try {

				// Download Image from URL

				input = new URL(imageURL).openStream();

				// Decode Bitmap, downsampled by the requested factor

				BitmapFactory.Options options = new BitmapFactory.Options();

                // A factor of 2 halves width and height, so the decoded bitmap has about a quarter
                // of the pixels.
                options.inSampleSize = this.size;

                bitmap = BitmapFactory.decodeStream(input, null, options);

			} catch (Exception e) {

				// Any failure, such as a bad URL, network error or decode error, leaves bitmap
				// null.
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException ignored) {
					}
				}
			}
			return bitmap;
		}

		@Override

		protected void onPostExecute(Bitmap result) {

			// A null result leaves the view unchanged.
			if(result!=null){
				imgView.setImageBitmap(result);
			}

		}
	}


	public static class ViewHolder {
		public TextView textView,titleView,dateView;
		public ImageView iconView;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	
}
