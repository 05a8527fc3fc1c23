package com.dralavan.ralnolia.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dralavan.ralnolia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * Bound and started service that owns the chat connection. Connection work runs on its own looper
 * thread. While the chat screen is away, a local receiver collects messages, file requests and
 * transfer results and shows them as one notification.
 */
public class LiveChatService extends Service {
    /**
     * Extra keys read by onStartCommand; callers must put the connection parameters under these
     * names.
     */
    public static final String USER   = "username";
    public static final String PWD    = "password";
    public static final String SER    = "service";
    public static final String HOST   = "host";
    public static final String TARGET = "target";

    private static final String TAG   = "LiveChatService";

    /**
     * Every notification kind is posted under this one id, so each new one replaces whatever is
     * shown.
     */
    private static final int  MY_NOTIFICATION_ID = 1;

    // Message list for storing the messages received while the user
    // is away from the LiveChat Activity
    private ArrayList<String> mBackgroundMsgList;
    // File request list for storing the file requests received while the
    // user is away from the LiveChatActivity
    private ArrayList<Object> mBackgroundFileReqList;
    // File sent list for storing the files that were sent while the user is
    // away from the LiveChatActivity
    private HashMap<Integer,Integer> mBackgroundSentFileProgressMap;
    // File Received list for storing the files that were received while the user is
    // away from the LiveChatActivity
    private HashMap<Integer,Integer> mBackgroundReceivedFileProgressMap;

    // Indicates whether the service has been started
    private boolean   mActive = false;

    /**
     * Runs initConnection and then loops so that the later disconnect can be posted to it.
     */
    private Thread    mThread;
    /**
     * Bound to the looper of mThread; it is null until that thread has started running.
     */
    private Handler   mThreadHandler;

    private String    mUser;
    private String    mPassword;
    private String    mService;
    private String    mHost;
    private String    mTargetJid;
    private LiveChat  mLiveChat;

    private BroadcastReceiver mIcReceiver;

    NotificationCompat.Builder mNotificationBuilder;
    NotificationManager        mNotificationMgr;

    /**
     * Implement the lifecycle method that does all the work. Since every client initiates a service
     * request, startService() is called and from within it the connection to the chat server is
     * established.
     *
     * @param intent The parameters needed to connect to the chat server have been sent along with
     *               this one
     * @param flags  Additional data - not required here
     * @param startId Unique id - not needed currently
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed delivers a null intent. With no credentials to
        // connect with, the service stops and asks not to be restarted again.
        if (intent != null) {
            mUser       = intent.getStringExtra(USER);
            mPassword   = intent.getStringExtra(PWD);
            mService    = intent.getStringExtra(SER);
            mHost       = intent.getStringExtra(HOST);
            mTargetJid  = intent.getStringExtra(TARGET);
            // Extras from a repeated start are stored, but start() makes no new connection while
            // mActive is set.
            start();
        } else {
            android.util.Log.e(TAG, "Intent null - how did this happpen");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Asks the system to recreate the service if it is killed; that restart takes the
        // null-intent branch above.
        return START_STICKY;
    }

    /**
     * Returns the local binder for clients bound to this service.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        // Every client gets the same binder; getServiceInstance hands back this object directly,
        // so it only works within the same process.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Safe way for a client of this service to get an instance of it.
     */
    public class LocalBinder extends Binder {
        public LiveChatService getServiceInstance() {
            return LiveChatService.this;
        }
    }

    /**
     * Unique binder implementation for use by this local service.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Sends an actual message to the chat peer.
     * @param message The message to be sent.
     * @param to      The chat user to which message is to be sent
     * @return        Tells whether message was sent succesfully.
     */
    public boolean sendMessage(String message, String to) {
        // Returns false when there is no session yet, an argument is null, or the connection is
        // down. True only means LiveChat accepted the message without a NotConnectedException.
        boolean sent = false;

        if (mLiveChat == null) {
            Log.e(TAG,"Chat session not yet created");
        } else if ((message == null) || (to == null)) {
            Log.e(TAG,"Input parameters cannot be null");
        } else {
            try {
                mLiveChat.sendMessage(message, to);
                sent = true;
            } catch (SmackException.NotConnectedException ex) {
                Log.e(TAG, "Send message failed: " + ex.toString());
            }
        }
        return sent;
    }

