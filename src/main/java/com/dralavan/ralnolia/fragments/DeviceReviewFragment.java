/*
 * Shows a device's marketing features, pros, cons and verdict, followed by a list of review
 * articles. Once the view exists, the host activity (cast to OnResultsListener in onAttach) is
 * notified. A later updateDeviceInfo call with a Device builds the pros/cons strip at once and
 * starts LoadReviewsList. That task queries the shared server in the background and keeps only
 * reviews whose source contains "smartly". On the UI thread it stores them in iconifiedEntries and
 * adds one clickable row per review, each opening the article URL in WebviewActivity.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.WebviewActivity;
import com.dralavan.ralnolia.models.BrandNewsItemAdapter;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.reviews;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.List;

public class DeviceReviewFragment extends Fragment implements RecyclerUtils.MyItemClickListener {
	private static final String TAG = "DeviceNewsFragment";
	private App app;
	private OnResultsListener mListener = null;
	/**
	 * Static, so one client is shared by every instance. Each initialiseView replaces it, and
	 * LoadReviewsList reads it on a background thread.
	 */
	private static RalnoliaServer server = null;
	private Device device;
	private String query;
	private String category;
	private RecyclerView mRecyclerView;
	private BrandNewsItemAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Holds only reviews objects, because doInBackground adds nothing else. onPostExecute replaces
	 * the whole list, and onItemClick indexes into it, so a click position must be below its size.
	 */
	List<Object> iconifiedEntries = new ArrayList<Object>();
	/**
	 * Sent to the server as the string "10"; filtering happens afterwards, so fewer rows than this
	 * can be shown.
	 */
	private int MAX_REVIEWS_ITEMS_LIMIT = 10;

	/**
	 * The index is ignored and no arguments bundle is set, so every instance starts the same way.
	 */
	public static DeviceReviewFragment newInstance(int index) {
		DeviceReviewFragment fragment = new DeviceReviewFragment();
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_overview_fragment,
				container, false);
		// Runs while the fragment is attached, so getActivity() is non-null for the casts and the
		// server setup.
		initialiseView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Runs after onCreateView, so getView() is already non-null when the host responds and
		// updateProsConsStrip can draw.
		if (mListener != null) {
			mListener.onUpdateDeviceInfo(this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any failure of the cast is rethrown as ClassCastException naming the activity, so a host
		// without the interface fails at attach time.
		try {
			mListener = (OnResultsListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnResultsListener");
		}
	}

	private void initialiseView(View view) {
		// The application context must be an App; its image loader is used for review thumbnails
		// in updateReviewStrip.
		app = (App) getActivity().getApplicationContext();
		server = RalnoliaServerFactory.getServer("https://server.example",
				Prefs.getPrefUserToken(getActivity()), null);
	}

	/**
	 * A null device does nothing. Views are only ever appended to overview_root, never removed, so
	 * each call with a device adds another strip and starts another review load.
	 */
	public void updateDeviceInfo(Device data) {
		device = data;
		if (device != null) {
			updateProsConsStrip();
			new LoadReviewsList(getActivity().getApplicationContext()).execute();
		}
	}

	private void updateProsConsStrip() {
		// With no view yet, nothing is drawn and the data is not kept for later.
		if (getView() != null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout parent = (LinearLayout) getView().findViewById(
					R.id.overview_root);
			// Inflated without a parent, and attached to overview_root only if one of the four
			// sections has text.
			View proscons_strip = inflater.inflate(
					R.layout.device_overview_proscons, null);
			boolean data_present = false;

			Device device = (Device) this.device;
			TextView view = (TextView) proscons_strip.findViewById(R.id.title);
			String unique_features = this.device.getMarketingFeatures();
			if (null != unique_features && !unique_features.equals("")) {
				data_present = true;
				LinearLayout unique_features_view = (LinearLayout) proscons_strip
						.findViewById(R.id.unique_features);

				// one line per feature
				String[] unique_features_list = unique_features.split("\n");
				// Each line becomes one bulleted row. For example, "Fast\n\nLight" splits into
				// "Fast", "" and "Light", giving three rows with a bare bullet in the middle. A
				// trailing newline adds no row, because split drops trailing empty strings.
				for (int i = 0; i < unique_features_list.length; i++) {
					TextView unique_text = new TextView(getActivity());
					unique_text.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// A margin of 5dp is converted to pixels for the current screen density and
					// applied on all four sides.
					int textPadding = (int) Utils.dpToPixels(getActivity(), 5);
					((LinearLayout.LayoutParams) unique_text.getLayoutParams())
							.setMargins(textPadding, textPadding, textPadding,
									textPadding);
					// Sets the params again after their margins were changed in place, so the view
					// picks up the new margins.
					unique_text
							.setLayoutParams(((LinearLayout.LayoutParams) unique_text
									.getLayoutParams()));
					((TextView) unique_text)
							.setText(getString(R.string.support_bullet) + " "
									+ unique_features_list[i]);
					((LinearLayout) unique_features_view).addView(unique_text);
					// Any non-empty text yields at least one row from split, so the section is
					// always shown whenever its text is non-empty.
					unique_features_view.setVisibility(View.VISIBLE);
				}
			}

			String pros = this.device.getPros();
			if (null != pros && !pros.equals("")) {
				data_present = true;
				LinearLayout pros_view = (LinearLayout) proscons_strip
						.findViewById(R.id.pros);

				String[] pros_list = pros.split("\n");
				// Same row building as the features loop, but each row is prefixed with the
				// support_yes string.
				for (int i = 0; i < pros_list.length; i++) {
					TextView pros_text = new TextView(getActivity());
					pros_text.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					int textPadding = (int) Utils.dpToPixels(getActivity(), 5);
					((LinearLayout.LayoutParams) pros_text.getLayoutParams())
							.setMargins(textPadding, textPadding, textPadding,
									textPadding);
					pros_text
							.setLayoutParams(((LinearLayout.LayoutParams) pros_text
									.getLayoutParams()));
					((TextView) pros_text).setText(getString(R.string.support_yes) + " " + pros_list[i]);
					((LinearLayout) pros_view).addView(pros_text);
					pros_view.setVisibility(View.VISIBLE);
				}
			}

			String cons = this.device.getCons();
			if (null != cons && !cons.equals("")) {
				data_present = true;
				LinearLayout cons_view = (LinearLayout) proscons_strip
						.findViewById(R.id.cons);

				String[] cons_list = cons.split("\n");
				// Same row building again, with the support_no_only prefix.
				for (int i = 0; i < cons_list.length; i++) {
					TextView cons_text = new TextView(getActivity());
					cons_text.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					int textPadding = (int) Utils.dpToPixels(getActivity(), 5);
					((LinearLayout.LayoutParams) cons_text.getLayoutParams())
							.setMargins(textPadding, textPadding, textPadding,
									textPadding);
					cons_text
							.setLayoutParams(((LinearLayout.LayoutParams) cons_text
									.getLayoutParams()));
					((TextView) cons_text).setText(getString(R.string.support_no_only) + " " + cons_list[i]);
					((LinearLayout) cons_view).addView(cons_text);
					cons_view.setVisibility(View.VISIBLE);
				}
			}
			String verdict = this.device.getVerdict();
			// The verdict is not split: the whole string, newlines included, goes into one
			// TextView.
			if (null != verdict && !verdict.equals("")) {
				data_present = true;
				LinearLayout verdict_view = (LinearLayout) proscons_strip
						.findViewById(R.id.verdict);

				TextView verdict_text = new TextView(getActivity());
				verdict_text.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				int textPadding = (int) Utils.dpToPixels(getActivity(), 5);
				((LinearLayout.LayoutParams) verdict_text.getLayoutParams())
						.setMargins(textPadding, textPadding, textPadding,
								textPadding);
				verdict_text
						.setLayoutParams(((LinearLayout.LayoutParams) verdict_text
								.getLayoutParams()));
				((TextView) verdict_text).setText(verdict);
				((LinearLayout) verdict_view).addView(verdict_text);
				verdict_view.setVisibility(View.VISIBLE);
			}
			// If all four texts are null or empty, the strip is discarded and the layout is left
			// unchanged.
			if (data_present) {
				parent.addView(proscons_strip);
				proscons_strip.setVisibility(View.VISIBLE);
			}
	}
	}

	@Override
	public void onItemClick(View view, int position, String offset, int viewtype) {

		Intent intent = new Intent(getActivity().getApplicationContext(),
				WebviewActivity.class);
		// Only a reviews entry at that position opens the web view; any other entry leaves the
		// prepared intent unused.
		if (iconifiedEntries.get(position) instanceof reviews) {
			intent.putExtra("URL", ((reviews) iconifiedEntries.get(position))
					.getArticle_url());
			startActivity(intent);
		}

	}

	private void updateReviewStrip() {
		// Called from onPostExecute. An empty list adds nothing at all, not even the header,
		// because the header is created inside the loop.
		if (getView() != null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout parent = (LinearLayout) getView().findViewById(
					R.id.overview_root);

			for (int i = 0; i < iconifiedEntries.size(); i++) {
				View review_strip = inflater.inflate(R.layout.newsitem, null);

				// header above the first review only
				if (i == 0) {
					// Created only when i is 0, so one "full review" title sits above the first
					// row.
					TextView header_title = new TextView(getActivity());
					int titlePadding = (int) Utils.dpToPixels(getActivity(), 5);
					header_title
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					((LinearLayout.LayoutParams) header_title.getLayoutParams())
							.setMargins(titlePadding, titlePadding,
									titlePadding, titlePadding);
					header_title.setLayoutParams(((LinearLayout.LayoutParams) header_title
							.getLayoutParams()));
					header_title.setTextAppearance(getActivity(),
							R.style.TextAppearance_AppCompat_Title);
					header_title
							.setText(getString(R.string.full_review));
					parent.addView(header_title);
				}

				// The row is attached before its fields are filled; the findViewById lookups below
				// work on the inflated row either way.
				parent.addView(review_strip);

				TextView article_title = (TextView) review_strip
						.findViewById(R.id.article_title);

				TextView news_source = (TextView) review_strip
						.findViewById(R.id.news_source);

				TextView article_published_date = (TextView) review_strip
						.findViewById(R.id.article_published_date);

				article_title
						.setText(((reviews) iconifiedEntries.get(i))
								.getArticle_title());
				news_source
						.setText(((reviews) iconifiedEntries.get(i))
								.getReview_source());
				article_published_date
						.setText(((reviews) iconifiedEntries.get(i))
								.getArticle_published_date());

				String thumbnailUrl = ((reviews) iconifiedEntries.get(i))
						.getArticle_thumbnail();
				final ImageView thumbnail = (ImageView) review_strip
						.findViewById(R.id.thumbnail);

				// Volley's ImageLoader may call onResponse immediately with a null bitmap before
				// the download finishes. The null check keeps the layout's default image until a
				// real bitmap arrives.
				app.getmImageloader().get(thumbnailUrl,
						new ImageLoader.ImageListener() {

							@Override
							public void onResponse(ImageLoader.ImageContainer response,
									boolean isImmediate) {
								if (response.getBitmap() != null) {
									ViewGroup.LayoutParams params = thumbnail
											.getLayoutParams();
									// The thumbnail is enlarged to fill its parent only once a
									// bitmap exists, and center-crop trims the overflow.
									params.width = ViewGroup.LayoutParams.MATCH_PARENT;
									params.height = ViewGroup.LayoutParams.MATCH_PARENT;
									thumbnail.setLayoutParams(params);
									thumbnail
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
									thumbnail.setImageBitmap(response
											.getBitmap());
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								// On a failed download the app's own drawable is shown instead.
								thumbnail
										.setImageResource(R.drawable.ralnolia);
							}

						});

				// Copied into a final local so the anonymous click listener can capture it for
				// this row.
				final String arcticle_url = ((reviews) iconifiedEntries.get(i))
						.getArticle_url();

				// This row listener opens the same "URL" extra in WebviewActivity as onItemClick
				// does.
				review_strip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity()
								.getApplicationContext(), WebviewActivity.class);
						intent.putExtra("URL", arcticle_url);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Runs the search off the UI thread and hands the result to onPostExecute, which is the only
	 * place that writes the fragment's iconifiedEntries.
	 */
	private class LoadReviewsList extends
			AsyncTaskEx<Void, Void, List<Object>> {

		Context context = null;
		Object exception = null;

		public LoadReviewsList(Context mcontext) {
			context = mcontext;
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			try {
				List<Object> iconifiedEntries = null;
				reviews[] n_entries;
				// Reads the device field from the background thread. The arguments are the brand
				// name, the limit as a string, null, and the device name.
				n_entries = server.searchReviews(device
						.getGeneral().getBrandName(), Integer
						.toString(MAX_REVIEWS_ITEMS_LIMIT), null,
						device.getDeviceName());
				if (n_entries.length != 0) {
					Log.d(TAG,
							"Total news item " + n_entries.length);
					List<Object> filtered = new ArrayList<Object>();
					// keep only reviews from the "smartly" source
					for (int i = 0; i < n_entries.length; i++) {
						// Matching ignores case, for example "Smartly Reviews" is kept, and a null
						// source is skipped.
						if (n_entries[i].getReview_source() != null
								&& n_entries[i].getReview_source()
										.toLowerCase().contains("smartly")) {
							// Collects into a new list. onPostExecute hands it to the fragment on
							// the UI thread, where onItemClick and updateReviewStrip read it.
							filtered.add(n_entries[i]);
						}
					}
					iconifiedEntries = filtered;
				}
				// Null when the server returns no entries at all, which makes onPostExecute skip
				// drawing. Otherwise this is the filtered list, even if the filter kept nothing.
				return iconifiedEntries;
			} catch (WSError e) {
				exception = e;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A WSError or any other exception ends here, so a failed search looks the same to
			// onPostExecute as a reply with no entries.
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> data) {
			// Skips drawing once the fragment has left its activity, because updateReviewStrip
			// needs getActivity() and the view.
			if (isFragmentActive() && data != null) {
				iconifiedEntries = data;
				updateReviewStrip();
			}
		}

		@Override
		protected void onPreExecute() {
		}

	}

	private boolean isFragmentActive() {
		// Active means attached to an activity and neither detached nor being removed.
		return !(isDetached() || isRemoving()) && getActivity() != null;
	}

	/**
	 * The host activity must implement this; onAttach enforces it, and onViewCreated passes this
	 * fragment to it.
	 */
	public interface OnResultsListener {
		void onUpdateDeviceInfo(Fragment currentFragment);
	}
}
