/*
 * Shows stored push messages, choosing a view type from each message's action string. Actions 1 to
 * 6 get a NotificationItemholder, and anything else gets an empty placeholder view. Binding fills
 * in the title, message and relative time, and loads a remote thumbnail for offer or
 * recommendation content that has a URL, falling back otherwise to a per-type drawable. delete and
 * update change the backing list in place and refresh the rows. Click listeners must be set before
 * holders are created, because they are copied into each holder at creation time.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.NotificationActivity;
import com.dralavan.ralnolia.notifications.model.BaseModel;
import com.dralavan.ralnolia.notifications.model.OfferModel;
import com.dralavan.ralnolia.notifications.model.RecommendationModel;
import com.dralavan.ralnolia.storage.GcmMessage_Model;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.ralnolia.framework.data.util.App;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private NotificationActivity mContext;
    private List<GcmMessage_Model> items;
    private static final int TYPE_ANNOUNCEMENT = 1;
    private static final int TYPE_NOTIFICATION = 2;
    private static final int TYPE_CHAT = 3;
    private static final int TYPE_APPUPDATE = 4;
    private static final int TYPE_RECOMMENDATION = 5;
    private static final int TYPE_OFFER = 6;
    /**
     * Maps each view type 1 to 6 to the drawable shown when no thumbnail URL applies. TYPE_NONE
     * has no entry.
     */
    private static final Map<Integer, Integer> MODEL_RECEIVERS;
    private static final int TYPE_NONE = 0;
    /**
     * These are values of a message's new-marker field, not view types. TYPE_MARK_UNREAD happening
     * to equal TYPE_NONE has no effect on the code.
     */
    private static final int TYPE_MARK_UNREAD = 0;
    private static final int TYPE_MARK_READ = 1;
    private RecyclerUtils.ButtonClickListener mButtonClickListener;
    private RecyclerUtils.ItemClikListener mItemClikListener;
    private App app;

    static {
        Map<Integer, Integer> receivers = new HashMap<>();
        receivers.put(TYPE_ANNOUNCEMENT, R.drawable.ralnolia);
        receivers.put(TYPE_NOTIFICATION, R.drawable.ralnolia);
        receivers.put(TYPE_CHAT, R.drawable.ralnolia);
        receivers.put(TYPE_APPUPDATE, R.drawable.ic_play_download_black_48dp);
        receivers.put(TYPE_RECOMMENDATION, R.drawable.ralnolia);
        receivers.put(TYPE_OFFER, R.drawable.ralnolia);
        // Wrapping the map makes it read-only after the static initialiser runs.
        MODEL_RECEIVERS = Collections.unmodifiableMap(receivers);
    }

    public NotificationAdapter(NotificationActivity context, List<GcmMessage_Model> objects) {
        mContext = context;
        items = objects;
        app = (App) mContext.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder rVh = null;
        // The non-short-circuit | evaluates every comparison, but the result is the same as with
        // ||. Only types 1 to 6 get the notification layout.
        if (viewType == TYPE_NOTIFICATION | viewType == TYPE_ANNOUNCEMENT | viewType == TYPE_CHAT | viewType == TYPE_APPUPDATE | viewType == TYPE_RECOMMENDATION | viewType == TYPE_OFFER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificationitem, parent, false);
            rVh = new NotificationItemholder(v, mItemClikListener, mButtonClickListener);
        } else {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds a bare
            // View for unknown actions.
            rVh = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return rVh;
    }

    /**
     * Removes the row from the list shared with the caller. The full refresh after the removal
     * notice rebinds the rows whose positions moved.
     */
    public void delete(int position) { //removes the row
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Only an unread marker is changed, so calling this on a read message changes no data and just
     * refreshes the row.
     */
    public void update(int position) {
        GcmMessage_Model mes = items.get(position);
        if (mes.getNew_marker() == TYPE_MARK_UNREAD) {
            mes.setNew_marker(TYPE_MARK_READ);
        }
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders for type 0 are skipped and receive no data.
        if (holder instanceof NotificationItemholder) {
            GcmMessage_Model message = items.get(position);
            if (message.getContent() instanceof BaseModel) {
                BaseModel content = (BaseModel) message.getContent();
                String url;
                ((NotificationItemholder) holder).notification_title.setText(content.getTitle());
                ((NotificationItemholder) holder).notification_message.setText(content.getMessage());
                ((NotificationItemholder) holder).time_stamp.setText(TimeUtils.getTimeAgo(message.getTimestamp(), mContext));
                // A type of 6 means the action is "offers", and the content is then cast to
                // OfferModel. A message whose action and content class disagree throws
                // ClassCastException here.
                if (getNotificationType(position) == 6) {
                    OfferModel of = (OfferModel) message.getContent();
                    if (!TextUtils.isEmpty(of.getUrl())) {
                        url = of.getUrl();
                    } else {
                        url = null;
                    }
                } else if (getNotificationType(position) == 5) {
                    RecommendationModel rm = (RecommendationModel) message.getContent();
                    if (!TextUtils.isEmpty(rm.getUrl())) {
                        url = rm.getUrl();
                    } else {
                        url = null;
                    }
                } else {
                    url = null;
                }
                // The holder exists only for types 1 to 6, so the map lookup always finds an entry
                // here. For example, an app update with no URL shows ic_play_download_black_48dp.
                if (url == null) {
                    ((NotificationItemholder) holder).thumbnail.setImageResource(MODEL_RECEIVERS.get(getNotificationType(position)));
                } else {
                    app.getmImageloader().get(url, ImageLoader.getImageListener(((NotificationItemholder) holder).thumbnail, R.drawable.ic_loader_circle, R.drawable.ralnolia));
                }
                if (message.getNew_marker() == TYPE_MARK_UNREAD) {
                    ((NotificationItemholder) holder).newmarker.setVisibility(View.VISIBLE);
                } else {
                    ((NotificationItemholder) holder).newmarker.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_NONE;
        itemType = getNotificationType(position);
        return itemType;
    }

    /**
     * The action must be non-null, or equals throws. An unrecognised action returns TYPE_NONE, so
     * "offers" gives 6 and "promo" gives 0.
     */
    private int getNotificationType(int pos) {
        int notificationType = TYPE_NONE;
        String itemtype = items.get(pos).getAction();
        if (itemtype.equals("announcement")) {
            notificationType = TYPE_ANNOUNCEMENT;
        } else if (itemtype.equals("recommendation")) {
            notificationType = TYPE_RECOMMENDATION;
        } else if (itemtype.equals("notification")) {
            notificationType = TYPE_NOTIFICATION;
        } else if (itemtype.equals("chat")) {
            notificationType = TYPE_CHAT;
        } else if (itemtype.equals("appupdate")) {
            notificationType = TYPE_APPUPDATE;
        } else if (itemtype.equals("offers")) {
            notificationType = TYPE_OFFER;
        }
        return notificationType;
    }

    /**
     * This only calls the superclass, so IDs behave exactly as in RecyclerView.Adapter.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Holders created before this call keep the old, possibly null, listener.
     */
    public void setOnButtonClickListener(RecyclerUtils.ButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    public void setOnItemClikListener(RecyclerUtils.ItemClikListener listener) {
        mItemClikListener = listener;
    }
}