    /**
     * True only means the request was handed to LiveChat with a non-negative position; transfer
     * progress is tracked separately.
     */
    public boolean sendFile(String pathName, String to, int position) {
        boolean sent = false;

        if (mLiveChat == null) {
            Log.e(TAG,"Chat session not yet created");
        } else if ((pathName == null) || (to == null) || (position < 0)) {
            Log.e(TAG, "Input parameters aren't correct");
        } else {
            mLiveChat.sendFile(pathName, to, position);
            sent = true;
        }
        return sent;
    }

    public boolean rejectFileRequest(String streamID) {
        boolean rejected = false;

        if (mLiveChat == null) {
            Log.e(TAG,"Chat session not yet created");
        } else if (streamID == null) {
            Log.e(TAG,"Input parameter incorrect");
        } else {
            try {
                mLiveChat.rejectFileRequest(streamID);
                rejected = true;
            } catch (SmackException.NotConnectedException ex) {
                Log.e(TAG, "File reject failed");
                ex.printStackTrace();
            }
        }
        return rejected;
    }

    /**
     * Returns false only when there is no session or the connection is down.
     */
    public boolean cancelFileSending() {
        boolean cancelled = false;

        if (mLiveChat == null) {
            Log.e(TAG,"Chat session not yet created");
        } else {
            Log.d(TAG,"File Transfer Cancelled");
            try {
                mLiveChat.cancelFileSending();
                cancelled = true;
            } catch (SmackException.NotConnectedException ex) {
                Log.e(TAG, "File reject failed");
                ex.printStackTrace();
            }
        }
        return cancelled;
    }

    /**
     * Negative positions and a null stream id are refused before reaching LiveChat.
     */
    public boolean acceptFileRequest(int position, String streamID) {
        boolean accepted = false;

        if (mLiveChat == null) {
            Log.e(TAG,"Chat session not yet created");
        } else if ((position < 0) || (streamID == null)) {
            Log.e(TAG,"Input parameters incorrect");
        } else {
            mLiveChat.acceptFileRequest(position, streamID);
            accepted = true;
        }
        return accepted;
    }


    /**
     * Registers the listener for background chat events and starts fresh collections. Items
     * gathered by an earlier call are no longer reachable through the getters.
     */
    public void setupServiceReceiver() {
        mIcReceiver = new BroadcastReceiver() {
            // Counters belong to this receiver instance and restart at zero whenever a new
            // receiver is set up. They count events, not map entries.
            int filesentcount = 0, filesendfailcount = 0, filereceivefailcount = 0, filereceivedcount = 0;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                /* This Intent represents the chat messages that arrive while
                 * the user is away from the chat screen
                 */
                if(action.equals("new_chat_msg")) {
                    // The first message creates the notification; each later one rewrites its
                    // title with the running count, e.g. the third message gives "3 " plus the
                    // plural title.
                    mBackgroundMsgList.add(intent.getStringExtra("bundle_msg"));
                    int size = mBackgroundMsgList.size();
                    if(size == 1)
                        setupMsgNotification();
                    else
                        updateMsgNotification(size);
                } else if(action.equals("chat_send_file_prog")) {
                    // A missing percent defaults to -1, so an intent without it counts as a
                    // failure. A missing position is stored under key -1.
                    int percent = intent.getIntExtra("send_file_percent",-1);
                    int pos =  intent.getIntExtra("bundle_prog_pos",-1);
                    if(percent == -1) { // file transfer failed
                        Log.d(TAG,"File upload failed");
                        // Entries are keyed by position, so a later event for the same position
                        // overwrites the earlier value; failures are stored as -1.
                        mBackgroundSentFileProgressMap.put(pos,percent);
                        filesendfailcount++;
                        if (filesendfailcount == 1)
                            setupFileSendFailureNotification();
                        else
                            updateFileSendFailureNotification(filesendfailcount);
                    } else {
                        // Intermediate percentages are ignored; only completion (100) is recorded
                        // and counted.
                        if(percent == 100) { // file uploaded successfully
                            Log.d(TAG, "File progress: " + percent + ", pos: " + pos);
                            mBackgroundSentFileProgressMap.put(pos, percent);
                            filesentcount++;
                            if (filesentcount == 1)
                                setupFileSentNotification();
                            else
                                updateFileSentNotification(filesentcount);
                        }
                    }
                } else if(action.equals("chat_recv_file_prog")) {
                    // Receive progress is read under the same "send_file_percent" key as send
                    // progress.
                    int percent = intent.getIntExtra("send_file_percent",-1);
                    Log.d(TAG,"Percent: "+percent);
                    int pos =  intent.getIntExtra("bundle_prog_pos",-1);
                    Log.d(TAG,"Position: "+pos);
                    if(percent == -1) { // file transfer failed
                        Log.d(TAG,"File upload failed");
                        mBackgroundReceivedFileProgressMap.put(pos,percent);
                        filereceivefailcount++;
                        if (filereceivefailcount == 1)
                            setupFileReceiveFailureNotification();
                        else
                            updateFileReceiveFailureNotification(filereceivefailcount);
                    } else {
                        if(percent == 100) { // file received successfully
                            Log.d(TAG, "File progress: " + percent + ", pos: " + pos);
                            mBackgroundReceivedFileProgressMap.put(pos, percent);
                            filereceivedcount++;
                            if (filereceivedcount == 1)
                                setupFileReceivedNotification();
                            else
                                updateFileReceivedNotification(filereceivedcount);
                        }
                    }
                } else if(action.equals("new_file_req")) {
                    String filepath = intent.getStringExtra("bundle_filepath");
                    // A missing size is recorded as 0.
                    long filesize = intent.getLongExtra("bundle_filesize",0);
                    String filetype = intent.getStringExtra("bundle_filetype");
                    String filestream = intent.getStringExtra("bundle_filestream");
                    // The list is typed Object but this receiver only adds ReceivedFile, so
                    // readers cast to it.
                    mBackgroundFileReqList.add(new ReceivedFile(filepath,filesize,filetype,filestream));
                    int size = mBackgroundFileReqList.size();
                    if(size == 1)
                        setupFileRequestNotification();
                    else
                        updateFileRequestNotification(size);
                }
            }
        };

