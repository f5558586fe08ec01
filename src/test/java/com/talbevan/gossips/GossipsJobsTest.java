package com.talbevan.gossips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.talbevan.gossips.server.GossipsServer;
import com.talbevan.gossips.server.GossipsServer.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Each gossips job, started from its screen's start, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class GossipsJobsTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final GossipsApp app = GossipsApp.getInstance();
    private GossipsServer server;

    /** A phone book with one contact, whose number is given in national form. */
    public static final class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[] {"(201) 555-0124"});
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[] {"1", "Друг", 1});
            return contacts;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 80 is the code's; another build's test may hold it for a while.
        long until = System.currentTimeMillis() + 120000;
        while (server == null) {
            try {
                server = new GossipsServer(80);
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) throw e;
                Thread.sleep(500);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private <A extends Activity> A open(Class<A> type) {
        Intent next = next();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static User user(GossipsServer server, String phone) {
        return server.register(AppActivity.sha1Salted(phone), "Друг", new ArrayList<String>());
    }

    /** Logs in on the entry screen with a US number typed in national form; the feed is started next. */
    private User login(String number) throws InterruptedException {
        LogRegActivity.start(host, false);
        LogRegActivity entry = open(LogRegActivity.class);
        ((EditText) entry.findViewById(ViewIds.phoneInput)).setText(number);
        ((EditText) entry.findViewById(ViewIds.nameInput)).setText("Маша");
        entry.findViewById(ViewIds.sendButton).performClick();
        await(() -> app.getSession() != null);
        return server.users.get(AppActivity.sha1Salted("+1" + number));
    }

    @Test
    public void feedWithoutSessionOpensEntryScreen() {
        GossipListActivity.start(host, false);
        GossipListActivity feed = open(GossipListActivity.class);
        feed.onWindowFocusChanged(true);
        Intent entry = next();
        assertEquals(LogRegActivity.class.getName(), entry.getComponent().getClassName());
        assertTrue(entry.getBooleanExtra("renew", false));
        assertEquals(0, feed.adapter.getItems().size());
    }

    @Test
    public void registersWithHashedContactsLogsOutAndRenewsExpiredSession() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        User friend = user(server, "+12015550124");
        User me = login("2015550123");
        assertEquals("Маша", me.pass);
        assertTrue(me.contacts.contains(friend.phoneHash));
        GossipListActivity feed = open(GossipListActivity.class);

        // The server drops the session: the next call says so, and the screen logs in again.
        server.expireSessions();
        feed.adapter.onRefresh();
        await(() -> app.getSession().isTimerExpired());
        feed.onWindowFocusChanged(true);
        ChatSession expired = app.getSession();
        open(LogRegActivity.class);
        await(() -> app.getSession() != expired);
        assertFalse(app.getSession().isTimerExpired());

        // Logout, confirmed in the settings, ends the session on the server.
        open(GossipListActivity.class).findViewById(ViewIds.optionsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        open(SettingsActivity.class).findViewById(ViewIds.logoutButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> app.getSession() == null);
        assertEquals(LogRegActivity.class.getName(), next().getComponent().getClassName());
    }
}
