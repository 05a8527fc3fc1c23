/*
 * Shows a list of AppStore entries in a RecyclerView as either app rows or game rows, chosen once
 * for the whole list by the category string given to the constructor. getItemViewType maps that
 * string to a type, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder fills the holder after checking its class, loading the thumbnail through the
 * Application's shared image loader. The click listener is read only when holders are created, so
 * setOnItemClickListener must be called before the list is first laid out for it to reach every
 * row.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.AppStore;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class AppListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Object> items;
	private Context mContext;
	private App app;
	private RecyclerUtils.MyItemClickListener mItemClickListener;

	private final int TYPE_APPS = 1;
	private final int TYPE_GAMES = 2;
	private final int TYPE_UNKNOWN = 1000;

	private String item_category;

	// Constructor of the class
	public AppListAdapter(List<Object> mydataset, String Category, Context ct) {
		items = mydataset;
		item_category = Category;
		mContext = ct;
		// The application context must be the App subclass, otherwise this cast throws
		// ClassCastException; it supplies the image loader used when binding.
		app = (App) ct.getApplicationContext();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder contentholder,
			int position) {
		if (contentholder instanceof Home_Inner_Recomm_Apps_ItemHolder) {
			AppStore myapps = (AppStore) items.get(position);
			Home_Inner_Recomm_Apps_ItemHolder holder = (Home_Inner_Recomm_Apps_ItemHolder) contentholder;

			// Shows ic_loader_circle while loading and the ralnolia drawable if the load fails.
			app.getmImageloader().get(
					myapps.getAppThumbnail(),
					ImageLoader.getImageListener(holder.app_thumbnail,
							R.drawable.ic_loader_circle, R.drawable.ralnolia));
			String featuredText = myapps.getAppFeaturedText();
			// A null featured text clears the label.
			if(featuredText != null)
				holder.label.setText(featuredText);
			else
				holder.label.setText("");
			holder.app_name.setText(myapps.getAppName());
			holder.app_category.setText(myapps.getAppCategory());
			// The rating stays 0 when the string is null, empty or not a number; for example "4.5"
			// gives 4.5 stars and "n/a" leaves 0.
			float val = 0;
			if (!TextUtils.isEmpty(myapps.getAppRating())) {
				try {
					val = Float.valueOf(myapps.getAppRating());
				} catch (NumberFormatException ignored) {
				}
			}

			holder.mrating.setRating(val);

			// A price string of exactly "0.0" shows Free; any other, such as "49", shows the Rs
			// resource string, a space and the raw price.
			if (myapps.getAppPrice().equals("0.0")) {
				holder.app_price.setText("Free");
			} else {
				holder.app_price.setText(mContext.getString(R.string.Rs) + " "
						+ myapps.getAppPrice());
			}

		} else if (contentholder instanceof Home_Inner_Recomm_Games_ItemHolder) {
			// Same steps as the app branch, except that the category text comes from
			// getGameCategory.
			AppStore myapps = (AppStore) items.get(position);
			Home_Inner_Recomm_Games_ItemHolder holder = (Home_Inner_Recomm_Games_ItemHolder) contentholder;
			app.getmImageloader().get(
					myapps.getAppThumbnail(),
					ImageLoader.getImageListener(holder.game_thumbnail,
							R.drawable.ic_loader_circle, R.drawable.ralnolia));
			String featuredText = myapps.getAppFeaturedText();
			if(featuredText != null)
				holder.label.setText(featuredText);
			else
				holder.label.setText("");
			holder.game_name.setText(myapps.getAppName());
			holder.game_category.setText(myapps.getGameCategory());
			float val = 0;
			if (!TextUtils.isEmpty(myapps.getAppRating())) {
				try {
					val = Float.valueOf(myapps.getAppRating());
				} catch (NumberFormatException ignored) {
				}
			}

			holder.mrating.setRating(val);

			if (myapps.getAppPrice().equals("0.0")) {
				holder.game_price.setText("Free");
			} else {
				holder.game_price.setText(mContext.getString(R.string.Rs) + " "
						+ myapps.getAppPrice());
			}

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v;
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_APPS) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.applist, parent, false);
			holder = new Home_Inner_Recomm_Apps_ItemHolder(v, mItemClickListener);

		} else if (viewType == TYPE_GAMES) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.gamelist, parent, false);
			holder = new Home_Inner_Recomm_Games_ItemHolder(v,mItemClickListener);

		}

		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position gets the same type, since only the adapter's category decides it:
		// "top-apps" gives 1, "top-games" gives 2 and any other string gives 1000.
		return item_category.equals("top-apps") ? TYPE_APPS
				: item_category.equals("top-games") ? TYPE_GAMES
						: TYPE_UNKNOWN;

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setOnItemClickListener(RecyclerUtils.MyItemClickListener listener){
		mItemClickListener = listener;
	}

}
