/*
 * Feeds a RecyclerView from an in-memory list of ChatMessage objects appended through add. add
 * does not notify the view, so callers must call notifyDataSetChanged after adding. Each row's
 * view type is its message type, which picks a sent or received bubble layout. Binding copies the
 * message text into the row's text view, and only the two text message types are handled.
 */
package com.dralavan.ralnolia.chat;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavan.ralnolia.R;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryAdapter.ListItemViewHolder> {

    private static final String TAG = "ChatHistoryAdapter";
    private TextView chatText;
    private List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();

    /**
     * Adds message to display later.
     * @param object Message to display
     * @return adapter's position of the added message.
     */
    public int add(ChatMessage object) {
        chatMessageList.add(object);
        // The new item's index is the size minus one, for example 0 for the first message added.
        int pos = chatMessageList.size() - 1;
        return pos;
    }

    @Override
    public ChatHistoryAdapter.ListItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        try {
            View v;
            int layout = -1;

            switch (viewType) {
                case ChatMessage.TYPE_SENT_MSG:
                    layout = R.layout.activity_chat_sent_message;
                    break;
                case ChatMessage.TYPE_RECEIVED_MSG:
                    layout = R.layout.activity_chat_received_message;
                    break;
                default:
                    Log.e(TAG, "Unknown type");
                    // Any other type yields null instead of a holder.
                    return null;
            }
            v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new ChatHistoryAdapter.ListItemViewHolder(v);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        ChatMessage msg = chatMessageList.get(position);

        switch (msg.getMessageType()) {
            case ChatMessage.TYPE_SENT_MSG:
            case ChatMessage.TYPE_RECEIVED_MSG:
                holder.msg.setText(msg.getMsgText());
                break;
            default:
                Log.e(TAG, "Unknown type");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the message type makes RecyclerView pass it to onCreateViewHolder and keep
        // separate recycled views per layout.
        return chatMessageList.get(position).getMessageType();
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {

        private TextView msg;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            // Both bubble layouts must contain a view with id info_text for binding to work.
            msg = (TextView)itemView.findViewById(R.id.info_text);
        }
    }
}
