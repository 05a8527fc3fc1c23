/*
 * Holds the name view of one sub-category row and forwards taps on that text to the listener as
 * click type 13 with the holder's current adapter position.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class ByodItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

    private static final String TAG = "ByodItemHolder";

    protected TextView subCategoryName ;

    private RecyclerUtils.ItemClikListener mListener ;

    public ByodItemHolder( View itemView, RecyclerUtils.ItemClikListener listener ) {
        super( itemView );

        subCategoryName = (TextView) itemView.findViewById( R.id.sub_category_name );
        mListener = listener ;
        // Only the text view takes clicks, not the whole row.
        subCategoryName.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing.
        if( mListener != null ) {
            // 13: click type for a BYOD sub-category item
            mListener.onItemClick( v, 13, getAdapterPosition() );
        }
    }

}
