package com.dralavan.ralnolia.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The XMPP session behind LiveChatService, over Smack. What happens on it reaches the app as local
 * broadcasts: chat_connect and chat_login, chat_fail, new_chat_msg, user_is_online/offline,
 * new_file_req and the send/receive progress of files.
 */
public class LiveChat implements ConnectionListener, StanzaListener, FileTransferListener {
    private static final String TAG = "LiveChat";
    private static final long PROGRESS_INTERVAL_MS = 500;

    /**
     * True while a session is logged in.
     */
    public static boolean isConnected = false;

    private Context mContext;
    private XMPPTCPConnection mConnection;
    private FileTransferManager mFileTransferManager;
    private HashMap<String, FileTransferRequest> mFileRequests = new HashMap<String, FileTransferRequest>();
    private OutgoingFileTransfer mOutgoingTransfer;

    public LiveChat(Context context, String user, String password, String service, String host,
                    String targetJid) {
        mContext = context;
        XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setServiceName(service).setHost(host);
        // The system property ralnolia.chat ("host:port") points the chat host elsewhere.
        String chatHost = System.getProperty("ralnolia.chat");
        if (chatHost != null) {
            String[] hostPort = chatHost.split(":");
            config.setHost(hostPort[0]).setPort(Integer.parseInt(hostPort[1]));
        }
        mConnection = new XMPPTCPConnection(config.build());
        mConnection.addConnectionListener(this);
        mConnection.addAsyncStanzaListener(this, new OrFilter(MessageTypeFilter.CHAT,
                new AndFilter(StanzaTypeFilter.PRESENCE, FromMatchesFilter.createBare(targetJid))));
        mFileTransferManager = FileTransferManager.getInstanceFor(mConnection);
        mFileTransferManager.addFileTransferListener(this);
    }

    public void connect() throws IOException, SmackException, XMPPException {
        mConnection.connect().login();
    }

    public void disconnect() {
        mConnection.disconnect();
        isConnected = false;
    }

    public void sendMessage(String msg, String to) throws SmackException.NotConnectedException {
        Message message = new Message(to, Message.Type.chat);
        message.setBody(msg);
        mConnection.sendStanza(message);
    }

    /**
     * Progress goes out as chat_send_file_prog for the given list position.
     */
    public void sendFile(String path, String to, int position) {
        mOutgoingTransfer = mFileTransferManager.createOutgoingFileTransfer(to);
        try {
            mOutgoingTransfer.sendFile(new File(path), "");
        } catch (SmackException e) {
            Log.e(TAG, "File send failed: " + e);
        }
        trackProgress(mOutgoingTransfer, "chat_send_file_prog", position);
    }

    public void rejectFileRequest(String streamId) throws SmackException.NotConnectedException {
        FileTransferRequest request;
        synchronized (mFileRequests) {
            request = mFileRequests.remove(streamId);
        }
        request.reject();
    }

    public void cancelFileSending() throws SmackException.NotConnectedException {
        if (mOutgoingTransfer != null) {
            mOutgoingTransfer.cancel();
        }
    }

    /**
     * The file lands at the path its new_file_req named; progress goes out as chat_recv_file_prog.
     */
    public void acceptFileRequest(int position, String streamId) {
        FileTransferRequest request;
        synchronized (mFileRequests) {
            request = mFileRequests.remove(streamId);
        }
        IncomingFileTransfer transfer = request.accept();
        try {
            transfer.recieveFile(downloadFile(request));
        } catch (SmackException | IOException e) {
            Log.e(TAG, "File receive failed: " + e);
        }
        trackProgress(transfer, "chat_recv_file_prog", position);
    }

    private File downloadFile(FileTransferRequest request) {
        return new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                new File(request.getFileName()).getName());
    }

    /**
     * Sends the percent done every PROGRESS_INTERVAL_MS until the transfer ends, then 100, or -1
     * when it did not complete.
     */
    private void trackProgress(final FileTransfer transfer, final String action, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!transfer.isDone()) {
                    sendProgress(action, position, (int) (transfer.getProgress() * 100));
                    try {
                        Thread.sleep(PROGRESS_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                sendProgress(action, position, transfer.getStatus() == FileTransfer.Status.complete ? 100 : -1);
            }
        }).start();
    }

    private void sendProgress(String action, int position, int percent) {
        Intent intent = new Intent(action);
        intent.putExtra("send_file_percent", percent);
        intent.putExtra("bundle_prog_pos", position);
        broadcast(intent);
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void processPacket(Stanza stanza) {
        if (stanza instanceof Presence) {
            broadcast(new Intent(((Presence) stanza).isAvailable() ? "user_is_online" : "user_is_offline"));
        } else if (((Message) stanza).getBody() != null) {
            Intent intent = new Intent("new_chat_msg");
            intent.putExtra("bundle_msg", ((Message) stanza).getBody());
            broadcast(intent);
        }
    }

    @Override
    public void fileTransferRequest(FileTransferRequest request) {
        synchronized (mFileRequests) {
            mFileRequests.put(request.getStreamID(), request);
        }
        Intent intent = new Intent("new_file_req");
        intent.putExtra("bundle_filepath", downloadFile(request).getPath());
        intent.putExtra("bundle_filesize", request.getFileSize());
        intent.putExtra("bundle_filetype", request.getMimeType());
        intent.putExtra("bundle_filestream", request.getStreamID());
        broadcast(intent);
    }

    @Override
    public void connected(XMPPConnection connection) {
    }

    /**
     * chat_connect waits for the login too: the chat screen sends its first message on it.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        isConnected = true;
        broadcast(new Intent("chat_connect"));
        broadcast(new Intent("chat_login"));
    }

    @Override
    public void connectionClosed() {
        isConnected = false;
    }

    /**
     * Code 2: the session was lost after connecting (code 1, a failed connect, comes from
     * LiveChatService).
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        isConnected = false;
        Intent intent = new Intent("chat_fail");
        intent.putExtra("chat_fail_code", 2);
        broadcast(intent);
    }

    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }
}
