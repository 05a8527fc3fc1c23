package com.dralavan.ralnolia.chat;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * The chat host for tests: Debian's prosody with stubs/chat/prosody.cfg.lua on a free loopback
 * port and a fresh data directory, the given accounts registered through prosodyctl, and
 * ralnolia.chat pointing the app's chat host at it.
 */
class ChatHost {
    static final String DOMAIN = "chat.example";
    private static final String CONFIG = new File("stubs/chat/prosody.cfg.lua").getAbsolutePath();

    private final int mPort = freePort();
    private final File mData;
    private final Process mProsody;

    /** @param accounts user name and password pairs */
    ChatHost(String... accounts) throws Exception {
        mData = Files.createTempDirectory("prosody").toFile();
        for (int i = 0; i < accounts.length; i += 2) {
            run("prosodyctl", "--config", CONFIG, "register", accounts[i], DOMAIN, accounts[i + 1])
                    .waitFor();
        }
        mProsody = run("prosody", "--config", CONFIG, "-F");
        for (int tries = 0; ; tries++) {
            try (Socket s = new Socket("127.0.0.1", mPort)) {
                break;
            } catch (java.io.IOException e) {
                if (tries == 100) throw e;
                Thread.sleep(50);
            }
        }
        System.setProperty("ralnolia.chat", "127.0.0.1:" + mPort);
    }

    /** A plain Smack client logged in on this host, e.g. the support staff. */
    XMPPTCPConnection login(String user, String password, String resource) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setServiceName(DOMAIN).setResource(resource)
                .setHost("127.0.0.1").setPort(mPort).build());
        c.connect().login();
        return c;
    }

    void stop() throws Exception {
        System.clearProperty("ralnolia.chat");
        mProsody.destroy();
        mProsody.waitFor();
    }

    static int freePort() throws java.io.IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private Process run(String... command) throws java.io.IOException {
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(mData, command[0] + ".out"));
        pb.environment().put("CHAT_PORT", Integer.toString(mPort));
        pb.environment().put("CHAT_DATA", mData.getPath());
        return pb.start();
    }
}
