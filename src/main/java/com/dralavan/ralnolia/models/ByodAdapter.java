/*
 * Lists sub-category names as single-text filter rows. One row is highlighted as the selected
 * filter, and each other row shows a small blue dot when its filter is marked as changed. Items
 * must be Strings, and the constructor builds a map from each name to its changed flag.
 * setFilterInitState updates that flag without a redraw, setFilterChanged updates it and redraws
 * only that row, and setFilterSelected moves the highlight and redraws all rows.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ByodAdapter extends RecyclerView.Adapter<ByodItemHolder> {

    private static final String TAG = "ByodAdapter";

    private List<Object> mDataset;
    private RecyclerUtils.ItemClikListener mItemClickListener;
    private Context mContext;

    private RequestQueue mRequestQueue;
    /**
     * Position of the highlighted row; it starts at the first row.
     */
    private int mSelectedFilterPost = 0 ;

    /**
     * Maps each filter name to whether it shows the changed dot. Keys are only the names present
     * at construction.
     */
    private HashMap<String, Boolean> mChangedItems = null ;
    Drawable defaultDrawable = null ;
    /**
     * One shared blue circle drawn to the right of the text on changed rows.
     */
    ShapeDrawable dotDrawable;
    private String mTopLevelCategory;

    public ByodAdapter( Context context, List<Object> myDataset, String category ) {
        mContext = context ;
        this.mDataset = myDataset;
        mTopLevelCategory = category ;
        initChangedItems();
        dotDrawable = new ShapeDrawable(new OvalShape());
        // Fixed bounds and intrinsic size let the same drawable be used as a compound drawable on
        // any row.
        int size = Utils.pixelsToDp(mContext, 5);
        dotDrawable.setIntrinsicHeight(size);
        dotDrawable.setIntrinsicWidth(size);
        dotDrawable.setBounds(new Rect(0,0,size,size));
        dotDrawable.getPaint().setColor(Color.BLUE);
    }

    private void initChangedItems() {
        // Every name starts as unchanged. A duplicate name collapses to one entry shared by its
        // rows, and a non-String item fails the cast.
        mChangedItems = new HashMap<>(mDataset.size()) ;
        for ( int i = 0, len = mDataset.size(); i < len; i++ ) {
            mChangedItems.put((String) mDataset.get( i ), false);
        }
    }

    @Override
    public ByodItemHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        View v = LayoutInflater.from( parent.getContext() )
                .inflate( R.layout.byod_sub_category_item, parent, false );

        ByodItemHolder vh = new ByodItemHolder( v, mItemClickListener );

        return vh;
    }

    @Override
    public void onBindViewHolder(ByodItemHolder holder, int position) {

        // The selected row uses the primary colour and white text and never shows the dot. Other
        // rows reset their colours and set or clear the dot on every bind, because holders are
        // recycled.
        if (mSelectedFilterPost == position) {
            holder.subCategoryName.setBackgroundResource(R.color.primary);
            holder.subCategoryName.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.subCategoryName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.subCategoryName.setBackgroundResource(R.color.white_alpha_10);
            holder.subCategoryName.setTextColor(mContext.getResources().getColor(R.color.text_black_100));

            String key = (String) mDataset.get( position );
            // Unboxing requires every bound name to have an entry from construction.
            if( mChangedItems.get(key) ) {
                holder.subCategoryName.setCompoundDrawablesWithIntrinsicBounds(null, null, dotDrawable, null);

            } else {
                holder.subCategoryName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }
        holder.subCategoryName.setText((String) mDataset.get(position));
        // Every row view carries the top-level category as its tag.
        holder.subCategoryName.setTag(mTopLevelCategory);



    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mDataset != null ? mDataset.size() : 0 ;
    }


    public void setOnItemClickListener( RecyclerUtils.ItemClikListener listener ) {
        mItemClickListener = listener;
    }

    /*
     * Marks the filter at the given position as selected and refreshes the list.
     */
    public void setFilterSelected( int adapterPosition ) {

        // Accepts 0 up to the list size inclusive; a value equal to the size highlights no row.
        // All rows are redrawn because both the old and the new highlight change.
        if( adapterPosition >= 0 && adapterPosition <= mDataset.size() ) {
            mSelectedFilterPost = adapterPosition ;
            notifyDataSetChanged();
        }
    }

    /**
     * Updates the flag only for names already in the map and triggers no redraw; rows pick up the
     * change on their next bind.
     */
    public void setFilterInitState( String filteName, boolean isSpecAdded ) {

        if( filteName != null ) {
            if ( mChangedItems.get( filteName ) != null ) {
                mChangedItems.put( filteName, isSpecAdded );
            }
        }
    }

    /**
     * Makes the same flag update as setFilterInitState, then redraws only the first row whose name
     * matches.
     */
    public void setFilterChanged( String filteName, boolean isSpecAdded ) {

        if( filteName != null ) {
            if ( mChangedItems.get( filteName ) != null ) {
                mChangedItems.put( filteName, isSpecAdded );
                for ( int i = 0, len = mDataset.size(); i < len; i++ ) {
                    String key = (String) mDataset.get( i );
                    if ( filteName.equals( key ) ) {
                        notifyItemChanged( i );
                        return;
                    }
                }
            }
        }
    }

}
