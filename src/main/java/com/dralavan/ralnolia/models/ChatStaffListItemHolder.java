/*
 * Finds the photo, name, caption and likes views of one chat staff row. Taps anywhere on the row
 * go to the listener as click type 31 with the current adapter position.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatStaffListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "ChatStaffListItemHolder";

    protected CircleImageView staff_pic ;
    protected TextView staff_name ;
    protected TextView staff_profile ;
    protected TextView staff_likes_count ;

    private RecyclerUtils.ItemClikListener mListener ;

    public ChatStaffListItemHolder(View itemView, RecyclerUtils.ItemClikListener listener ) {
        super(itemView);

        // Tags every row view with the string default.
        itemView.setTag("default");
        staff_pic = (CircleImageView) itemView.findViewById(R.id.staff_pic);
        staff_name = (TextView) itemView.findViewById(R.id.staff_name );
        staff_profile = (TextView) itemView.findViewById(R.id.staff_profile );
        staff_likes_count = (TextView) itemView.findViewById(R.id.staff_likes_count );

        mListener = listener ;
        // The whole row is clickable, not just one child view.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored. The reported position can be NO_POSITION while an
        // adapter update is pending.
        if( mListener != null) {
            // 31: click type for a chat staff list item
            mListener.onItemClick( v,
                    31, getAdapterPosition() );
        }
    }
}
