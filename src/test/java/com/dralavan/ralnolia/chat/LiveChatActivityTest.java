package com.dralavan.ralnolia.chat;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.StubHttp;
import com.dralavan.ralnolia.StubServerRule;
import com.dralavan.ralnolia.utils.Prefs;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.junit.ClassRule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen against the stub REST server (staff categories and staff) and the prosody chat
 * host, where a second Smack client is the staff member Ana.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest {
    @ClassRule
    public static final StubServerRule sServer = new StubServerRule();

    private Application mApp = RuntimeEnvironment.getApplication();
    private ChatHost mHost;
    private XMPPTCPConnection mStaff;
    private LinkedBlockingQueue<Message> mStaffInbox = new LinkedBlockingQueue<>();
    private LiveChatService mService;
    private ActivityController<LiveChatActivity> mController;
    private LiveChatActivity mActivity;

    @Before
    public void setUp() throws Exception {
        FacebookSdk.sdkInitialize(mApp);
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "1001",
                null, null, null, null, null, null));
        // What the Facebook sign-in leaves in Prefs; the chat password is the SHA-1 of the Facebook id.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("pref_user_name", "Name Surname")
                .putString("pref_user_pwd", sha1Hex("1001")).commit();
        Prefs.setUserId(mApp, "42");
        mService = Robolectric.buildService(LiveChatService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, LiveChatService.class), mService.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        if (mController != null) mController.pause().stop().destroy();
        if (mService != null) mService.onDestroy();
        if (mStaff != null) mStaff.disconnect();
        if (mHost != null) mHost.stop();
        System.clearProperty("ralnolia.chat");
    }

    private void startChatHost() throws Exception {
        // The chat login is the first word of the user name, lowercased, and the user id.
        mHost = new ChatHost("name42", sha1Hex("1001"), "ana", "anapw");
        mStaff = mHost.login("ana", "anapw", "Spark");
        mStaff.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                mStaffInbox.add((Message) stanza);
            }
        }, MessageTypeFilter.CHAT);
    }

    /** Opens the chat screen, picks the first category and its first staff member (Ana). */
    private void openChatWithAna() throws Exception {
        mController = Robolectric.buildActivity(LiveChatActivity.class).setup();
        mActivity = mController.get();
        click(await(new Callable<View>() {
            public View call() {
                return find(latestDialogView(), CardView.class, null);
            }
        }));
        final RecyclerView staff = await(new Callable<RecyclerView>() {
            public RecyclerView call() {
                View v = latestDialogView();
                return v == null ? null : (RecyclerView) v.findViewById(R.id.chat_staff_list);
            }
        });
        click(await(new Callable<View>() {
            public View call() {
                return staff.getChildAt(0);
            }
        }));
        // Robolectric runs no service by itself: hand the start to the one built in setUp.
        Intent start;
        do {
            start = shadowOf(mApp).getNextStartedService();
        } while (start.getComponent() == null
                || !start.getComponent().getClassName().equals(LiveChatService.class.getName()));
        mService.onStartCommand(start, 0, 1);
    }

    @Test
    public void enterBeforeAStaffMemberIsChosenSendsNothing() {
        mController = Robolectric.buildActivity(LiveChatActivity.class).setup();
        EditText typed = (EditText) mController.get().findViewById(R.id.chatText);
        typed.setText("Hello");
        typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Hello", typed.getText().toString());
    }

    @Test
    public void backLeavesTheChatRunningBehindTheOtherApps() {
        mController = Robolectric.buildActivity(LiveChatActivity.class).setup();
        mController.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mController.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(mController.get().isFinishing());
    }

    @Test
    public void typedMessageReachesStaffAndReplyIsShownAndKept() throws Exception {
        startChatHost();
        DataStack.getInstance().push("DeviceList");
        openChatWithAna();
        Message context = await(staffMessage());
        assertEquals("DeviceList", context.getBody());

        await(new Callable<Boolean>() {
            public Boolean call() {
                return mActivity.findViewById(R.id.buttonSend).isEnabled() ? true : null;
            }
        });
        ((EditText) mActivity.findViewById(R.id.chatText)).setText("Which phone has the best camera?");
        click(mActivity.findViewById(R.id.buttonSend));
        Message question = await(staffMessage());
        assertEquals("Which phone has the best camera?", question.getBody());
        // The first message raises Ana's session count on the server (1 in the data file).
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return StubHttp.get(sServer.getUrl(), "/ralnolia/api/v1/chats/?id=1")
                        .getInt("active_sessions_count") == 2 ? true : null;
            }
        });

        Message reply = new Message(question.getFrom(), Message.Type.chat);
        reply.setBody("The Galaxy S7.");
        mStaff.sendStanza(reply);
        await(textIn(mActivity.findViewById(R.id.chat_recycler_view), "The Galaxy S7."));

        // The screen writes the history on threads of its own (a read racing the first write
        // that creates the table fails, and is tried again).
        await(new Callable<Boolean>() {
            public Boolean call() {
                try {
                    List<ChatHistroyDBHelper.DbChatMsg> kept = new ChatHistroyDBHelper(mApp).readFromDb();
                    return kept != null && kept.size() == 2 ? true : null;
                } catch (SQLiteException e) {
                    return null;
                }
            }
        });
        View list = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get()
                .findViewById(R.id.chat_history_view);
        await(textIn(list, "Which phone has the best camera?"));
        await(textIn(list, "The Galaxy S7."));
    }

    @Test
    public void fileFromStaffLandsWhenAccepted() throws Exception {
        startChatHost();
        openChatWithAna();
        String user = await(staffMessage()).getFrom();
        File sent = File.createTempFile("manual", ".txt");
        Files.write(sent.toPath(), "Charge it overnight.".getBytes());

        FileTransferManager.getInstanceFor(mStaff).createOutgoingFileTransfer(user).sendFile(sent, "manual");
        View accept = await(new Callable<View>() {
            public View call() {
                return mActivity.findViewById(R.id.accept);
            }
        });
        assertEquals(sent.getName(), ((TextView) mActivity.findViewById(R.id.file_name)).getText().toString());
        click(accept);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return mActivity.findViewById(R.id.button_layout).getVisibility() == View.GONE ? true : null;
            }
        });
        final File landed = new File(mApp.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), sent.getName());
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return landed.exists() && new String(Files.readAllBytes(landed.toPath())).equals("Charge it overnight.") ? true : null;
            }
        });
    }

    @Test
    public void unreachableChatHostFailsTheChat() throws Exception {
        System.setProperty("ralnolia.chat", "127.0.0.1:" + ChatHost.freePort());
        openChatWithAna();
        await(textIn(mActivity.findViewById(R.id.chat_main), mActivity.getString(R.string.chat_failure_conn)));
        assertEquals(LiveChatService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    private Callable<Message> staffMessage() {
        return new Callable<Message>() {
            public Message call() {
                return mStaffInbox.poll();
            }
        };
    }

    private static String sha1Hex(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(s.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static View latestDialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    private static Callable<View> textIn(final View root, final String text) {
        return new Callable<View>() {
            public View call() {
                return find(root, TextView.class, text);
            }
        };
    }

    /** The first view of that class under root (with that text, for a TextView). */
    private static View find(View root, Class<?> type, String text) {
        if (root == null) return null;
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition gives something other than null. */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = condition.call();
            if (t != null) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
