/*
 * Runs a live chat screen for a logged-in user. On start, if no session is running, it fetches
 * staff categories in the background and shows them as a two-column card dialog. It then fetches
 * the chosen category's staff and lets the user pick one, or skip to the available staff with the
 * lowest count. Picking a staff starts LiveChatService with the user's credentials and the staff
 * chat id, binds to it, and shows progress until local broadcasts report connect, login or
 * failure. Typed and received messages go into ChatRecyclerAdapter and are written to history on
 * worker threads that lock the activity, the same lock that onPause and both cleanup paths take
 * when they close the history helper. On pause the activity hands receiving back to the service,
 * and on rebinding it replays what the service collected meanwhile.
 */
package com.dralavan.ralnolia.chat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.ChatStaffListAdapter;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.FacebookLogin;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.UserUtils;
import com.ralnolia.framework.api.ChatStaff;
import com.ralnolia.framework.api.ChatStaffCategory;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.data.util.App;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own click target for three sources: buttons inside message rows, rows of the staff
 * list dialog and category cards, the last through onClick(View).
 */
public class LiveChatActivity extends AppCompatActivity implements ChatRecyclerAdapter.ViewClicksInterface, RecyclerUtils.ItemClikListener, View.OnClickListener {
    private static final String TAG="ChatActivity";
    private static final String SCREEN_LABEL = "LiveChatActivity";
    /**
     * The string value of this extra is shown as an incoming message by handleIntent, both on
     * launch and when a new intent arrives.
     */
    public static final String EXTRA_CHAT_INFO = "com.dralavan.ralnolia.EXTRA_CHAT_INFO";
    /**
     * Alpha values on the 0 to 255 scale applied to the send button background, so a disabled
     * button looks faded as well as ignoring taps.
     */
    private static final int BUTTON_ENABLED_ALPHA = 255;
    private static final int BUTTON_DISABLED_ALPHA = 100;

    //User entered text
    private EditText chatText;
    FloatingActionButton mButtonSend;
    /**
     * Filled in onCreateOptionsMenu, so it can still be null when enableButtons or disableButtons
     * run; both check it first.
     */
    MenuItem mMenuSendFile;
    private BroadcastReceiver mReceiver;
    private ChatRecyclerAdapter mChatRecyclerAdapter;
    private RecyclerView mRecyclerView;

    private App app;

    AlertDialog mStaffListDialog;
    /**
     * Static and replaced on every onCreate with a server built from the current user token; the
     * background category and staff tasks read it off the main thread.
     */
    private static RalnoliaServer server = null;
    /**
     * Holds the full result of the last staff fetch, unavailable staff included, because the skip
     * path picks from this array rather than from the list shown.
     */
    ChatStaff[] mStaffList;
    AlertDialog mChatCategoriesDialog;

    ChatStaffCategory[] mChatCategories;

    /**
     * Created in onResume and closed and nulled in onPause and both cleanup paths, each time
     * inside synchronized(this), the lock WriteToDb also takes, so a write never uses a closed
     * helper.
     */
    ChatHistroyDBHelper mHistoryDbWriteHelper;

    LiveChat mLiveChat;
    LiveChatService mLiveChatService;

