/*
 * Holds one notification row and reports two kinds of tap. A row tap goes to the item listener
 * with the view type and adapter position. A share button tap goes to the button listener with the
 * adapter position. NotificationAdapter creates these holders and fills their fields.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class NotificationItemholder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected TextView notification_title;
    protected ImageView thumbnail;
    protected TextView notification_message;
    protected TextView time_stamp;
    protected ImageButton share;
    protected TextView newmarker;
    private RecyclerUtils.ItemClikListener mListener;
    private RecyclerUtils.ButtonClickListener mButtonListener;

    public NotificationItemholder(View itemView, RecyclerUtils.ItemClikListener listener, RecyclerUtils.ButtonClickListener blistener) {
        super(itemView);
        mListener = listener;
        mButtonListener=blistener;
        notification_title = (TextView) itemView.findViewById(R.id.notification_title);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        notification_message = (TextView) itemView.findViewById(R.id.notification_message);
        time_stamp = (TextView) itemView.findViewById(R.id.timestamp);
        // The layout must contain sharebutton, because its listener is set without a null check.
        share  = (ImageButton) itemView.findViewById(R.id.sharebutton);
        share.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it reflects rows removed or
                // inserted after binding.
                mButtonListener.onButtonClick(v,getAdapterPosition());
            }
        });
        newmarker=(TextView)itemView.findViewById(R.id.newmarker);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The second argument here is the view type (1 to 6 from NotificationAdapter), where
            // NewDeviceListItemHolder sends a fixed click code in that place.
            mListener.onItemClick(v, getItemViewType(), getAdapterPosition());
        }
    }

}
