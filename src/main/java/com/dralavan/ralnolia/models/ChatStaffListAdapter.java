/*
 * Shows chat staff members as rows with photo, name, caption and like count, using default values
 * when fields are missing. setdata swaps the list without notifying the adapter, so callers must
 * refresh it afterwards. getStaffAtPos returns the record at a position, or null when the list is
 * null or the index is out of range.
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
import com.ralnolia.framework.api.ChatStaff;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class ChatStaffListAdapter extends RecyclerView.Adapter<ChatStaffListItemHolder> {

    private static final String TAG = "ChatStaffListAdapter";

    private List<ChatStaff> mDataset;
    private RecyclerUtils.ItemClikListener mItemClickListener;
    private RecyclerUtils.ImageButtonClickListener mButtonClickListener;
    private Context mContext;
    private App app ;

    public ChatStaffListAdapter(Context context, List<ChatStaff> myDataset) {
        mContext = context;
        mDataset = myDataset;
        app = (App) context.getApplicationContext() ;
    }

    public void setdata(List<ChatStaff> data) {

        // A null list is ignored and the current data stays.
        if(data != null)
            mDataset = data ;
    }

    @Override
    public ChatStaffListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ChatStaffListItemHolder vh = null;

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_staff_list_element, parent, false);
        vh = new ChatStaffListItemHolder(v, mItemClickListener);

        return vh;
    }

    @Override
    public void onBindViewHolder(ChatStaffListItemHolder holder, int position) {

        ChatStaff c = mDataset.get(position) ;
        if( c != null ) {
            String pic  =c.getProfilePic() ;
            // A null or empty photo URL sets the blank profile drawable directly. Otherwise Volley
            // shows a loader and falls back to the same blank drawable on error.
            if ( pic != null && !pic.equals( "" ) ) {
                app.getmImageloader().get(pic, ImageLoader.getImageListener(holder.staff_pic, R.drawable.ic_loader_circle, R.drawable.com_facebook_profile_picture_blank_square));
            }
            else {
                holder.staff_pic.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            }

            String name = c.getName() ;
            // Only a null name falls back to the default, so an empty name shows as empty. The
            // caption, in contrast, also falls back when empty.
            if( name != null ) {
                holder.staff_name.setText( name );
            }
            else {
                holder.staff_name.setText( R.string.staff_def_name );
            }

            String profile = c.getProfileCaption();
            if ( profile != null && !profile.equals("") ) {
                holder.staff_profile.setText(profile);
            }
            else {
                holder.staff_profile.setText(R.string.staff_def_caption);
            }

            int count = c.getLikesCount() ;
            // A negative count hides the likes line; zero and above are formatted into
            // chat_staff_like_msg.
            if( count >= 0 ) {
                holder.staff_likes_count.setVisibility( View.VISIBLE );
                holder.staff_likes_count.setText(
                        mContext.getString(R.string.chat_staff_like_msg, Integer.toString(count) ));
            }
            else {
                holder.staff_likes_count.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset != null ? mDataset.size() : 0 ;
    }

    public ChatStaff getStaffAtPos( int pos ) {

        // Returns null for a null list or for any index outside 0 to size minus 1.
        return ( mDataset != null && pos >= 0 && pos < mDataset.size() ) ?
                mDataset.get( pos ) : null ;
    }

    public void setOnItemClickListener( RecyclerUtils.ItemClikListener listener ) {
        mItemClickListener = listener;
    }


}