    /**
     * Set as soon as bindService is requested and cleared at each unbindService call, so unbinding
     * happens at most once per bind.
     */
    boolean bIsServiceBound = false;
    /**
     * True from startService until stopLiveChatService; onStart uses it to choose between starting
     * the category flow and rebinding to a running session.
     */
    boolean bIsServiceAlive = false;
    /**
     * Makes the staff session count and the interaction analytics event fire once per session;
     * reset by stopLiveChatService.
     */
    boolean bSentFirstMessage = false;
    /**
     * Makes the DataStack payload go out once per session, whether it is sent by the chat_connect
     * broadcast or by onServiceConnected, whichever comes first.
     */
    boolean bSentData = false;
    /**
     * One slot shared by every progress dialog; clearProgressDialog cancels whatever it currently
     * points to.
     */
    ProgressDialog mProgDialog;
    private BroadcastReceiver mConnStatusReceiver;
    private DataStack mDataStack;
    LinearLayoutManager mLayoutManager;
    /**
     * These staff fields are copied from the chosen ChatStaff when a session starts; the chat id
     * is the service target and the address for every sendMessage call.
     */
    private int mChatStaffId;
    private String mChatStaffName;
    private String mChatStaffCaption;
    private String mChatStaffPic;
    private String mChatStaffProfileLink;
    private String mChatStaffChatId;
    private String mChatStaffSessionGreeting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mButtonSend = (FloatingActionButton) findViewById(R.id.buttonSend);
        mRecyclerView = (RecyclerView) findViewById(R.id.chat_recycler_view);
        mChatRecyclerAdapter = new ChatRecyclerAdapter(getApplicationContext(), this);
        mRecyclerView.setAdapter(mChatRecyclerAdapter);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Starts the list at its first row; later additions move it with scrollToBottom.
        mLayoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(mLayoutManager);
        chatText = (EditText) findViewById(R.id.chatText);
        // Only an Enter key-down sends. Returning true consumes it, so Enter does not reach the
        // text field's default handling; every other key passes through.
        chatText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendChatMessage();
                    return true;
                }
                return false;
            }
        });

        // Kept for its shared image loader, which setupCategoryView uses to load category
        // pictures.
        app = (App) getApplicationContext();

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                sendChatMessage();
            }
        });
        // Built with the saved user token; the background tasks make their requests through this
        // client.
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(this), null);

        handleIntent(getIntent());

        AnalyticsController.sendScreenView(SCREEN_LABEL);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (FacebookLogin.getLoginStatus(this)) {
            if (!bIsServiceAlive) {
                //Get the available chat categories
                disableButtons();
                new ChatCategoryInfo().execute();
            } else {
                bindToLiveChatService();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
            handleIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        setupIncomingReceiver();
        mHistoryDbWriteHelper = new ChatHistroyDBHelper(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onPause() {
        removeIncomingReceiver();
        if (bIsServiceAlive && mLiveChatService != null) {
            mLiveChatService.setupServiceReceiver();
        }
        // Takes the same lock as WriteToDb, so a write already inside its synchronized block
        // finishes before the helper closes; writes that come later see null and are dropped.
        synchronized (this) {
            if (mHistoryDbWriteHelper != null) {
                mHistoryDbWriteHelper.close();
                mHistoryDbWriteHelper = null;
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (bIsServiceBound) {
            unbindService(mServiceConnection);
            bIsServiceBound = false;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dismissStaffListDialog();
        dismissChatCategoryDialog();
        stopLiveChatService();
        clearProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the whole task to the background and keeps the key from finishing the
            // screen, so the chat goes on.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when the chat-info extra is present, and then only for a logged-in user; otherwise
     * the activity finishes.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_CHAT_INFO)) {
                //Start with the chat activity
                if (FacebookLogin.getLoginStatus(this)) {
                    Log.d(TAG, intent.getStringExtra(EXTRA_CHAT_INFO));
                    receivedChatMessage(intent.getStringExtra(EXTRA_CHAT_INFO));
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onImageViewClick(ImageView button, int position) {
        //Open the attachment
        String filePath = mChatRecyclerAdapter.getFilePath(position);
        if (filePath == null) {
            Log.e(TAG, "No entry in adapter at position: " + position);
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri imgUri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(imgUri, "image/*");
            startActivity(intent);
        }
    }

    //ChatRecyclerAdapter.ViewClicksInterface methods
    @Override
    public void onFileClick(int position) {
        //Open the attachment
        Log.d(TAG, "File clicked");
        String filePath = mChatRecyclerAdapter.getFilePath(position);
        String fileType = mChatRecyclerAdapter.getFileType(position);
        if (filePath == null) {
            Log.e(TAG, "No entry in adapter at position: " + position);
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri fileUri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(fileUri, fileType);
            startActivity(intent);
        }
    }

    @Override
    public void onDownloadClick(int position) {
        Log.d(TAG, "Begin file download: " + position);
        if (mLiveChatService != null) {
            mLiveChatService.acceptFileRequest(position, mChatRecyclerAdapter.getStreamId(position));
        }
        mChatRecyclerAdapter.removeButtonLayout(position);
    }

    @Override
    public void onRejectClick(int position) {
        Log.d(TAG, "Incoming file rejected");
        if (mLiveChatService != null) {
            mLiveChatService.rejectFileRequest(mChatRecyclerAdapter.getStreamId(position));
        }
        mChatRecyclerAdapter.fileReqRejected(position);
    }

    @Override
    public void onCancelClick(int position) {
        Log.d(TAG, "Outgoing file cancelled");
        if (mLiveChatService != null) {
            mLiveChatService.cancelFileSending();
        }
        mChatRecyclerAdapter.fileSendCancelled(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_menu_action, menu);
        // Kept so the send-file item can be enabled or disabled along with the send button.
        mMenuSendFile = menu.findItem(R.id.action_chat_send_file);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_chat_history:
                Intent history = new Intent(this, ChatHistoryActivity.class);
                startActivity(history);
                break;
            case R.id.action_chat_exit:
                //Get a user rating and exit
                showChatRatingDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the exit dialog. Up and down votes send the vote with the staff id as a string and
     * then log out; the neutral button only logs out. Cancelling just dismisses it and the chat
     * goes on.
     */
    private void showChatRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.chat_session_rating_title);
        builder.setMessage(getString(R.string.chat_session_rating_msg));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.chat_session_upvote, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UserUtils userUtils = new UserUtils(App.getContext());
                userUtils.updateChatSessionVote(true, Integer.toString(mChatStaffId));
                logoutCleanup();
            }
        });
        builder.setNegativeButton(R.string.chat_session_downvote, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UserUtils userUtils = new UserUtils(App.getContext());
                userUtils.updateChatSessionVote(false, Integer.toString(mChatStaffId));
                logoutCleanup();
            }
        });
        builder.setNeutralButton(R.string.chat_session_na, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logoutCleanup();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Does nothing when the field is empty or no service is bound, yet always returns true.
     * Otherwise the message is shown as the user's own (type 1), the field is cleared, the text is
     * sent to the staff chat id, and it is stored with sent set to true.
     */
    private boolean sendChatMessage() {
        String message = chatText.getText().toString();
        if (message.length() != 0 && mLiveChatService != null) {
            if (!bSentFirstMessage) {
                bSentFirstMessage = true;
                //Update the staff session count and send an analytics event
                UserUtils userUtils = new UserUtils(App.getContext());
                userUtils.updateChatStaffSessionCount(mChatStaffId);
                AnalyticsController.sendEvent(SCREEN_LABEL, "label", "User Interacted");
            }
            mChatRecyclerAdapter.add(new ChatMessage(message, 1));
            scrollToBottom();
            chatText.setText("");

            //Use the live chat service package
            mLiveChatService.sendMessage(message, mChatStaffChatId);

            //Write to the DB
            new Thread(new WriteToDb(message, true)).start();
        }

        return true;
    }

    /**
     * Incoming text is shown with type 2 and stored with sent set to false; nothing happens if the
     * adapter is not yet built.
     */
    private void receivedChatMessage(String message) {
        if(mChatRecyclerAdapter != null) {
            mChatRecyclerAdapter.add(new ChatMessage(message,
                    2));
            scrollToBottom();

            //Write to db
            new Thread(new WriteToDb(message, false)).start();
        }
    }

    /**
     * Status lines use type 5 and, unlike chat messages, are not written to history.
     */
    private void receivedStatus(String status) {
        mChatRecyclerAdapter.add(new ChatMessage(status,
                5));
        scrollToBottom();
    }

    /**
     * A null file type falls back to the wildcard MIME type. The stream id kept in the message is
     * what onDownloadClick and onRejectClick later hand back to the service.
     */
    private void receivedFileRequest(String fileName, long fileSize, String fileType,  String streamId) {
        Log.d(TAG, "Incoming file request: " + fileName + " (size " + fileSize + ")");
        ChatMessage msg;
        String mimeType = fileType;
        if (mimeType == null) {
            mimeType = "*/*";
        }

        //Add to the adapter
        msg = new ChatMessage(fileName, fileSize,
                mimeType, streamId);
        mChatRecyclerAdapter.add(msg);
        scrollToBottom();
    }

    /**
     * Runs only when a staff name is set. It adds up to three rows in order: the staff profile
     * card, an intro line with the name, and the staff's own session greeting or the default
     * greeting when none is given.
     */
    private void addChatStaffInfo() {
        ChatMessage greetMsg;
        if (mChatStaffName != null) {

            ChatMessage staffInfoMsg = new ChatMessage(mChatStaffName, mChatStaffPic, mChatStaffCaption, mChatStaffProfileLink);
            if (mChatRecyclerAdapter != null) {
                mChatRecyclerAdapter.add(staffInfoMsg);
            }
            if (mChatStaffName != null) {
                greetMsg = new ChatMessage(getString(R.string.chat_session_staff_intro, mChatStaffName),
                        2);
                if (mChatRecyclerAdapter != null) {
                    mChatRecyclerAdapter.add(greetMsg);
                }
            }
            if (mChatStaffSessionGreeting != null) {
                greetMsg = new ChatMessage(mChatStaffSessionGreeting, 2);
            } else {
                greetMsg = new ChatMessage(getString(R.string.chat_session_staff_greeting),
                        2);
            }
            if (mChatRecyclerAdapter != null) {
                mChatRecyclerAdapter.add(greetMsg);
            }
        }

    }

    /**
     * Replays incoming messages the service collected while the activity was not listening,
     * showing and storing each. The scroll and keyboard hiding happen once, after the loop, and
     * only if there was something to show.
     */
    private void showBgChatMsgs() {
        ArrayList<String> bgMsgs = mLiveChatService.getBgMsgs();
        if (bgMsgs != null && bgMsgs.size() != 0) {
            Iterator<String> itr = bgMsgs.iterator();
            while (itr.hasNext()) {
                String msg = itr.next();
                mChatRecyclerAdapter.add(new ChatMessage(msg,
                        2));

                //Write to db
                new Thread(new WriteToDb(msg, false)).start();
            }
            scrollToBottom();
            hideKeyboard();
        }
    }

    /**
     * Each buffered entry is cast to ReceivedFile and shown as a file request with its stream id;
     * these rows are not written to history.
     */
    private void showBgChatFileRequests() {
        ArrayList<Object> bgFileRequests = mLiveChatService.getBgFileRequests();
        if (bgFileRequests != null && bgFileRequests.size() != 0) {
            Iterator<Object> itr = bgFileRequests.iterator();
            while (itr.hasNext()) {
                ReceivedFile file = (ReceivedFile) itr.next();
                mChatRecyclerAdapter.add(new ChatMessage(file.getPath(), file.getSize(),
                        file.getType(), file.getStreamID()));
            }
            scrollToBottom();
            hideKeyboard();
        }
    }

    /**
     * Map keys are adapter positions and values are percentages, matching the argument order the
     * broadcast handler uses; for example an entry 3 to 40 becomes updateProgress(40, 3).
     */
    private void showBgSentFiles() {
        HashMap<Integer, Integer> bgFiles = mLiveChatService.getBgSentFiles();
        Iterator<Map.Entry<Integer, Integer>> iterator;
        Map.Entry<Integer, Integer> mapEntry;
        if (bgFiles != null && bgFiles.size() != 0) {
            Set<Map.Entry<Integer, Integer>> set = bgFiles.entrySet();
            iterator = set.iterator();
            while(iterator.hasNext()) {
                mapEntry = (Map.Entry<Integer, Integer>) iterator.next();
                mChatRecyclerAdapter.updateProgress(mapEntry.getValue(), mapEntry.getKey());
            }
            scrollToBottom();
            hideKeyboard();
        }
    }

    /**
     * A value of -1 marks a failed download and turns the row into a failure entry, the same rule
     * chat_recv_file_prog follows; other values update progress.
     */
    private void showBgReceivedFiles() {
        HashMap<Integer, Integer> bgFiles = mLiveChatService.getBgReceivedFiles();
        Iterator<Map.Entry<Integer, Integer>> iterator;
        Map.Entry<Integer, Integer> mapEntry;
        if (bgFiles != null && bgFiles.size() != 0) {
            Set<Map.Entry<Integer, Integer>> set = bgFiles.entrySet();
            iterator = set.iterator();
            while(iterator.hasNext()) {
                mapEntry = (Map.Entry<Integer, Integer>) iterator.next();
                if(mapEntry.getValue() == -1) {
                    mChatRecyclerAdapter.fileTransferFailed(mapEntry.getKey());
                } else {
                    mChatRecyclerAdapter.updateProgress(mapEntry.getValue(), mapEntry.getKey());
                }
            }
            scrollToBottom();
            hideKeyboard();
        }
    }

    /**
     * Scrolls to the last adapter index; with an empty adapter the index passed is -1.
     */
    private void scrollToBottom() {
        mRecyclerView.scrollToPosition(mChatRecyclerAdapter.getItemCount() - 1);
    }

    /**
     * Clears focus first. HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it
     * explicitly.
     */
    private void hideKeyboard() {
        chatText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Registers for connection broadcasts before starting the service, so connect, login and fail
     * events are not missed. The login name is the first word of the lowercased user name followed
     * by the user id: name "A B" with id "7" gives "a7". A null staff uses the built-in default
     * target.
     */
    private void startLiveChatService(String staff) {
        setupConnStatusReceiver();

        String[] temp = Prefs.getUserName(getApplicationContext()).toLowerCase().split(" ");
        String id = Prefs.getUserId(getApplicationContext());
        String userName = temp[0] + id;
        String pass = Prefs.getUserPwd(getApplicationContext());
        Intent chatServiceIntent = new Intent(this, LiveChatService.class);
        chatServiceIntent.putExtra("username", userName);
        chatServiceIntent.putExtra("password", pass);
        chatServiceIntent.putExtra("host", "chat.example");
        chatServiceIntent.putExtra("service", "chat.example");
        if (staff != null) {
            chatServiceIntent.putExtra("target", staff);
        } else {
            chatServiceIntent.putExtra("target", "tip@chat.example/Spark 2.7.0");
        }

        //Now start the service
        startService(chatServiceIntent);
        bIsServiceAlive = true;

        //Show an indefinte progress dialog until we get the login conf
        showConnectingDialog();
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The flag is set at request time, but
     * mLiveChatService is only filled later in onServiceConnected.
     */
    private void bindToLiveChatService() {
        //Bind to the chat service
        Intent bindServiceIntent = new Intent(this, LiveChatService.class);
        bindService(bindServiceIntent, mServiceConnection,  Context.BIND_AUTO_CREATE);
        bIsServiceBound = true;
    }

    /**
     * Clears all three per-session flags, so a following session again counts the first message
     * and sends the DataStack payload.
     */
    private void stopLiveChatService() {
        removeConnStatusReceiver();

        bIsServiceAlive = false;
        bSentFirstMessage = false;
        bSentData = false;

        Intent chatServiceIntent = new Intent(this, LiveChatService.class);
        stopService(chatServiceIntent);
    }

    /**
     * Cannot be dismissed by the user; it stays until chat_connect switches its text or chat_login
     * or a connection failure clears it.
     */
    private void showConnectingDialog() {
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(getString(R.string.chat_title));
        mProgDialog.setMessage(getString(R.string.chat_connecting));
        mProgDialog.setCancelable(false);
        mProgDialog.show();
    }

    /**
     * Reuses the connecting dialog rather than creating one, and does nothing if it was already
     * cleared.
     */
    private void showLoggingInDialog() {
        if (mProgDialog != null) {
            //Update the progress dialog
            mProgDialog.setMessage(getString(R.string.chat_logging));
            mProgDialog.show();
        }
    }

    /**
     * Unlike the connecting dialog, this one and the staff-list and exit dialogs can be cancelled
     * with back.
     */
    private void showCategoriesProgressDialog() {
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(getString(R.string.chat_title));
        mProgDialog.setMessage(getString(R.string.chat_group_list));
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    private void showStaffListProgressDialog() {
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(getString(R.string.chat_title));
        mProgDialog.setMessage(getString(R.string.chat_staff_list));
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    private void showExitProgressDialog() {
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(getString(R.string.chat_title));
        mProgDialog.setMessage(getString(R.string.chat_logging_out));
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    /**
     * Cancels and forgets whichever progress dialog is current; safe to call when none is showing.
     */
    private void clearProgressDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog=null;
        }
    }

    /**
     * chat_connect switches the dialog to the logging-in text and sends the DataStack payload to
     * the staff. chat_login clears the dialog, enables sending and adds the info text and staff
     * rows. chat_fail passes its code on, defaulting to 1 when absent.
     */
    private void setupConnStatusReceiver() {
        mConnStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch(intent.getAction()) {
                    case "chat_connect":
                        showLoggingInDialog();

                        mDataStack = DataStack.getInstance();
                        mLiveChatService.sendMessage(mDataStack.getData(), mChatStaffChatId);
                        bSentData = true;
                        break;
                    case "chat_login":
                        clearProgressDialog();
                        enableButtons();
                        String infoText = getString(R.string.chat_info);
                        mChatRecyclerAdapter.add(new ChatMessage(infoText, 2));
                        addChatStaffInfo();
                        break;
                    case "chat_fail": {
                        int code = intent.getIntExtra("chat_fail_code", 1);
                        chatFailure(code);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("chat_connect");
        filter.addAction("chat_login");
        filter.addAction("chat_fail");
        LocalBroadcastManager.getInstance(this).registerReceiver(mConnStatusReceiver, filter);
    }

    private void removeConnStatusReceiver() {
        if (mConnStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnStatusReceiver);
            mConnStatusReceiver = null;
        }
    }

    /**
     * Enabling restores the send button to full alpha and turns on the send-file menu item when
     * the menu exists.
     */
    private void enableButtons() {
        if (mButtonSend != null) {
            mButtonSend.setEnabled(true);
            mButtonSend.getBackground().setAlpha(BUTTON_ENABLED_ALPHA);
        }
        if(mMenuSendFile != null) {
            mMenuSendFile.setEnabled(true);
        }
    }

    /**
     * Disabling fades the send button and turns off the send-file menu item, each only if it
     * already exists.
     */
    private void disableButtons() {
        if (mButtonSend != null) {
            mButtonSend.getBackground().setAlpha(BUTTON_DISABLED_ALPHA);
            mButtonSend.setEnabled(false);
        } if(mMenuSendFile != null) {
            mMenuSendFile.setEnabled(false);
        }
    }

    /**
     * Code 1 shows the connection-failure text and clears the progress dialog; any other code
     * shows the disconnection text. The service is then stopped, but the activity stays open.
     */
    private void chatFailure(int failureCode) {
        Log.e(TAG, "Chat session failure: " + failureCode);
        disableButtons();
        String snackmsg;
        if (failureCode == 1) {
            snackmsg = getString(R.string.chat_failure_conn);
            clearProgressDialog();
        } else {
            snackmsg = getString(R.string.chat_failure_disconn);
        }
        showSnackMsg(snackmsg);
        failureCleanup();
    }

    /**
     * On connect it takes the service instance and removes the service's own receiver, since the
     * activity now listens. It then replays buffered messages, file requests, upload progress and
     * download progress, in that order. If the chat is already connected and the payload was not
     * sent yet, it is sent here; this covers a connection made before this binding, whose
     * chat_connect did not send it.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Cast the IBinder and get the service instance
            LiveChatService.LocalBinder binder = (LiveChatService.LocalBinder) service;
            mLiveChatService = binder.getServiceInstance();
            mLiveChatService.removeServiceReceiver();

            //Show available background message from the service
            showBgChatMsgs();
            showBgChatFileRequests();
            showBgSentFiles();
            showBgReceivedFiles();

            if (LiveChat.isConnected && !bSentData) {
                mDataStack = DataStack.getInstance();
                mLiveChatService.sendMessage(mDataStack.getData(), mChatStaffChatId);
                bSentData = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Messages and file requests are added to the list; online and offline events are accepted and
     * ignored. Upload progress is passed to updateProgress even when it is -1, while a download
     * value of -1 marks the row as failed.
     */
    private void setupIncomingReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getApplicationContext().getResources();
                switch(intent.getAction())  {
                    case "new_chat_msg":
                        receivedChatMessage(intent.getStringExtra("bundle_msg"));
                        break;
                    case "user_is_online":
                        break;
                    case "user_is_offline":
                        break;
                    case "chat_send_file_prog": {
                            int percent = intent.getIntExtra("send_file_percent", -1);
                            if (percent == -1) {
                                //Failure
                                int pos = intent.getIntExtra("bundle_prog_pos", -1);
                                Log.d(TAG, "File upload failed");
                                mChatRecyclerAdapter.updateProgress(percent, pos);
                            } else {
                                int pos = intent.getIntExtra("bundle_prog_pos", -1);
                                Log.d(TAG, "File progress: " + percent + ", pos: " + pos);
                                mChatRecyclerAdapter.updateProgress(percent, pos);
                            }
                            break;
                    }
                    case "new_file_req":
                        String path = intent.getStringExtra("bundle_filepath");
                        long size = intent.getLongExtra("bundle_filesize", 0);
                        String type = intent.getStringExtra("bundle_filetype");
                        String streamId = intent.getStringExtra("bundle_filestream");
                        // A file request without a type is not shown.
                        if (type != null) {
                            receivedFileRequest(path, size, type, streamId);
                        }
                        break;
                    case "chat_recv_file_prog": {
                        int percent = intent.getIntExtra("send_file_percent", -1);
                        int pos = intent.getIntExtra("bundle_prog_pos", -1);
                        if (percent == -1) {
                            Log.d(TAG, "File download failed");
                            mChatRecyclerAdapter.fileTransferFailed(pos);
                        } else {
                            Log.d(TAG, "File progress: " + percent + ", pos: " + pos);
                            mChatRecyclerAdapter.updateProgress(percent, pos);
                        }
                        break;
                    }
                    default:
                        Log.e(TAG, "Unhandled chat_menu_action: " + intent.getAction());
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("new_chat_msg");
        filter.addAction("chat_send_file_prog");
        filter.addAction("user_is_online");
        filter.addAction("user_is_offline");
        filter.addAction("new_file_req");
        filter.addAction("chat_recv_file_prog");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * Removes a row by position and keeps the view at the newest entry.
     */
    private void removeIncomingFile(int pos) {
        mChatRecyclerAdapter.remove(pos);
        scrollToBottom();
    }

    private void removeIncomingReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Used after a chat failure: it stops listening, closes history, unbinds and stops the service
     * at once, without logging out and without finishing the activity.
     */
    private void failureCleanup() {
        removeIncomingReceiver();
        synchronized (this) {
            if (mHistoryDbWriteHelper != null) {
                mHistoryDbWriteHelper.close();
                mHistoryDbWriteHelper = null;
            }
        }
        if (bIsServiceBound) {
            unbindService(mServiceConnection);
            bIsServiceBound = false;
        }
        stopLiveChatService();
    }

    /**
     * Used on exit: it logs out through the service, unbinds, and shows the exit dialog. After
     * 1000 ms on the main thread the dialog is cleared and the activity finishes, and onDestroy
     * then stops the service.
     */
    private void logoutCleanup() {
        removeIncomingReceiver();
        synchronized (this) {
            if (mHistoryDbWriteHelper != null) {
                mHistoryDbWriteHelper.close();
                mHistoryDbWriteHelper = null;
            }
        }
        if (mLiveChatService != null) {
            mLiveChatService.logout();
        }
        if (bIsServiceBound) {
            unbindService(mServiceConnection);
            bIsServiceBound = false;
        }
        showExitProgressDialog();

        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Close LiveChatActivity");
                clearProgressDialog();
                finish();
            }
        }, 1000);

        AnalyticsController.sendEvent(SCREEN_LABEL, "label", "Logout");
    }

    /**
     * Anchors the snackbar to the chat_main view and recolours its text by finding the snackbar's
     * own text view.
     */
    private void showSnackMsg(String msg) {
        Snackbar  snack =  Snackbar.make(findViewById(R.id.chat_main), msg, Snackbar.LENGTH_SHORT);

        //Set the text color for the message text
        TextView snackText = (TextView) snack.getView().findViewById(android.support.design.R.id.snackbar_text);
        snackText.setTextColor(getResources().getColor(R.color.snackbar_white));
        snack.show();
    }

    /**
     * Places two cards per row by advancing i a second time inside the loop. For five categories
     * the rows hold 0 and 1, then 2 and 3, then 4 with the right slot made invisible, which keeps
     * its space so the last card stays half width. Null or empty input shows nothing. The dialog
     * spans the full width, and cancelling it finishes the activity.
     */
    private void showChatGroups(ChatStaffCategory[] data) {
        ChatStaffCategory categories[] = data;
        if (categories != null && categories.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.chat_group_title);
            LayoutInflater inflater = getLayoutInflater();

            //Add all the categories
            //Always add two categories horizontally
            View v = inflater.inflate(R.layout.chat_group_container, null);
            builder.setView(v);
            LinearLayout insertPoint = (LinearLayout) v.findViewById(R.id.chat_group_insert_point);
            for (int i = 0; i < categories.length; i++) {
                View row = inflater.inflate(R.layout.chat_group_row, null);
                LinearLayout leftContainer = (LinearLayout) row.findViewById(R.id.left_group_container);
                CardView card = setupCategoryView(categories[i]);
                leftContainer.addView(card);
                ++i;
                LinearLayout rightContainer = (LinearLayout) row.findViewById(R.id.right_group_container);
                if (i < categories.length) {
                    card = setupCategoryView(categories[i]);
                    rightContainer.addView(card);
                } else {
                    rightContainer.setVisibility(View.INVISIBLE);
                }
                insertPoint.addView(row);
            }

            dismissChatCategoryDialog();
            mChatCategoriesDialog = builder.show();
            WindowManager.LayoutParams params = mChatCategoriesDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            mChatCategoriesDialog.getWindow().setAttributes(params);
            mChatCategoriesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });

        }
    }

    /**
     * The picture loads through the shared image loader, with a loading drawable and a fallback
     * drawable for errors. A missing name gets a fixed label and a missing description is hidden.
     * The tag carries the name and id for onClick.
     */
    private CardView setupCategoryView(ChatStaffCategory data) {
        //Each category is added to a custom layout
        CardView card = (CardView) getLayoutInflater().inflate(R.layout.chat_group_item, null);

        ImageView image = (ImageView) card.findViewById(R.id.chat_group_image);
        String pic = data.getCategoryPic();
        if (pic != null) {
            app.getmImageloader().get(pic, ImageLoader.getImageListener(image, R.drawable.ic_loader_circle, R.drawable.ic_android_black_24dp));
        } else {
            image.setImageResource(R.drawable.ic_android_black_24dp);
        }

        TextView title = (TextView) card.findViewById(R.id.chat_group_title);
        String name = data.getCategoryName();
        if (name != null ) {
            title.setText(name);
        } else {
            title.setText("Category");
        }

        TextView desc = (TextView) card.findViewById(R.id.chat_group_description);
        String description = data.getCategoryDescription();
        if (description != null) {
            desc.setText(description);
        } else {
            desc.setVisibility(View.INVISIBLE);
        }
        card.setTag(new ChatCategoryTag(data.getCategoryName(), data.getId()));
        card.setOnClickListener(this);
        return card;
    }

    /**
     * Lists only the staff it is given. The skip button hands the choice to
     * initiateRandomChatSession, and cancelling the dialog finishes the activity.
     */
    private void showStaffList(List<ChatStaff> staffData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.staff_list_title);
        builder.setPositiveButton(R.string.staff_list_skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Pick the available staff with the fewest sessions
                mStaffListDialog = null;
                initiateRandomChatSession();
            }
        });

        View v = getLayoutInflater().inflate(R.layout.chat_staff_list, null);
        builder.setView(v);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.chat_staff_list);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        list.setLayoutManager(mgr);

        //Add the staff information
        mStaffAdapter = new ChatStaffListAdapter(this, staffData);
        list.setAdapter(mStaffAdapter);

        //set the item click listener for recyclerview
        mStaffAdapter.setOnItemClickListener(this);
        dismissStaffListDialog();
        mStaffListDialog = builder.show();
        mStaffListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //Finish the activity
                finish();
                mStaffListDialog = null;
            }
        });
    }

    /**
     * Among available staff in mStaffList it keeps the lowest count, and ties go to the earliest
     * index: available counts 5 and 3, an unavailable 1, and another available 3 pick the first 3.
     * The chosen staff's details are stored, then the service is started and bound; if no one is
     * available only a snackbar appears.
     */
    private void initiateRandomChatSession() {
        if (mStaffList != null || mStaffList.length > 0) {
            int leastCount = -1, rightIndex = -1;
            for(int i=0; i<mStaffList.length; i++) {
                if (mStaffList[i].isAvailable()) {
                    int tmp = mStaffList[i].getCount();
                    if (leastCount == -1 || leastCount > tmp) {
                        leastCount = tmp;
                        rightIndex = i;
                    }
                }
            }
            if (rightIndex == -1) {
                //No one is available
                showSnackMsg(getString(R.string.chat_failure_no_staff));
            } else {
                Log.d(TAG, "Initiate random chat with "+mStaffList[rightIndex].getName());
                mChatStaffId = mStaffList[rightIndex].getId();
                mChatStaffChatId = mStaffList[rightIndex].getChatId();
                mChatStaffName = mStaffList[rightIndex].getName();
                mChatStaffCaption = mStaffList[rightIndex].getProfileCaption();
                mChatStaffProfileLink = mStaffList[rightIndex].getProfileLink();
                mChatStaffSessionGreeting = mStaffList[rightIndex].getSessionGreeting();
                mChatStaffPic = mStaffList[rightIndex].getProfilePic();

                startLiveChatService(mChatStaffChatId);
                bindToLiveChatService();
            }
        }
    }

    /**
     * Looks the staff up by row position, copies its details and starts and binds the service with
     * its chat id; a null entry shows the connection-failure snackbar.
     */
    @Override
    public void onItemClick(View view, int itemType,int position) {
        ChatStaff staff = mStaffAdapter.getStaffAtPos(position);
        dismissStaffListDialog();
        if (staff != null) {
            Log.d(TAG, "Initiate chat with " + staff.getName());
            mChatStaffId = staff.getId();
            mChatStaffChatId = staff.getChatId();
            mChatStaffName = staff.getName();
            mChatStaffCaption = staff.getProfileCaption();
            mChatStaffProfileLink = staff.getProfileLink();
            mChatStaffPic = staff.getProfilePic();
            mChatStaffSessionGreeting = staff.getSessionGreeting();

            //Start the chat service with the staff's chat id
            startLiveChatService(mChatStaffChatId);
            bindToLiveChatService();
        } else {
            showSnackMsg(getString(R.string.chat_failure_conn));
        }
    }

    /**
     * Lets the background tasks skip their UI work once the activity is finishing.
     */
    private boolean isActivityAlive() {
        return !isFinishing();
    }

    /**
     * Only category cards are handled: the category dialog closes, the choice is logged for
     * analytics, and staff for that category id are fetched.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof CardView) {
            dismissChatCategoryDialog();
            ChatCategoryTag tag = (ChatCategoryTag) v.getTag();
            AnalyticsController.sendEvent(SCREEN_LABEL, "Chat Category", tag.getName());
            new ChatStaffInfo(tag.getId()).execute();
        }
    }

    private void dismissStaffListDialog() {
        if (mStaffListDialog != null) {
            mStaffListDialog.dismiss();
            mStaffListDialog = null;
        }
    }

    private void dismissChatCategoryDialog() {
        if (mChatCategoriesDialog != null) {
            mChatCategoriesDialog.dismiss();
            mChatCategoriesDialog = null;
        }
    }

    ChatStaffListAdapter mStaffAdapter;
    /**
     * Tag stored on each category card, pairing the name used for analytics with the id used to
     * fetch staff.
     */
    private class ChatCategoryTag {
        private String categoryName;
        private int id;
        public ChatCategoryTag(String name, int id) {
            categoryName = name;
            this.id = id;
        }

        public String getName() {
            return categoryName;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Shows a cancellable progress dialog, fetches categories off the main thread and returns null
     * on any failure, since list is only assigned on success. Null shows a connection snackbar; an
     * empty array shows the no-staff snackbar and finishes; otherwise the category dialog appears.
     */
    private class ChatCategoryInfo extends AsyncTaskEx<Void, Void, Object> {
        Context context = null;

        @Override
        protected void onPreExecute() {
            showCategoriesProgressDialog();
        }

        @Override
        protected Object doInBackground(Void... params) {
            ChatStaffCategory[] list = null;

            try {
                list = server.getChatStaffCategories();

            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            } catch (WSError e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(Object data) {
            if (!isActivityAlive()) {
                return;
            }

            //Clear the dialog
            clearProgressDialog();

            //Check data and populate the view if needed
            if (data == null) {
                showSnackMsg(getString(R.string.chat_failure_conn));
            } else {
                mChatCategories = (ChatStaffCategory[]) data;
                if (mChatCategories.length > 0) {
                    showChatGroups(mChatCategories);
                } else {
                    showSnackMsg(getString(R.string.chat_failure_no_staff));
                    finish();
                }
            }
        }
    }

    /**
     * A category of -1 fetches all staff; any other value is sent as a string filter. Failures
     * return null just as in ChatCategoryInfo.
     */
    private class ChatStaffInfo extends AsyncTaskEx<Void, Void, Object> {
        Context context = null;
        int category = -1;
        public ChatStaffInfo() {
            category = -1;
        }
        public ChatStaffInfo(int category) {
            this.category = category;
        }

        @Override
        protected void onPreExecute() {
            showStaffListProgressDialog();
        }

        @Override
        protected Object doInBackground(Void... params) {
            ChatStaff[] list = null;

            try {
                if (category != -1) {
                    list = server.getChatStaffs(Integer.toString(category));
                } else {
                    list = server.getChatStaffs();
                }

            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            } catch (WSError e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(Object data) {
            if (!isActivityAlive()) {
                return;
            }

            //Clear the dialog
            clearProgressDialog();

            //Check data and populate the view if needed
            if (data == null) {
                showSnackMsg(getString(R.string.chat_failure_conn));
            } else {
                // The whole array is kept for the skip path, while only available staff reach the
                // dialog. When none are available only a snackbar appears and the activity stays
                // open.
                mStaffList = (ChatStaff[]) data;
                List<ChatStaff> staffData = new ArrayList<>();
                for(int i=0; i<mStaffList.length; i++) {
                    if (mStaffList[i].isAvailable()) {
                        staffData.add(mStaffList[i]);
                    }
                }
                if (staffData.size() > 0) {
                    showStaffList(staffData);
                } else {
                    showSnackMsg(getString(R.string.chat_failure_no_staff));
                }
            }
        }
    }

    /**
     * Stores one history entry off the main thread. The timestamp is taken when the task is built,
     * so entries keep the time the message was handled rather than when the thread ran.
     */
    private class WriteToDb implements Runnable {
        private String msg;
        private Boolean sent;
        private long ts;
        public WriteToDb(String msg, boolean sent) {
            this.msg = msg;
            this.sent = sent;
            ts = System.currentTimeMillis();
        }
        public void run() {
            // Lowers this worker's priority, then takes the activity lock shared with onPause and
            // the cleanups; the entry is dropped when the helper is null.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            synchronized (LiveChatActivity.this) {
                if (mHistoryDbWriteHelper != null) {
                    mHistoryDbWriteHelper.writeToDb(msg, sent, ts);
                }
            }
        }
    };
}
