/*
 * Binds my_Compares records into the same two- or three-column rows used for comparison history,
 * reusing CompareHistoryItemHolder and its layout. Each record supplies a slash-separated model
 * list and a comma-separated thumbnail list. The number of models decides how many columns are
 * shown, and each thumbnail is fetched through the application's shared ImageLoader. Holders
 * receive the click listener only when they are created, and setdata replaces the list without
 * notifying.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.my_Compares;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class CompareListAdapter extends RecyclerView.Adapter<CompareHistoryItemHolder> {
    private static final String TAG = "CompareListAdapter";

    /**
     * Items are cast to my_Compares when bound; a null list counts as empty.
     */
    private List<Object> mDataset;
    private Context mContext;
    private RecyclerUtils.ItemClikListener mItemClickListener;
    /**
     * Every position reports this single view type, so all rows share one pool of holders.
     */
    private final int TYPE_COMPARE = 1;
    private App app;

    public CompareListAdapter(Context context, List<Object> myDataset) {
        mContext = context;
        mDataset = myDataset;
        app = (App) context.getApplicationContext();
    }

    /**
     * Null keeps the current list; the new items appear only after a notify call.
     */
    public void setdata(List<Object> data){
        if(data != null){
            mDataset = data;
        }
        if (hasObservers()) {
        }
    }

    @Override
    public CompareHistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.compare_history_item, parent, false);

        // The holder keeps the listener present now, so rows made before setOnItemClickListener do
        // not report clicks.
        CompareHistoryItemHolder vh = new CompareHistoryItemHolder(v, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(CompareHistoryItemHolder holder, final int position) {
        final my_Compares device = (my_Compares)mDataset.get(position);
        String[] modelName = device.getModel_set().split("/");
        // Thumbnails are matched to models by index, so the comma-separated list needs at least as
        // many entries as there are models.
        String[] thumbnail = device.getThumbnail().split(",");

        // Here the split model count chooses the layout: "A/B" gives two columns and "A/B/C"
        // three, while any other count leaves the recycled row untouched.
        switch (modelName.length){
            case 2:{
                // Hiding the third column matters because holders are reused across records of
                // both sizes.
                holder.compare_history_item3.setVisibility(View.GONE);
                holder.compare_history_item2.setVisibility(View.VISIBLE);
                holder.compare_history_item1.setVisibility(View.VISIBLE);

                holder.device1_name.setText(modelName[0]);
                holder.device2_name.setText(modelName[1]);

                // The loader shows ic_loader_circle while loading and ralnolia on failure.
                app.getmImageloader().get(thumbnail[0], ImageLoader.getImageListener(holder.device1_image_url,
                                                                                R.drawable.ic_loader_circle,
                                                                                R.drawable.ralnolia));
                app.getmImageloader().get(thumbnail[1], ImageLoader.getImageListener(holder.device2_image_url,
                                                                                R.drawable.ic_loader_circle,
                                                                                R.drawable.ralnolia));
                break;
            }
            case 3:{
                // Visibility is reset for all three columns so a previously hidden third column
                // comes back.
                holder.compare_history_item3.setVisibility(View.VISIBLE);
                holder.compare_history_item2.setVisibility(View.VISIBLE);
                holder.compare_history_item1.setVisibility(View.VISIBLE);

                holder.device1_name.setText(modelName[0]);
                holder.device2_name.setText(modelName[1]);
                holder.device3_name.setText(modelName[2]);

                app.getmImageloader().get(thumbnail[0], ImageLoader.getImageListener(holder.device1_image_url,
                                                                                R.drawable.ic_loader_circle,
                                                                                R.drawable.ralnolia));
                app.getmImageloader().get(thumbnail[1], ImageLoader.getImageListener(holder.device2_image_url,
                                                                                R.drawable.ic_loader_circle,
                                                                                R.drawable.ralnolia));
                app.getmImageloader().get(thumbnail[2], ImageLoader.getImageListener(holder.device3_image_url,
                                                                                R.drawable.ic_loader_circle,
                                                                                R.drawable.ralnolia));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset != null ? mDataset.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_COMPARE;
    }

    public void setOnItemClickListener(RecyclerUtils.ItemClikListener listener){
        mItemClickListener = listener;
    }

}
