/*
 * Shows a list of brand records, one card per item, with the brand name and a logo fetched through
 * the app's shared Volley image loader. Every position uses the single brand view type. The
 * constructor casts the application context to App to reach that loader.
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
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class Brandadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; getItemViewType always returns this value.
     */
    private final int TYPE_BRAND = 1;
    private List<Object> items;
    private String item_category;
    private RecyclerUtils.ItemClickListener mItemClickListener;
    private Context mContext;
    private App app;


    public Brandadapter(List<Object> mydataset, Context ct) {

        mContext = ct;
        items = mydataset;

        // The application object must be an App, or this cast throws ClassCastException.
        app = (App) ct.getApplicationContext();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder contentholder, int position) {

        if (contentholder instanceof BrandItemHolder) {
            BrandItemHolder holder = (BrandItemHolder) contentholder;

            // Every item must be a brand object, or this cast fails.
            brand data = (brand) items.get(position);

            String url = data.getBrand_logo();

            holder.brand_name.setText(data.getBrand_name());

            // placeholder values
            holder.avg_mrp.setText("Average MRP : 8000");
            holder.no_of_models.setText("Models launched : 20");

            holder.brand_launched.setText("Launched : July 2009");
            holder.latest_launch.setText("Latest Launched :  LT4000");


            // Volley shows ic_loader_circle while the logo loads and the ralnolia drawable if
            // loading fails.
            app.getmImageloader().get(url, ImageLoader.getImageListener(holder.brand_logo, R.drawable.ic_loader_circle, R.drawable.ralnolia));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns 1 for every position, which equals TYPE_BRAND, so this branch
        // always creates the holder.
        if (viewType == TYPE_BRAND) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.branditem, parent, false);
            holder = new BrandItemHolder(v, mItemClickListener);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses the brand layout.
        return 1;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each holder receives the listener at creation, so set it before rows are first laid out.
     */
    public void setOnItemClickListener(RecyclerUtils.ItemClickListener listener) {
        mItemClickListener = listener;
    }

}
