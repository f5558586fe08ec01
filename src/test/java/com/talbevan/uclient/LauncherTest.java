package com.talbevan.uclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.talbevan.uclient.ui.ContentPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The client's start: Launcher shows the connecting view, connects to the game server its settings
 * name (game-server.example, mapped to this machine by the hosts file), sends the handshake and
 * shows the first screen the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startConnectsAndShowsTheFirstScreen() throws Exception {
        try (ServerSocket server = new ServerSocket(8008, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(20000);
            Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            assertTrue(content(launcher) instanceof ConnectingView);

            try (Socket peer = server.accept()) {
                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(117, in.readByte());
                byte[] version = new byte[4];
                in.readFully(version);
                assertArrayEquals(Launcher.VERSION, version);
                assertEquals(109, in.readByte());
                assertEquals(Launcher.getScreenWidth(), in.readShort());
                assertEquals(Launcher.getScreenHeight(), in.readShort());
                assertEquals(Launcher.getVisibleWidth(), in.readShort());
                assertEquals(Launcher.getVisibleHeight(), in.readShort());

                DataOutputStream out = new DataOutputStream(peer.getOutputStream());
                // screen 1, style 0, default layout flags, no side padding, one text item
                out.writeByte(2);
                out.writeShort(1);
                out.writeShort(0);
                out.writeByte(30);
                out.writeByte(0);
                out.writeByte(0);
                out.writeShort(1);
                out.writeByte(7);
                out.writeShort(1);
                out.writeShort(0);
                out.writeUTF("Hello");
                out.writeByte(0);
                // show screen 1
                out.writeByte(1);
                out.writeShort(1);
                out.flush();

                long end = System.currentTimeMillis() + 20000;
                while (Launcher.getController().getActiveScreen() == null && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                ContentPanel screen = Launcher.getController().getActiveScreen();
                assertNotNull(screen);
                assertEquals(1, screen.getId());
                assertSame(screen.getLayout(), content(launcher));
            }
        }
    }

    private static View content(Launcher launcher) {
        return ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }
}
