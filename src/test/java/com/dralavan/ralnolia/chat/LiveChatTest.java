package com.dralavan.ralnolia.chat;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** LiveChat against the prosody chat host, with a second Smack client as the support staff. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveChatTest {
    private static final String STAFF = "tip@chat.example/Spark 2.7.0";

    private ChatHost mHost;
    private XMPPTCPConnection mStaff;
    private LinkedBlockingQueue<Message> mStaffInbox = new LinkedBlockingQueue<>();
    private List<Intent> mBroadcasts = new ArrayList<>();
    private Context mContext = RuntimeEnvironment.getApplication();
    private LiveChat mChat;

    @Before
    public void setUp() throws Exception {
        mHost = new ChatHost("name42", "pw42", "tip", "staffpw");
        mStaff = mHost.login("tip", "staffpw", "Spark 2.7.0");
        mStaff.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                mStaffInbox.add((Message) stanza);
            }
        }, MessageTypeFilter.CHAT);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"chat_connect", "chat_login", "chat_fail", "new_chat_msg",
                "new_file_req", "chat_recv_file_prog"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        }, filter);
        mChat = new LiveChat(mContext, "name42", "pw42", "chat.example", "chat.example", STAFF);
    }

    @After
    public void tearDown() throws Exception {
        mChat.disconnect();
        mStaff.disconnect();
        mHost.stop();
    }

    @Test
    public void messagesGoBothWays() throws Exception {
        mChat.connect();
        awaitBroadcast("chat_login");
        mChat.sendMessage("hello", STAFF);
        Message received = mStaffInbox.poll(10, TimeUnit.SECONDS);
        assertEquals("hello", received.getBody());

        Message reply = new Message(received.getFrom(), Message.Type.chat);
        reply.setBody("how can I help?");
        mStaff.sendStanza(reply);
        assertEquals("how can I help?", awaitBroadcast("new_chat_msg").getStringExtra("bundle_msg"));
    }

    @Test
    public void fileFromStaffLandsWhenAccepted() throws Exception {
        mChat.connect();
        awaitBroadcast("chat_login");
        mChat.sendMessage("hi", STAFF);
        String user = mStaffInbox.poll(10, TimeUnit.SECONDS).getFrom();
        File sent = File.createTempFile("manual", ".txt");
        Files.write(sent.toPath(), "charge overnight".getBytes());

        OutgoingFileTransfer transfer = FileTransferManager.getInstanceFor(mStaff).createOutgoingFileTransfer(user);
        transfer.sendFile(sent, "manual");
        Intent request = awaitBroadcast("new_file_req");
        assertEquals("text/plain", request.getStringExtra("bundle_filetype"));
        mChat.acceptFileRequest(3, request.getStringExtra("bundle_filestream"));

        Intent progress;
        do {
            progress = awaitBroadcast("chat_recv_file_prog");
        } while (progress.getIntExtra("send_file_percent", 0) != 100 && progress.getIntExtra("send_file_percent", 0) != -1);
        assertEquals(100, progress.getIntExtra("send_file_percent", 0));
        assertEquals(3, progress.getIntExtra("bundle_prog_pos", -1));
        assertEquals("charge overnight", new String(Files.readAllBytes(new File(request.getStringExtra("bundle_filepath")).toPath())));
    }

    /** Runs the main looper until the broadcast comes, and takes it off the list. */
    private Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : mBroadcasts) {
                if (intent.getAction().equals(action)) {
                    mBroadcasts.remove(intent);
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + action);
    }
}
