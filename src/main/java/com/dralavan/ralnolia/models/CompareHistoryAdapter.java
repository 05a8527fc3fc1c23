/*
 * Binds saved comparison records to rows that show two or three devices side by side. Each record
 * carries slash-separated brand and model strings, a device count and one string of joined
 * thumbnail URLs. onBindViewHolder splits these strings and hands each URL to the application's
 * shared Volley ImageLoader. Rows come from CompareHistoryItemHolder, which keeps the click
 * listener it is given when created, so setOnItemClickListener must run before the RecyclerView
 * creates rows.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.storage.DeviceCompare;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class CompareHistoryAdapter extends RecyclerView.Adapter<CompareHistoryItemHolder> {
    private static final String TAG = "DeviceAdapter";

    /**
     * Items are cast to DeviceCompare when bound, so the list must hold only that type; a null
     * list counts as empty.
     */
    private List<Object> mDataset;
    private Context mContext;
    private RecyclerUtils.ItemClikListener mItemClickListener;
    private RecyclerUtils.ImageButtonClickListener mButtonClickListener;
    private RecyclerUtils.ItemClickwithValueListener mItemClickwithValueListener;
    private String[] mCategories;
    private App app;

    public CompareHistoryAdapter(Context context, List<Object> myDataset) {
        mContext = context;
        mDataset = myDataset;
        // The application object supplies the shared image loader used for every thumbnail, so the
        // app's Application class must be App.
        app = (App) context.getApplicationContext();
    }

    public void setCategories(String[] categories){
        if(categories != null){
            mCategories = categories;
        }
    }

    /**
     * A null list is ignored and the old one kept; nothing here notifies observers, so new items
     * appear only after a notify call.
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.compare_history_item, parent, false);
        // The listener is captured now, so rows created before setOnItemClickListener keep a null
        // listener and ignore taps.
        CompareHistoryItemHolder vh = new CompareHistoryItemHolder(v, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(CompareHistoryItemHolder holder, final int position) {
        final DeviceCompare device = (DeviceCompare)mDataset.get(position);
        // Brands and models are split in parallel, so index i of each names the same device;
        // brands "A/B" and models "X/Y" give the names "A X" and "B Y".
        String[] modelName = device.getDevice_models().split("/");
        String[] brandName = device.getBrands().split("/");
        String[] thumbnail = getUrls(device.getThumbnailUrls());
        // The stored count, not the split lengths, picks the layout; any value other than 2 or 3
        // leaves the recycled row as it was last bound.
        int len = device.getDevice_compare_count();
        switch (len){
            case 2:{                
                // The third column is hidden explicitly because a recycled holder may still show
                // it from an earlier three-device record.
                holder.compare_history_item3.setVisibility(View.GONE);
                holder.compare_history_item2.setVisibility(View.VISIBLE);
                holder.compare_history_item1.setVisibility(View.VISIBLE);
                
                holder.device1_name.setText(brandName[0] + " " + modelName[0]);
                holder.device2_name.setText(brandName[1] + " " + modelName[1]);
    
                // The loader shows ic_loader_circle until the image arrives and ralnolia if the
                // request fails.
                app.getmImageloader().get(thumbnail[0], ImageLoader.getImageListener(holder.device1_image_url,
                                                                                      R.drawable.ic_loader_circle,
                                                                                      R.drawable.ralnolia));
                app.getmImageloader().get(thumbnail[1], ImageLoader.getImageListener(holder.device2_image_url,
                                                                                R.drawable.ic_loader_circle,
                                                                                R.drawable.ralnolia));
                break;
            }
            case 3:{
                // All three columns are made visible again, undoing a GONE left by an earlier
                // two-device binding of this holder.
                holder.compare_history_item3.setVisibility(View.VISIBLE);
                holder.compare_history_item2.setVisibility(View.VISIBLE);
                holder.compare_history_item1.setVisibility(View.VISIBLE);

                holder.device1_name.setText(brandName[0] + " " + modelName[0]);
                holder.device2_name.setText(brandName[1] + " " + modelName[1]);
                holder.device3_name.setText(brandName[2] + " " + modelName[2]);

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
        return mDataset != null?mDataset.size(): 0;
    }
    
    public void setOnItemClickListener(RecyclerUtils.ItemClikListener listener){
        mItemClickListener = listener;
    }
    
    // Splits concatenated URLs; each one except the last ends with a single separator character.
    private String[] getUrls(String url){
        String[] ss = null;
        if(url != null) {
            String[] temp = url.split("http");
            int len = temp.length;
            // The array has one more slot than the URLs found, so its last entry stays null; a
            // null input returns null.
            ss = new String[len];
            for (int i = 1; i < len; i++) {
                String t;
                if (i != len - 1) {
                    t = temp[i].substring(0, temp[i].length() - 1);
                } else
                    t = temp[i];
                // The "http" consumed by split is put back, and an "https" URL comes out whole
                // because its "s" stays in the piece.
                String u = "http" + t;
                ss[i - 1] = u;
            }
        }
        return ss;
    }
    
    public Object getItem(int position){
        // Any position outside the list, negative ones included, returns null instead of throwing.
        return position >= 0 && position < mDataset.size()? mDataset.get(position):null;
    }

    /**
     * Only the first item whose id matches is removed and animated; an unknown id changes nothing.
     */
    public void removeFromList(int id){
        List<Device> devices = (List<Device>)(Object)mDataset;
        for(int pos = 0;pos < devices.size();pos++){
            if(devices.get(pos).getId() == id){
                mDataset.remove(pos);
                notifyItemRemoved(pos);
                break;
            }
        }
    }

}
