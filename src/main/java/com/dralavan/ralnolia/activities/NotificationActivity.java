/*
 * Shows the stored push messages as a swipeable list, lets the user open or delete each one, and
 * pops up an alert when an intent brings a dialog message. onStart opens the database helper and
 * runs LoadNotifcationListDisplay, whose result builds a new adapter with the click listeners and
 * the data observer attached. A tap runs the command class for the item's type and starts a
 * background update that marks it read and sends a local broadcast. A swipe stores the message id
 * and removes the row from the adapter; the observer's removal callback then starts the background
 * delete, which ends with a snackbar. The database helper lives from onStart to onStop, and the
 * message list is written on the background thread and read by the tap and swipe handlers.
 */
package com.dralavan.ralnolia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.NotificationAdapter;
import com.dralavan.ralnolia.notifications.command.AnnouncementCommand;
import com.dralavan.ralnolia.notifications.command.AppUpdateCommand;
import com.dralavan.ralnolia.notifications.command.ChatCommand;
import com.dralavan.ralnolia.notifications.command.NotificationCommand;
import com.dralavan.ralnolia.notifications.command.OffersCommand;
import com.dralavan.ralnolia.notifications.command.RecommendationCommand;
import com.dralavan.ralnolia.notifications.model.AnnouncementModel;
import com.dralavan.ralnolia.notifications.model.AppUpdateModel;
import com.dralavan.ralnolia.notifications.model.ChatModel;
import com.dralavan.ralnolia.notifications.model.NotificationModel;
import com.dralavan.ralnolia.notifications.model.OfferModel;
import com.dralavan.ralnolia.notifications.model.RecommendationModel;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.storage.GcmMessage_Model;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;

import java.util.List;

/**
 * Main class for displaying individual notification panels
 */
