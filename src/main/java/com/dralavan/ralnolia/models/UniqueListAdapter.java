/*
 * Feeds a RecyclerView from an in-memory list of UniqueListMsg entries, each shown as a text and
 * an image in a child_unique_features row. Callers fill it with addItem and empty it with
 * clearList. Each holder receives the click listener that is set at the moment the holder is
 * created.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

public class UniqueListAdapter extends RecyclerView.Adapter<UniqueListItemHolder> {
    private List<UniqueListMsg> mDataset = new ArrayList<UniqueListMsg>();
    private RecyclerUtils.ItemClikListener mItemClickListener;
    Context mContext;

    public UniqueListAdapter() {
        super();
    }

    public void addItem(UniqueListMsg item) {
        // No change notification is sent here, so items added after the list is shown appear only
        // after some later data-change notification.
        mDataset.add(item);
    }

    public void clearList() {
        mDataset.clear();
        notifyDataSetChanged();
    }
    @Override
    public UniqueListItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.child_unique_features, viewGroup, false);
        // The listener is handed to the holder now, so setOnItemClickListener must be called
        // before rows are created for them to use it.
        UniqueListItemHolder vh = new UniqueListItemHolder(v , mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(UniqueListItemHolder uniqueListItemHolder, int i) {
        // Rows map one to one to list indexes; this list has no header rows.
        UniqueListMsg m = mDataset.get(i);
        uniqueListItemHolder.child_unique_feature_text.setText(m.getUniqueMsg());
        uniqueListItemHolder.child_unique_feature_img.setImageResource(m.getImgId());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnItemClickListener(RecyclerUtils.ItemClikListener mItemClickListener) {

        this.mItemClickListener = mItemClickListener;
    }
}
