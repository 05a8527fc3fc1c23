/*
 * Shows the stored chat log in a list and lets the user wipe it. Each time the screen starts, a
 * new database helper is opened and a local broadcast receiver is registered. A background thread
 * then reads every row into mChatMsgs and broadcasts whether anything was found. The receiver
 * either fills a fresh adapter from that list or shows a snackbar. The toolbar delete button asks
 * for confirmation, then clears the table on another thread and closes the screen, and onStop
 * undoes what onStart set up.
 */
package com.dralavan.ralnolia.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralavan.ralnolia.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatHistoryActivity extends AppCompatActivity {

    /**
     * Kept so the dialog builder inside the nested click listeners gets the activity, since this
     * inside those anonymous classes refers to the listener.
     */
    private Context historyActivityContext;
    private RecyclerView mChatHistoryView;
    private ChatHistoryAdapter mChatHistoryAdapter;
    private LinearLayoutManager mLayoutManager;
    ChatHistroyDBHelper mHistoryReadDbHelper;
    /**
     * Filled by the read thread and used by showHistory only after the done broadcast reports
     * true; it is null when the table has no rows.
     */
    ArrayList<ChatHistroyDBHelper.DbChatMsg> mChatMsgs;
    BroadcastReceiver mDbReadDoneReceiver;
    /**
     * Action and extra key shared by ReadFromDb, which sends the broadcast, and the receiver in
     * onStart, which matches on them.
     */
    private static final String ACTION_DB_READ_DONE = "db_read_done";
    private static final String READ_RESULT = "read_result";
    public ChatHistoryActivity() {
        historyActivityContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_history);

        mChatHistoryView = (RecyclerView) findViewById(R.id.chat_history_view);
        // An empty adapter is set so the list has one before the read finishes; showHistory
        // replaces it.
        mChatHistoryAdapter = new ChatHistoryAdapter();
        mChatHistoryView.setAdapter(mChatHistoryAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.scrollToPosition(0);
        mChatHistoryView.setLayoutManager(mLayoutManager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_history_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.history_activity_toolbar_title));
        ImageButton buttonDelHistory = (ImageButton) toolbar.findViewById(R.id.delete_history);
        buttonDelHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The snackbar below is shown as soon as the thread starts, not
                                // when the delete has ended.
                                Thread dbDeleteThread = new Thread(new DeleteDb());
                                dbDeleteThread.start();
                                showSnackMsg(getString(R.string.history_deleted));
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(historyActivityContext);
                builder.setTitle(R.string.delete_history_dialog_title);
                builder.setMessage(R.string.delete_history_dialog_message);
                builder.setPositiveButton(android.R.string.yes, dialogClickListener);
                builder.setNegativeButton(android.R.string.no, dialogClickListener);
                builder.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new helper on every start pairs with the close in onStop, so a restarted screen never
        // uses a closed helper.
        mHistoryReadDbHelper = new ChatHistroyDBHelper(getApplicationContext());
        mDbReadDoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(ACTION_DB_READ_DONE)) {
                    // A missing extra defaults to false and is treated the same as an empty
                    // history.
                    boolean readResult = intent.getBooleanExtra(READ_RESULT, false);
                    if(readResult)
                        showHistory();
                    else
                        showSnackMsg(getString(R.string.no_chat_history));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_DB_READ_DONE);
        // Registered before the read thread starts so the done broadcast always has a receiver
        // waiting.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mDbReadDoneReceiver, filter);
        Thread fromDbThread = new Thread(new ReadFromDb());
        fromDbThread.start();
    }

    @Override
    protected void onStop() {
        // Closing the helper and unregistering here undo both steps of onStart; removing either
        // breaks the pairing.
        mHistoryReadDbHelper.close();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mDbReadDoneReceiver);
        super.onStop();
    }

    private void showHistory() {
        // A fresh adapter is built each time so a second onStart does not append the same rows
        // again to the old list.
        mChatHistoryAdapter = new ChatHistoryAdapter();
        mChatHistoryView.setAdapter(mChatHistoryAdapter);
        Iterator<ChatHistroyDBHelper.DbChatMsg> iterator = mChatMsgs.iterator();
        while(iterator.hasNext()) {
            ChatHistroyDBHelper.DbChatMsg chatMsg = iterator.next();
            // A row whose sent flag is true maps to TYPE_SENT_MSG (1), any other row to
            // TYPE_RECEIVED_MSG (2), which picks the bubble layout.
            int msgType = ChatMessage.TYPE_RECEIVED_MSG;
            if(chatMsg.getSent())
                msgType = ChatMessage.TYPE_SENT_MSG;
            mChatHistoryAdapter.add(new ChatMessage(chatMsg.getMsg(), msgType));
        }
        mChatHistoryAdapter.notifyDataSetChanged();
    }

    private void showSnackMsg(String msg) {
        Snackbar snack = Snackbar.make(findViewById(R.id.chat_history_main), msg, Snackbar.LENGTH_SHORT);
        // The snackbar's own text view is looked up by the support library id to recolor it.
        TextView snackText = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        snackText.setTextColor(getResources().getColor(R.color.snackbar_white));
        snack.show();
    }

    private class ReadFromDb implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            boolean result = false;
            // If the helper is null the result stays false and the receiver shows the no-history
            // message.
            if(mHistoryReadDbHelper!= null) {
                mChatMsgs = mHistoryReadDbHelper.readFromDb();
                // Both a null list and an empty one give false; for example zero rows yields null
                // from readFromDb and so false here.
                if (mChatMsgs != null && mChatMsgs.size() != 0)
                    result = true;
            }
            Intent readingDone = new Intent(ACTION_DB_READ_DONE);
            readingDone.putExtra(READ_RESULT, result);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(readingDone);
        }
    }

    private class DeleteDb implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            mHistoryReadDbHelper.clearTable();
            // The screen is closed after the table is cleared, so the list of deleted rows is not
            // left showing.
            finish();
        }
    }
}
