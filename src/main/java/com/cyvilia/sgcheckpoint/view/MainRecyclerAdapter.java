/*
 * Fills a vertical list with camera cards and ad cards from an array of camera entries. The
 * constructor starts one background bitmap task per entry with a location, handing it the adapter
 * and the entry's index. updateData swaps in a new entry and redraws that row. Binding writes the
 * row index into the image and button tags, and the click handlers read it back to open the zoom
 * or map screen. The click handlers depend on the context that onCreateViewHolder stores.
 */
package com.cyvilia.sgcheckpoint.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvilia.sgcheckpoint.R;
import com.cyvilia.sgcheckpoint.model.TrafficCamInfo;
import com.cyvilia.sgcheckpoint.task.BitmapServices;

public class MainRecyclerAdapter extends
		RecyclerView.Adapter<MainRecyclerAdapter.ViewHolder> {
	public static final int CONTENT_TYPE = 0;
	public static final int AD_TYPE = 1;
	
	/**
	 * Never read within this class; the zoom screen gets its referrer from each entry instead.
	 */
	private String Referrer = "";

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout thisCardView;

		public ViewHolder(LinearLayout v) {
			super(v);
			thisCardView = v;
		}
	}

	/**
	 * Indexed directly by list position, so its length is the row count, ad rows included.
	 */
	private TrafficCamInfo[] mDataset;
	/**
	 * Taken from the parent in onCreateViewHolder and used later by the click handlers, so no
	 * click can work before a holder has been created.
	 */
	private Context context;
	/**
	 * Holds only the most recently created holder; each call to onCreateViewHolder overwrites it
	 * and then returns it.
	 */
	private ViewHolder viewHolder;

	public MainRecyclerAdapter(TrafficCamInfo[] myDataset) {
		mDataset = myDataset;
		// Entries with a null location get no bitmap task and keep whatever bitmap they were built
		// with.
		for (int i = 0; i < mDataset.length; i++) {
			if (mDataset[i].getLocation() != null) {				
				BitmapServices bs = new BitmapServices(this, i);
				bs.execute(mDataset[i]);
			}
		}
	}

	/**
	 * Replaces the entry at Position and asks the list to rebind only that row, so a finished
	 * image appears without redrawing the rest. Position must be within the array bounds.
	 */
	public void updateData(TrafficCamInfo tc, int Position) {
		mDataset[Position] = tc;
		notifyItemChanged(Position);
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == CONTENT_TYPE) {
			LinearLayout v = (LinearLayout) LayoutInflater.from(
					parent.getContext()).inflate(R.layout.main_card_content,
					parent, false);

			viewHolder = new ViewHolder(v);

			ImageView trafficPic = (ImageView) v.findViewById(R.id.trafficPic);
			// The listeners are set once per created holder; which card they act on is decided at
			// click time from the view's tag.
			trafficPic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openZoom(view);
				}
			});

			Button bZoom = (Button) v.findViewById(R.id.bZoom);
			bZoom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openZoom(view);
				}
			});

			Button bMap = (Button) v.findViewById(R.id.bMap);
			bMap.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The tag is null until the row's bitmap has loaded, so taps on an unloaded
					// card do nothing.
					Integer position = (Integer) view.getTag();
					if (position != null) {
						// Starting from the application context is not done from an activity, so
						// FLAG_ACTIVITY_NEW_TASK is added so the start is allowed; CLEAR_TOP drops
						// any screens above an existing map screen.
						Intent intent = new Intent(context
								.getApplicationContext(), com.cyvilia.sgcheckpoint.MapActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("Position", position);
						intent.putExtras(bundle);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						context.getApplicationContext().startActivity(intent);
					}

				}
			});

		} else {

			LinearLayout v = (LinearLayout) LayoutInflater.from(
					parent.getContext()).inflate(R.layout.main_ads_content,
					parent, false);
			// Each newly created ad holder sends a fresh ad request; rebinding an ad row sends
			// none.
			AdView mAdView = (AdView) v.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

			viewHolder = new ViewHolder(v);

		}
		
		context = parent.getContext();
		return viewHolder;
	}

	/**
	 * Reads the row index from the tapped view's tag, then starts the zoom screen with that
	 * entry's image address and referrer. A null referrer is sent as an empty string.
	 */
	public void openZoom(View view) {
		Integer position = (Integer) view.getTag();
		if (position != null) {
			TrafficCamInfo tc = mDataset[position];

			Intent intent = new Intent(context,
					com.cyvilia.sgcheckpoint.ZoomActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ImageUrl", tc.getUrl());
			
			if (tc.getReferrer() == null){
				bundle.putString("Referrer","");
			} else{
				bundle.putString("Referrer", tc.getReferrer());
			}

			intent.putExtras(bundle);
			context.startActivity(intent);

		}
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		if (getItemViewType(position) == CONTENT_TYPE) {

			TrafficCamInfo tc = mDataset[position];
			// While the bitmap is null, the image and tags are cleared, so a reused holder shows
			// and opens nothing of the card it showed before.
			if (tc.getBmp() != null) {
				// All three views get the same row index, so the image and the zoom button open
				// the same entry and the map button passes that same index.
				ImageView trafficPic = (ImageView) holder.thisCardView
						.findViewById(R.id.trafficPic);
				trafficPic.setImageBitmap(tc.getBmp());
				trafficPic.setTag(position);
				Button bZoom = (Button) holder.thisCardView
						.findViewById(R.id.bZoom);
				bZoom.setTag(position);
				Button bMap = (Button) holder.thisCardView
						.findViewById(R.id.bMap);
				bMap.setTag(position);
			} else {
				ImageView trafficPic = (ImageView) holder.thisCardView
						.findViewById(R.id.trafficPic);
				trafficPic.setImageDrawable(null);
				trafficPic.setTag(null);
				holder.thisCardView.findViewById(R.id.bZoom).setTag(null);
				holder.thisCardView.findViewById(R.id.bMap).setTag(null);
			}
			TextView trafficLocation = (TextView) holder.thisCardView
					.findViewById(R.id.trafficLocation);
			trafficLocation.setText(tc.getLocation());			
			
			TextView postedDate = (TextView) holder.thisCardView.findViewById(R.id.postedDate);
			postedDate.setText(tc.getDatetime());
			
			TextView weatherText = (TextView) holder.thisCardView.findViewById(R.id.weatherText);
			// Shown only when text is present; an empty or null value hides the view with GONE so
			// it takes no space in the card.
			if ((tc.getWeatherText()!= null) && (tc.getWeatherText().length()!=0)){
				weatherText.setVisibility(View.VISIBLE);
				weatherText.setText(tc.getWeatherText());
			}else{
				weatherText.setVisibility(View.GONE);				
			}
			
			ImageView weatherIcon = (ImageView) holder.thisCardView.findViewById(R.id.weatherIcon);
			// A null icon hides the view, which also clears any icon left by the row this holder
			// showed before.
			if (tc.getWeatherIcon() != null){
				weatherIcon.setVisibility(View.VISIBLE);
				weatherIcon.setImageDrawable(tc.getWeatherIcon());
			}else{
				weatherIcon.setVisibility(View.GONE);
			}

		}

	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.length;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows 1 and 6 are always ads, whatever the data; for example position 6 returns AD_TYPE,
		// so onBindViewHolder never reads mDataset[6], though it still counts in getItemCount.
		switch (position) {
		case 1:
		case 6:
			return AD_TYPE;
		default:
			return CONTENT_TYPE;
		}
	}
}
