/*
 * Binds Device objects to rows showing the device image, brand and name, and a compare button
 * whose look shows whether the device is already in the comparison. That state lives on each
 * Device. addedToCompare and removedFromCompare flip it by id and request a rebind, and
 * onBindViewHolder then redraws the button. removeAt deletes by position and re-notifies the rows
 * after it.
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
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class ComparisonListAdapter extends RecyclerView.Adapter<ComparisonListItemHolder> {
    private static final String TAG = "DeviceAdapter";

    /**
     * Items are cast to Device; binding, the id searches and removal by position all work on this
     * list, which the caller also holds.
     */
    private List<Object> mDataset;
    private Context mContext;
    private RecyclerUtils.ItemClikListener mItemClickListener;
    private String[] mCategories;
    private final int TYPE_DEVICES_LIST = 0;
    private App app;

    public ComparisonListAdapter(Context context, List<Object> myDataset) {
        mContext = context;
        mDataset = myDataset;
        app = (App) context.getApplicationContext();
    }

    public void setCategories(String[] categories){
        if(categories != null){
            mCategories = categories;
        }
    }

    public void setdata(List<Object> data){
        if(data != null){
            mDataset = data;
        }
        if (hasObservers()) {
        }
    }

    @Override
    public ComparisonListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comparison_list_holder, parent, false);
        ComparisonListItemHolder vh = new ComparisonListItemHolder(v, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ComparisonListItemHolder holder, final int position) {
        final Device device = (Device) mDataset.get(position);
        String url = device.getGeneral().getDeviceImageUrl();
        app.getmImageloader().get(url, ImageLoader.getImageListener(holder.device_image_url,
                                                                        R.drawable.ic_loader_circle,
                                                                        R.drawable.ralnolia));
        holder.device_name.setText(device.getGeneral().getBrandName() + " " + device.getDeviceName());
        // Both branches set the icon and the background, since a recycled holder may still carry
        // the other state.
        if(device.isAddedToCompare()){
            holder.compare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_white_24dp,0,0,0);
            holder.compare.setBackgroundColor(App.getContext().getResources().getColor(R.color.grey_600));
        }
        else{
            // Passing nulls removes any compound drawable, including the check icon set by the
            // other branch.
            holder.compare.setCompoundDrawables(null,null,null,null);
            holder.compare.setBackgroundColor(App.getContext().getResources().getColor(R.color.primary));
        }
    }

    @Override
    public int getItemCount() {
        return mDataset != null?mDataset.size(): 0;
    }

    public void setOnItemClickListener(RecyclerUtils.ItemClikListener listener){
        mItemClickListener = listener;
    }
    
    public void addedToCompare(int id){
        List<Device> devices = (List<Device>)(Object)mDataset;
        // Only the first device with the given id changes; notifyItemChanged reruns
        // onBindViewHolder for that row so its button redraws.
        for(int pos = 0;pos < devices.size();pos++){
            if(devices.get(pos).getId() == id){
                devices.get(pos).addedToCompare();
                notifyItemChanged(pos);
                break;
            }
        }
    }
    
    public void removedFromCompare(int id){
        List<Device> devices = (List<Device>)(Object)mDataset;
        for(int pos = 0;pos < devices.size();pos++){
            if(devices.get(pos).getId() == id){
                devices.get(pos).removedFromCompare();
                notifyItemChanged(pos);
                break;
            }
        }
    }
    
    public void removeAt(int position){
        mDataset.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up by one, so they are rebound to pick up their new
        // positions; a position outside the list makes remove throw IndexOutOfBoundsException.
        notifyItemRangeChanged(position, this.getItemCount());
    }

}
