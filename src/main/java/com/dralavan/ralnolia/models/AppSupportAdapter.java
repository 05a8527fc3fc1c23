/*
 * Lists AppSupport help entries, one layout per row, showing each entry's title and an icon that
 * AppSupportCategoryToResourceMapper picks from its help category. setdata swaps in a new dataset,
 * and a null list counts as zero rows.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.AppSupportCategoryToResourceMapper;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.AppSupport;

import java.util.List;

public class AppSupportAdapter extends
		RecyclerView.Adapter<AppSupportItemHolder> {
	private Context mContext;
	private List<Object> mDataset;

	public AppSupportAdapter(Context ct, List<Object> myDataset) {
		mContext = ct;
		this.mDataset = myDataset;
	}

	/**
	 * Passing null keeps the current list.
	 */
	public void setdata(List<Object> data) {
		if (data != null) {
			mDataset = data;
		}
		if (hasObservers()) {
			Log.i("Newsadapter", "data");
		}
	}

	@Override
	public AppSupportItemHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.app_support_item, parent, false);
		// The context given to the constructor must implement RecyclerUtils.ItemClikListener,
		// because it is cast to that type for each new holder; otherwise creating a row throws
		// ClassCastException.
		AppSupportItemHolder vh = new AppSupportItemHolder(v,
				(RecyclerUtils.ItemClikListener) mContext);
		return vh;
	}

	@Override
	public void onBindViewHolder(AppSupportItemHolder holder, int position) {
		AppSupport appSupportItem = (AppSupport) mDataset.get(position);
		holder.help_title.setText(appSupportItem.getHelpTitle());
		holder.help_category_icon
				.setImageResource(AppSupportCategoryToResourceMapper
						.get(appSupportItem.getHelpCategory()));

	}

	@Override
	public int getItemCount() {
		return mDataset != null ? mDataset.size() : 0;
	}

}