public class NotificationActivity extends AppCompatActivity implements
        RecyclerUtils.ItemClikListener, RecyclerUtils.ButtonClickListener,
        AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = "NotificationActivity";
    private static final String SCREEN_LABEL = "NotificationActivity";
    private static final int TYPE_MARK_RED = 1;

    /**
     * Item type codes matched in onItemClick against the type the adapter reports for a row; each
     * case also checks the row content's class before casting.
     */
    private static final int TYPE_NOTIFICATION = 2;

    private static final int TYPE_CHAT = 3;
    private static final int TYPE_ANNOUNCEMENT = 1;

    private static final int TYPE_APPUPDATE = 4;

    private static final int TYPE_RECOMMENDATION = 5;
    private static final int TYPE_OFFER = 6;

    // background task types
    private static final int qry_notifcation_list_display = 2000;
    /**
     * Task type codes given to LoadNotifcationListDisplay to pick which database operation it runs
     * and how onPostExecute reacts.
     */
    private static final int qry_notifcation_delete = 2001;
    private static final int qry_notifcation_read_update = 2002;
    /**
     * Flag value passed to upDateMessage when a tapped message is marked read.
     */
    private static final int markasRead = 1;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    GcmMessageDatabaseHelper mdbHelper;
    /**
     * List from the latest list query, written in doInBackground; onItemClick and onSwiped index
     * it by adapter position, so they rely on it being the list the current adapter was built
     * from. It stays null until the first load finishes.
     */
    List<GcmMessage_Model> message = null;
    private AppBarLayout mAppBarLayout = null;
    /**
     * Previous and current app bar offsets, kept so onOffsetChanged can spot the step from fully
     * collapsed to expanding.
     */
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    /**
     * Stops the same dialog from showing twice; handleIntent resets it for each intent that
     * carries a dialog message.
     */
    private boolean mShowedAnnouncementDialog = false;
    private NotificationAdapter mAdapter;
    /**
     * Id of the last swiped message, set in onSwiped and read by the observer's removal callback,
     * which starts the database delete.
     */
    private int mSwipedMessageId;
    public ItemTouchHelper mItemTouchHelper;
    public ItemTouchHelper.SimpleCallback mCallback;
    /**
     * Created once in initialiseView and moved to each new adapter, so only one adapter reports to
     * it at a time.
     */
    public RecyclerView.AdapterDataObserver mRecyclerCallbacks;

    @Override
    protected void onPause() {
        super.onPause();

        // The offset listener is only attached between onResume and onPause, so no offset
        // callbacks arrive while the activity is paused.
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Checks for the navigation options
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as back, and the item counts as handled.
                super.onBackPressed();
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        // Assigned here because onCreate runs before onResume, which registers the offset listener
        // on this view.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        final View view = findViewById(R.id.main_content_frame);
        // Sets up the RecyclerView and swipe handling only; the adapter is attached later, when
        // the load started in onStart finishes.
        initialiseView(view);
        AnalyticsController.sendScreenView(SCREEN_LABEL);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the one that
        // first launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            intent.getAction();

            Log.d(TAG, "onNewIntent, extras " + intent.getExtras());

            // The dialog is only considered when the message extra is present; resetting the flag
            // first lets each such intent show its own dialog.
            if (intent.hasExtra("com.dralavan.ralnolia.EXTRA_DIALOG_MESSAGE")) {
                mShowedAnnouncementDialog = false;
                showAnnouncementDialogIfNeeded(intent);
            }
        }
    }

    /**
     * popup notification alert box
     *
     * @param intent intent carrying the dialog title and message
     */
    private void showAnnouncementDialogIfNeeded(final Intent intent) {
        final String title = intent.getStringExtra("com.dralavan.ralnolia.EXTRA_DIALOG_TITLE");
        String message = intent.getStringExtra("com.dralavan.ralnolia.EXTRA_DIALOG_MESSAGE");

        // Both title and message must be non-empty, so a message without a title shows no dialog
        // at all.
        if (!mShowedAnnouncementDialog && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            Log.d(TAG, "showAnnouncementDialogIfNeeded, title: " + title);
            Log.d(TAG, "showAnnouncementDialogIfNeeded, message: " + message);

            if (message == null) {
                message = "";
            }

            final SpannableString spannable = new SpannableString(message);
            // Turns web addresses in the text into URL spans so they can be tapped.
            Linkify.addLinks(spannable, Linkify.WEB_URLS);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            builder.setMessage(spannable);
            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();

            // The message view exists only after show(); setting LinkMovementMethod on it is what
            // makes the URL spans respond to taps.
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);

            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            mShowedAnnouncementDialog = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start because onStop closes the helper; each start makes a new helper and
        // reloads the list.
        initialise();
        // The position argument is ignored for the list query, so 0 is passed.
        new LoadNotifcationListDisplay(this, qry_notifcation_list_display, 0).execute();
    }

    /**
     * Runs one database operation off the main thread, chosen by type, then handles the result on
     * the main thread. It reads and writes the outer mdbHelper and message fields directly.
     */
    private class LoadNotifcationListDisplay extends AsyncTaskEx<Void, Void, List<GcmMessage_Model>> {
        NotificationActivity mContext;
        int type;
        int position;

        /**
         * pos carries a message id for delete and read update, and is ignored for the list query.
         */
        public LoadNotifcationListDisplay(NotificationActivity context, int Type, int pos) {
            mContext = context;
            type = Type;
            position = pos;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<GcmMessage_Model> doInBackground(Void... params) {
            // Stays null for read update or when there is no helper; onPostExecute only uses the
            // result for the list query.
            List<GcmMessage_Model> data = null;
            if (mdbHelper != null) {
                switch (type) {
                    case qry_notifcation_list_display:
                        message = mdbHelper.queryMessages();
                        data = message;
                        break;
                    case qry_notifcation_delete:
                        // Here the position field holds the swiped message's database id, not a
                        // list position; the returned list is the existing one, not reloaded.
                        mdbHelper.RemoveMessage(position);
                        data = message;
                        break;
                    case qry_notifcation_read_update:
                        // As with delete, the value passed is the message id taken from message at
                        // the tapped position.
                        mdbHelper.upDateMessage(position, markasRead); // mark as read on click
                        break;
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<GcmMessage_Model> data) {
            // Results are dropped once the activity is finishing, so no views are touched on an
            // activity that is going away.
            if (isActivityAlive()) {
                if (type == qry_notifcation_list_display) {
                    if (data != null) {
                        Log.i(TAG, "Size of messages " + String.valueOf(data.size()));
                        // A new adapter is created on every load, so it always shows the current
                        // message field. The observer is moved from the previous adapter.
                        if (mAdapter != null) {
                            mAdapter.unregisterAdapterDataObserver(mRecyclerCallbacks);
                        }
                        mAdapter = new NotificationAdapter(mContext, data);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClikListener(mContext);
                        mAdapter.setOnButtonClickListener(mContext);
                        mAdapter.registerAdapterDataObserver(mRecyclerCallbacks);
                    }
                } else if (type == qry_notifcation_delete) {
                    showSnackMsg("Notification successfully deleted");
                } else if (type == qry_notifcation_read_update) {
                    Log.i(TAG, "onPostExecute Notification marked as read");

                    final Intent notificationupdate = new Intent("notification-updated");
                    // A local broadcast with action "notification-updated" stays within this app's
                    // process, where receivers registered for that action can react to the read
                    // change.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(notificationupdate);

                }
            }
        }
    }


    /**
     * Intialise all the main components
     */
    private void initialise() {
        Log.i(TAG, "Initialise");
        mdbHelper = new GcmMessageDatabaseHelper(this);
        Log.d(TAG, "" + mdbHelper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Intialises the view holder adapter items
     *
     * @param view
     */
    private void initialiseView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.notification_recycler_view);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's items change.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Attached once; the swipe callback reads mAdapter and message when a swipe happens, so it
        // always works on the adapter from the latest load.
        mItemTouchHelper = createItemTouchHelper();
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Built here but only registered when onPostExecute creates an adapter.
        mRecyclerCallbacks = createRecyclerCallbacks();
    }

    @Override
    protected void onStop() {
        // Close the databaseHelper
        mdbHelper.close();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaches the shared observer from the last adapter before the activity is destroyed.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mRecyclerCallbacks);
        }
        super.onDestroy();
    }


    /**
     * Item clicklistener callback
     *
     * @param view
     * @param itemType
     * @param position
     */
    @Override
    public void onItemClick(View view, int itemType, int position) {
        Log.i(TAG, "onItemClick" + position + "type" + itemType);
        // Each known type runs its command for the tapped content, calls update on the adapter at
        // that position, and starts the read update with the message id; a type with no case, or
        // content of the wrong class, does nothing.
        switch (itemType) {
            case TYPE_NOTIFICATION:
                if (message.get(position).getContent() instanceof NotificationModel) {
                    NotificationCommand.processCommand(this, (NotificationModel) message.get(position).getContent(), false);
                    mAdapter.update(position);
                    new LoadNotifcationListDisplay(this, qry_notifcation_read_update, message.get(position).getId()).execute();
                }
                break;
            case TYPE_CHAT:
                if (message.get(position).getContent() instanceof ChatModel) {
                    ChatCommand.processCommand(this, (ChatModel) message.get(position).getContent(), false);
                    mAdapter.update(position);
                    new LoadNotifcationListDisplay(this, qry_notifcation_read_update, message.get(position).getId()).execute();
                }
                break;
            case TYPE_ANNOUNCEMENT:
                if (message.get(position).getContent() instanceof AnnouncementModel) {
                    AnnouncementCommand.processCommand(this, (AnnouncementModel) message.get(position).getContent(), false);
                    mAdapter.update(position);
                    new LoadNotifcationListDisplay(this, qry_notifcation_read_update, message.get(position).getId()).execute();
                }
                break;
            case TYPE_APPUPDATE:
                if (message.get(position).getContent() instanceof AppUpdateModel) {
                    AppUpdateCommand.processCommand(this, (AppUpdateModel) message.get(position).getContent(), false);
                    mAdapter.update(position);
                    new LoadNotifcationListDisplay(this, qry_notifcation_read_update, message.get(position).getId()).execute();
                }
                break;
            case TYPE_RECOMMENDATION:
                if (message.get(position).getContent() instanceof RecommendationModel) {
                    RecommendationCommand.processCommand(this, (RecommendationModel) message.get(position).getContent(), false);
                    mAdapter.update(position);
                    new LoadNotifcationListDisplay(this, qry_notifcation_read_update, message.get(position).getId()).execute();
                }
                break;
            case TYPE_OFFER:
                if (message.get(position).getContent() instanceof OfferModel) {
                    OffersCommand.processCommand(this, (OfferModel) message.get(position).getContent(), false);
                    mAdapter.update(position);
                    new LoadNotifcationListDisplay(this, qry_notifcation_read_update, message.get(position).getId()).execute();
                }
                break;
        }

    }

    /**
     * Creates the item touch helper used for swiping items
     */
    public ItemTouchHelper createItemTouchHelper() {
        // The callback is also kept in mCallback, besides being given to the helper.
        mCallback = createCallback();
        return new ItemTouchHelper(mCallback);
    }

    /**
     * Creates the recycler view callback; swiping left or right deletes the item
     */
    public ItemTouchHelper.SimpleCallback createCallback() {
        // Up and down are given as drag directions, but onMove returns false, so rows are never
        // reordered; only left and right swipes take effect.
        ItemTouchHelper.SimpleCallback callback
                = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Notify the adapter of how it can react to this item deletion.
                mSwipedMessageId = message.get(viewHolder.getAdapterPosition()).getId();
                mAdapter.delete(viewHolder.getAdapterPosition());
            }
        };
        return callback;
    }

    /**
     * Button clicklistener callback
     *
     * @param view
     * @param position
     */
    @Override
    public void onButtonClick(View view, int position) {
        Log.i(TAG, "onButtonClick" + position);
        // Starts an ACTION_SEND with plain text, which the system resolves to an app that accepts
        // shared text.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * callback for adapter changes; removed items are deleted from the database
     */
    public RecyclerView.AdapterDataObserver createRecyclerCallbacks() {
        // Only onItemRangeRemoved does work; the other callbacks just log.
        return new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                Log.i(TAG, "onChanged");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                Log.i(TAG, "onItemRangeChanged" + positionStart + "Count" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                Log.i(TAG, "onItemRangeInserted" + positionStart + "Count" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // The database delete for a swipe runs from here, not from onSwiped, so it fires
                // for any removal the adapter reports. Only the id of the swiped message is
                // forwarded to the background task, and a range of several items still starts one task.
                Log.i(TAG, "onItemRangeRemoved" + positionStart + "Count" + itemCount);
                new LoadNotifcationListDisplay(NotificationActivity.this, qry_notifcation_delete, mSwipedMessageId).execute();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                Log.i(TAG, "onItemRangeMoved" + fromPosition + "toPosition" + toPosition + "Count" + itemCount);
            }

        };
    }

    /**
     * popup msgs
     */
    private void showSnackMsg(String msg) {

        // The snackbar is anchored to the main_panel view, which Snackbar uses to find a parent to
        // show in.
        Snackbar snack = Snackbar.make(findViewById(R.id.main_panel), msg, Snackbar.LENGTH_SHORT);

        // hack to set the text color to white
        TextView t = (TextView) snack.getView()
                .findViewById(R.id.snackbar_text);
        // Looks up the snackbar's own text view by the design library id and recolours it before
        // the snackbar is shown.
        t.setTextColor(getResources().getColor(R.color.snackbar_white));

        snack.show();
    }

    /**
     * handles the scroll offsets
     */
    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        // The negative action bar height is the offset when fully collapsed. With a 56 px action
        // bar, maxOffset is -56; a move from -56 to -40 meets the check below, while moves from
        // -40 to -20 or from 0 to -10 do not.
        final int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;
        mPrevOffset = mCurOffset;
        mCurOffset = verticalOffset;

        // if the appbar was just expanded, update the action bar icons
        if (mPrevOffset == maxOffset && mCurOffset > maxOffset) {
            if (getSupportActionBar() != null) {
                // Rebuilds the options menu, so the icons are refreshed once each time the bar
                // starts to expand from fully collapsed.
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Checker for the active activity
     */
    private boolean isActivityAlive() {
        // Treats the activity as alive until it starts finishing; onPostExecute uses this to
        // decide whether to touch views.
        return !isFinishing();
    }
}