        // These action strings must match exactly those used by the broadcasting side, or events
        // are silently not received.
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_chat_msg");
        filter.addAction("chat_send_file_prog");
        filter.addAction("chat_recv_file_prog");
        filter.addAction("new_file_req");
        LocalBroadcastManager.getInstance(this).registerReceiver(mIcReceiver, filter);
        mBackgroundMsgList = new ArrayList<String>();
        mBackgroundFileReqList = new ArrayList<Object>();
        mBackgroundSentFileProgressMap = new HashMap<Integer,Integer>();
        mBackgroundReceivedFileProgressMap = new HashMap<Integer,Integer>();
    }

    /**
     * Cancels the shared notification and stops collecting. The collections stay readable through
     * the getters.
     */
    public void removeServiceReceiver() {
        removeNotification();
        removeReceiver();
    }

    /**
     * Returns the live list, not a copy; changes by the caller alter the service's state. Null
     * until setupServiceReceiver has run.
     */
    public ArrayList<String> getBgMsgs() {
        return mBackgroundMsgList;
    }

    /**
     * Live list of ReceivedFile entries; null before setupServiceReceiver.
     */
    public ArrayList<Object> getBgFileRequests() {
        return mBackgroundFileReqList;
    }

    /**
     * Live map of position to 100 or -1; null before setupServiceReceiver.
     */
    public HashMap<Integer,Integer> getBgSentFiles() {
        return mBackgroundSentFileProgressMap;
    }

    /**
     * Live map of position to 100 or -1; null before setupServiceReceiver.
     */
    public HashMap<Integer,Integer> getBgReceivedFiles() {
        return mBackgroundReceivedFileProgressMap;
    }

    /**
     * Called only when user logs out of the activity.
     */
    public void logout() {
        // Disconnects and stops background collection; the service itself keeps running until
        // stopped or destroyed.
        stop();
    }

    /**
     * Called to create the notification when a new message arrives. This method arranges for a
     * notification to pop up. If notification is clicked on, it goes to LiveChatActivity
     */
    private void setupMsgNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), LiveChatActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All setup methods use request code 0 for the same activity. FLAG_CANCEL_CURRENT
        // therefore voids any earlier PendingIntent, and only the newest one works.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // App name and ticker text are joined without a separator, so any spacing must come from
        // the string resource.
        String notifTicker = getString(R.string.app_name) + getString(R.string.new_msg_notification_ticker);
        // Replaces the shared builder. The update methods change only the title and ticker of
        // whichever builder the latest setup created.
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setTicker(notifTicker).setSmallIcon(android.R.drawable.stat_sys_warning).setAutoCancel(true)
                .setContentTitle(getString(R.string.new_msg_notification_title)).setContentText(getString(R.string.new_msg_notification_text)).setContentIntent(contentIntent);
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to update the notification when a new message arrives. In this case,
     * if more messages arrive, the window of the notification bar is to be updated.
     */
    private void updateMsgNotification(int size) {
        String notifTicker = getString(R.string.app_name) + getString(R.string.new_msg_notification_ticker);
        String title = size + " " + getString(R.string.new_msgs_notification_title);
        mNotificationBuilder.setContentTitle(title).setTicker(notifTicker);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to create the notification when a new file request arrives. This method arranges for a
     * notification to pop up. If notification is clicked on, it goes to LiveChatActivity
     */
    private void setupFileRequestNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), LiveChatActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String notifTicker = getString(R.string.app_name) + getString(R.string.new_file_request_notification_ticker);
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setTicker(notifTicker).setSmallIcon(android.R.drawable.stat_sys_warning).setAutoCancel(true)
                .setContentTitle(getString(R.string.new_file_request_notification_title)).setContentText(getString(R.string.new_file_notification_text)).setContentIntent(contentIntent);
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to update the notification when more file requests arrive.
     */
    private void updateFileRequestNotification(int size) {
        String notifTicker = getString(R.string.app_name) + getString(R.string.new_file_request_notification_ticker);
        String title = size + " " + getString(R.string.new_file_requests_notification_title);
        mNotificationBuilder.setContentTitle(title).setTicker(notifTicker);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to create the notification when a file has been sent. This method arranges for a
     * notification to pop up. If notification is clicked on, it goes to LiveChatActivity
     */
    private void setupFileSentNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), LiveChatActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String notifTicker = getString(R.string.app_name) + getString(R.string.file_sent_notification_ticker);
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setTicker(notifTicker).setSmallIcon(android.R.drawable.stat_sys_warning).setAutoCancel(true)
                .setContentTitle(getString(R.string.file_sent_notification_title)).setContentText(getString(R.string.new_file_notification_text)).setContentIntent(contentIntent);
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to update the notification when more files have been sent.
     */
    private void updateFileSentNotification(int size) {
        String notifTicker = getString(R.string.app_name) + getString(R.string.file_sent_notification_ticker);
        String title = size + " " + getString(R.string.files_sent_notification_title);
        mNotificationBuilder.setContentTitle(title).setTicker(notifTicker);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to create the notification when sending a file fails. This method arranges for a
     * notification to pop up. If notification is clicked on, it goes to LiveChatActivity
     */
    private void setupFileSendFailureNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), LiveChatActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String notifTicker = getString(R.string.app_name) + getString(R.string.file_send_failure_notification_ticker);
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setTicker(notifTicker).setSmallIcon(android.R.drawable.stat_sys_warning).setAutoCancel(true)
                .setContentTitle(getString(R.string.file_send_failure_notification_title)).setContentText(getString(R.string.new_file_notification_text)).setContentIntent(contentIntent);
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to update the notification when more file sends fail.
     */
    private void updateFileSendFailureNotification(int size) {
        String notifTicker = getString(R.string.app_name) + getString(R.string.file_send_failure_notification_ticker);
        String title = size + " " + getString(R.string.files_send_failure_notification_title);
        mNotificationBuilder.setContentTitle(title).setTicker(notifTicker);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to create the notification when a file has been received. This method arranges for a
     * notification to pop up. If notification is clicked on, it goes to LiveChatActivity
     */
    private void setupFileReceivedNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), LiveChatActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String notifTicker = getString(R.string.app_name) + getString(R.string.file_received_notification_ticker);
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setTicker(notifTicker).setSmallIcon(android.R.drawable.stat_sys_warning).setAutoCancel(true)
                .setContentTitle(getString(R.string.file_received_notification_title)).setContentText(getString(R.string.new_file_notification_text)).setContentIntent(contentIntent);
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to update the notification when more files have been received.
     */
    private void updateFileReceivedNotification(int size) {
        String notifTicker = getString(R.string.app_name) + getString(R.string.file_received_notification_ticker);
        String title = size + " " + getString(R.string.files_received_notification_title);
        mNotificationBuilder.setContentTitle(title).setTicker(notifTicker);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to create the notification when receiving a file fails. This method arranges for a
     * notification to pop up. If notification is clicked on, it goes to LiveChatActivity
     */
    private void setupFileReceiveFailureNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), LiveChatActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String notifTicker = getString(R.string.app_name) + getString(R.string.file_receive_failure_notification_ticker);
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setTicker(notifTicker).setSmallIcon(android.R.drawable.stat_sys_warning).setAutoCancel(true)
                .setContentTitle(getString(R.string.file_receive_failure_notification_title)).setContentText(getString(R.string.new_file_notification_text)).setContentIntent(contentIntent);
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to update the notification when more file receives fail.
     */
    private void updateFileReceiveFailureNotification(int size) {
        String notifTicker = getString(R.string.app_name) + getString(R.string.file_receive_failure_notification_ticker);
        String title = size + " " + getString(R.string.files_receive_failure_notification_title);
        mNotificationBuilder.setContentTitle(title).setTicker(notifTicker);
        mNotificationMgr.notify(MY_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Called to cancel the notification when the background receiver is removed.
     */
    private void removeNotification() {
        // The manager is only fetched by the setup methods, so if nothing was ever posted there is
        // nothing to cancel.
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(MY_NOTIFICATION_ID);
        }
    }

    /**
     * Called to connect to the chat server. This actually does the work of connecting to the
     * server in a thread to suit the Service
     */
    private void start() {
        // Guards against repeated onStartCommand calls spawning a second connection thread.
        if (!mActive) {
            mActive = true;
            if ((mThread == null) || !mThread.isAlive()) {
                mThread = new Thread(new Runnable(){
                    @Override
                    public void run() {
                        // Background priority keeps connection work from competing with the UI
                        // thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        Thread.currentThread().setName("LiveChatServiceThread");
                        // Must come before the Handler is created, so that the handler binds to
                        // this thread's looper.
                        Looper.prepare();
                        mThreadHandler = new Handler();
                        // Runs before loop(), so the connect attempt happens on this thread before
                        // any posted work.
                        initConnection();
                        // Blocks here to keep the thread alive for work posted through
                        // mThreadHandler, such as the disconnect in stop().
                        Looper.loop();
                    }
                });
                mThread.start();
            }
        }
    }

    /**
     * Disconnects from the LiveChat server.
     */
    private void stop() {
        Log.d(TAG, "Stop called");
        // Cleared first so that a later start() is not blocked by the active guard.
        mActive = false;
        removeReceiver();
        // If stop() runs before the worker thread has created its handler, no disconnect is
        // posted.
        if (mThreadHandler != null) {
            Log.d(TAG, "Schedule a disconnect from chat server");
            // Disconnect is posted so that it runs on the same thread that connected.
            mThreadHandler.post(new Runnable(){
                @Override
                public void run() {
                    // Priority is restored for the disconnect, since the thread was lowered to
                    // background at start.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                    if (mLiveChat != null) {
                        Log.d(TAG, "Disconnecting from chat server");
                        mLiveChat.disconnect();
                        mLiveChat = null;
                    }
                    Looper.myLooper().quit();
                }
            });
            // Cleared so that a second stop (logout followed by onDestroy) posts no further
            // disconnect.
            mThreadHandler = null;
            mThread = null;
        }
    }

    /**
     * Creates a connection to the LiveChat server and tries to connect to it.
     * If a problem occurs, a broadcast message is sent out to clients.
     */
    private void initConnection() {
        // An existing LiveChat instance is reused, keeping the parameters it was built with.
        if (mLiveChat == null) {
            mLiveChat = new LiveChat(this,
                    mUser, mPassword, mService, mHost,
                    mTargetJid);
        }

        try {
            mLiveChat.connect();
        } catch (IOException | SmackException | XMPPException ex) {
            ex.printStackTrace();
            Intent conn = new Intent("chat_fail");
            conn.putExtra("chat_fail_code", 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(conn);
        }
    }

    /**
     * Unregisters the BroadcastReceiver object to help with the lifecycle of this Service
     */
    private void removeReceiver() {
        // The null check makes this safe to call twice, once from stop() and once from
        // removeServiceReceiver().
        if (mIcReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mIcReceiver);
            mIcReceiver = null;
        }
    }
}
