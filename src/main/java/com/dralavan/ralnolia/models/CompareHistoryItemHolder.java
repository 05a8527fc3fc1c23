/*
 * Holds the views of one comparison-history row: three device columns with a name and an image
 * each, plus a compare button and a remove button. The constructor tags each button, and onClick
 * uses the view's class and tag to pick an action code. It sends that code with the row's current
 * adapter position to the listener the adapter supplied.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class CompareHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private static final String TAG = "CompareHistoryItemHolder";
    protected  LinearLayout compare_history_item1;
    protected  LinearLayout compare_history_item2;
    protected  LinearLayout compare_history_item3;

    protected Button compare_again;
    protected ImageButton remove_from_queue;

    protected TextView device1_name;
    protected TextView device2_name;
    protected TextView device3_name;

    protected ImageView device1_image_url;
    protected ImageView device2_image_url;
    protected ImageView device3_image_url;

    private RecyclerUtils.ItemClikListener mListener;

    public CompareHistoryItemHolder(View itemView, RecyclerUtils.ItemClikListener listener) {
        super(itemView);

        compare_again = (Button) itemView.findViewById(R.id.compare_again);
        // Buttons are optional: if the inflated layout lacks one, it stays null and gets no click
        // handler.
        if(compare_again != null){
            compare_again.setTag("compare");
            compare_again.setOnClickListener(this);
        }

        remove_from_queue = (ImageButton)itemView.findViewById(R.id.remove_from_queue);
        if(remove_from_queue != null){
            remove_from_queue.setTag("remove_from_queue");
            remove_from_queue.setOnClickListener(this);
        }

        compare_history_item1 = (LinearLayout) itemView.findViewById(R.id.compare_history_item1);
        
        compare_history_item2 = (LinearLayout) itemView.findViewById(R.id.compare_history_item2);
        compare_history_item3 = (LinearLayout) itemView.findViewById(R.id.compare_history_item3);
        
        device1_image_url = (ImageView)itemView.findViewById(R.id.device1_image_url);
        device2_image_url = (ImageView)itemView.findViewById(R.id.device2_image_url);
        device3_image_url = (ImageView)itemView.findViewById(R.id.device3_image_url);


        device1_name = (TextView)itemView.findViewById(R.id.device1_name);
        device2_name = (TextView)itemView.findViewById(R.id.device2_name);
        device3_name = (TextView)itemView.findViewById(R.id.device3_name);

        // The listener may be null, in which case onClick ignores every tap.
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(mListener != null){
            // An ImageButton is an ImageView, not a Button, so the class test together with the
            // tag tells the two buttons apart. The position sent is RecyclerView.NO_POSITION (-1)
            // while the row's position waits on a layout change.
            if(v instanceof ImageButton && v.getTag().equals("remove_from_queue")) {
                mListener.onItemClick(v, 11, getAdapterPosition());
            }
            else if(v instanceof Button && v.getTag().equals("compare")){
                mListener.onItemClick(v, 5, getAdapterPosition());
            }
        }
    }

}
