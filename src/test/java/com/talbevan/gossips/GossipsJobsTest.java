package com.talbevan.gossips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevan.gossips.model.Message;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.server.GossipsServer;
import com.talbevan.gossips.server.GossipsServer.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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

    private <A extends Activity> ActivityController<A> start(Class<A> type) {
        Intent next = next();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    private <A extends Activity> A open(Class<A> type) {
        return start(type).get();
    }

    private User user(String phone) {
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
        assertEquals(0, feed.adapter.getItems().size());
        LogRegActivity entry = open(LogRegActivity.class);
        assertTrue(entry.getIntent().getBooleanExtra("renew", false));

        // A number that libphonenumber finds invalid is refused on the screen.
        ((EditText) entry.findViewById(ViewIds.phoneInput)).setText("12345");
        ((EditText) entry.findViewById(ViewIds.nameInput)).setText("Маша");
        entry.findViewById(ViewIds.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.getSupportFragmentManager().findFragmentByTag("info") instanceof InfoDialogFragment);
        assertNull(app.getSession());
    }

    @Test
    public void registersWithHashedContactsLogsOutAndRenewsExpiredSession() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        User friend = user("+12015550124");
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

        // The confirmation in the settings logs out at once; back in focus, the screen opens the
        // entry screen, which offers the stored phone and name.
        open(GossipListActivity.class).findViewById(ViewIds.optionsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        SettingsActivity settings = open(SettingsActivity.class);
        settings.findViewById(ViewIds.logoutButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the button's click, and nothing that answers later
        assertNull(app.getSession());
        shadowOf(Looper.getMainLooper()).idle();
        settings.onWindowFocusChanged(true);
        logsInOnlyOnTap(me);

        // Logout from the options menu ends the session and shows the form; Back to the feed
        // opens it again.
        feed = open(GossipListActivity.class);
        feed.findViewById(ViewIds.optionsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertNull(app.getSession());
        open(LogRegActivity.class).onBackPressed();
        feed.onWindowFocusChanged(true);
        logsInOnlyOnTap(me);
    }

    /** The entry form shows the stored phone and name, and only its button logs in. */
    private void logsInOnlyOnTap(User me) throws InterruptedException {
        me.pass = null; // each login sets it again
        LogRegActivity entry = open(LogRegActivity.class);
        assertEquals("+12015550123", ((EditText) entry.findViewById(ViewIds.phoneInput)).getText().toString());
        assertEquals("Маша", ((EditText) entry.findViewById(ViewIds.nameInput)).getText().toString());
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(app.getSession());
        assertNull(me.pass);
        entry.findViewById(ViewIds.sendButton).performClick();
        await(() -> app.getSession() != null);
        assertEquals("Маша", me.pass);
    }

    private static View row(Adapter adapter, Activity screen, int position) {
        return adapter.getView(position, null, (ListView) screen.findViewById(ViewIds.list));
    }

    private GossipListActivity feed() throws InterruptedException {
        GossipListActivity feed = open(GossipListActivity.class);
        await(() -> feed.adapter.getCount() > 0 && !feed.adapter.isLoading());
        return feed;
    }

    private static Post shown(GossipListAdapter adapter, String text) {
        for (Post post : adapter.getItems()) {
            if (text.equals(post.getText())) return post;
        }
        return null;
    }

    @Test
    public void feedPagesRefreshesLikesSharesAndOpensPosts() throws Exception {
        User friend = user("+12015550124");
        for (int i = 1; i <= 12; i++) {
            server.addPost(friend, "Сплетня " + i, 0x336699);
        }
        User me = login("2015550123");
        GossipListActivity feed = feed();
        GossipListAdapter adapter = feed.adapter;
        // The newest page, with a placeholder row among the posts.
        assertEquals("Сплетня 12", adapter.getItem(0).getText());
        assertEquals(Post.SUBTYPES[0], adapter.getItem(4).getSubtype());
        assertNull(shown(adapter, "Сплетня 2"));
        // Reaching the last row loads the older page.
        adapter.getItem(adapter.getCount() - 1);
        await(() -> shown(adapter, "Сплетня 1") != null);

        GossipsServer.Post fresh = server.addPost(friend, "Новая", 0x993366);
        adapter.onRefresh();
        await(() -> "Новая".equals(adapter.getItem(0).getText()));

        View card = row(adapter, feed, 0);
        card.findViewById(ViewIds.LIKE_BUTTON).performClick();
        await(() -> fresh.likers.contains(me));
        card.findViewById(ViewIds.LIKE_BUTTON).performClick();
        await(() -> fresh.likers.isEmpty());

        card.findViewById(ViewIds.SHARE_BUTTON).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Новая", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        card.performClick();
        assertEquals("Новая", open(GossipActivity.class).post.getText());
    }

    @Test
    public void postListsAddsAndLikesCommentsAndOpensChatWithWriter() throws Exception {
        User author = user("+12015550124");
        User writer = user("+12015550125");
        GossipsServer.Post post = server.addPost(author, "Сплетня", 0x336699);
        GossipsServer.Comment theirs = server.addComment(writer, post, "Правда");
        User me = login("2015550123");
        row(feed().adapter, host, 0).performClick();
        GossipActivity screen = open(GossipActivity.class);
        await(() -> screen.adapter.getCount() == 1);
        View comment = row(screen.adapter, screen, 0);
        // the avatar's icon is drawn over its background
        ViewGroup avatar = comment.findViewById(ViewIds.AVATAR);
        ImageView top = (ImageView) avatar.getChildAt(avatar.getChildCount() - 1);
        int drawn = shadowOf(top.getDrawable()).getCreatedFromResId();
        assertTrue(app.getResources().getResourceEntryName(drawn).startsWith("comment_icon_"));

        comment.findViewById(ViewIds.LIKE_BUTTON).performClick();
        await(() -> theirs.likers.contains(me));

        // A comment that the server refuses, as the post is gone, is not listed and its text stays.
        server.posts.remove(post.sid);
        EditText input = screen.findViewById(ViewIds.messageInput);
        input.setText("Ложь");
        screen.findViewById(ViewIds.sendButton).performClick();
        await(() -> screen.findViewById(ViewIds.sendButton).isEnabled());
        assertEquals(1, screen.adapter.getCount());
        assertEquals("Ложь", input.getText().toString());
        server.posts.put(post.sid, post);
        screen.findViewById(ViewIds.sendButton).performClick();
        await(() -> post.comments.size() == 2);
        assertEquals(me, post.comments.get(1).author);
        assertEquals("Ложь", post.comments.get(1).text);

        comment.findViewById(ViewIds.FOOTER).performClick();
        ChatActivity chat = open(ChatActivity.class);
        ((EditText) chat.findViewById(ViewIds.messageInput)).setText("Кто ты?");
        chat.findViewById(ViewIds.sendButton).performClick();
        await(() -> server.chats.size() == 1);
        GossipsServer.Chat created = server.chats.values().iterator().next();
        assertEquals(me, created.starter);
        assertEquals(writer, created.other);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the photo shown
    public void createsPostWithTextColourAndPhoto() throws Exception {
        login("2015550123");
        GossipListActivity feed = feed();
        // An empty feed shows placeholder rows, the last one inviting to write.
        row(feed.adapter, feed, 2).findViewById(ViewIds.CREATE_BUTTON).performClick();
        ActivityController<CreateGossipActivity> controller = start(CreateGossipActivity.class);

        File photo = new File(app.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        controller.get().findViewById(ViewIds.photoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A rotation while the chooser is open: the restored chooser still picks from the gallery.
        CreateGossipActivity create = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ImageView background = (ImageView) create.findViewById(ViewIds.GOSSIP_IMAGE);
        background.performClick();
        int colour = ((ColorDrawable) background.getBackground()).getColor();
        ((EditText) create.findViewById(ViewIds.messageInput)).setText("Моя сплетня");
        create.findViewById(ViewIds.sendButton).performClick();
        await(create::isFinishing);
        GossipsServer.Post post = server.posts.values().iterator().next();
        assertEquals("Моя сплетня", post.text);
        assertEquals(colour, post.bgColor);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), post.bg);
    }

    @Test
    public void chatListAndChatPageSendMarkReadAndRefuse() throws Exception {
        User me = user("+12015550123");
        User friend = user("+12015550124");
        GossipsServer.Post mine = server.addPost(me, "Моя", 0x336699);
        GossipsServer.Chat other = server.send(user("+12015550125"), null, mine, null, "Эй");
        GossipsServer.Chat chat = null;
        for (int i = 1; i <= 25; i++) {
            chat = server.send(friend, chat, mine, null, "Сообщение " + i);
        }
        GossipsServer.Chat talk = chat;
        login("2015550123");

        ChatListActivity.start(host);
        ChatListActivity list = open(ChatListActivity.class);
        await(() -> list.adapter.getCount() == 2);
        // The loading row below the chats opens nothing.
        shadowOf(app).clearNextStartedActivities();
        list.chatList.performItemClick(null, 2, -1);
        assertNull(next());
        TextView badge = (TextView) row(list.adapter, list, 0).findViewById(ViewIds.FOOTER_TEXT);
        assertEquals("25", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        list.onContextItemSelected(new RoboMenuItem() {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, 1);
            }
        });
        await(() -> other.deletedFor.contains(me));
        assertEquals(1, list.adapter.getCount());

        list.chatList.performItemClick(null, 0, 0);
        ActivityController<ChatActivity> controller = start(ChatActivity.class);
        ChatActivity screen = controller.get();
        // Pages of 20 newest first; the top row asks for the older ones.
        await(() -> screen.adapter.getCount() >= 20);
        screen.adapter.getItem(0);
        await(() -> screen.adapter.getCount() == 25);
        assertEquals("Сообщение 1", ((Message) screen.adapter.getItem(0)).getText());
        assertEquals("Сообщение 25", ((Message) screen.adapter.getItem(24)).getText());

        ((EditText) screen.findViewById(ViewIds.messageInput)).setText("Ответ");
        screen.findViewById(ViewIds.sendButton).performClick();
        await(() -> talk.messages.size() == 26);
        assertEquals(me, talk.messages.get(25).from);
        // A message from the other side reaches the open chat by the poll.
        server.send(friend, talk, mine, null, "Ещё раз");
        await(() -> screen.adapter.getCount() == 27);
        controller.pause();
        await(() -> !talk.unread.containsKey(me));

        friend.privacyLevel = GossipsServer.PRIVACY_NOBODY;
        ((EditText) screen.findViewById(ViewIds.messageInput)).setText("Ещё");
        screen.sendButton.performClick();
        await(() -> !screen.sendButton.hasOnClickListeners());
        assertEquals(27, talk.messages.size());
        // the refused message is not listed, and its text stays
        assertEquals(27, screen.adapter.getCount());
        assertEquals("Ещё", ((EditText) screen.findViewById(ViewIds.messageInput)).getText().toString());
    }

    @Test
    public void pollBringsNewPostsUpdatesAndChatBadge() throws Exception {
        User friend = user("+12015550124");
        GossipsServer.Post first = server.addPost(friend, "Первая", 0x336699);
        User me = login("2015550123");
        GossipListActivity feed = feed();

        server.addPost(friend, "Вторая", 0x336699);
        await(() -> "Вторая".equals(feed.adapter.getItem(0).getText()));

        server.like(friend, first, true);
        Post shown = shown(feed.adapter, "Первая");
        await(() -> shown.getLikes() == 1);

        server.send(friend, null, server.addPost(me, "Моя", 0), null, "Привет");
        await(() -> app.getCurrentUser().getUnreadMsgCount() == 1);
        feed.findViewById(ViewIds.optionsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        TextView badge = (TextView) options.getAdapter().getView(0, null, options).findViewById(ViewIds.BADGE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void settingsChangePrivacyOnServer() throws Exception {
        User me = login("2015550123");
        SettingsActivity.start(host);
        SettingsActivity settings = open(SettingsActivity.class);
        settings.list.performItemClick(null, GossipsServer.PRIVACY_FRIENDS, 0);
        await(() -> me.privacyLevel == GossipsServer.PRIVACY_FRIENDS);
        await(() -> app.getSession().getSettings().getChatPrivacyLevel() == GossipsServer.PRIVACY_FRIENDS);
    }

    @Test
    public void locationFixesReachServerUpToFivePerStart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        User me = login("2015550123");
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (int i = 1; i <= 6; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(50 + i);
            fix.setLongitude(30);
            fix.setTime(i * 60000L);
            locations.simulateLocation(fix);
            if (i <= 5) {
                int sent = i;
                await(() -> me.lat != null && me.lat == 50 + sent);
            }
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(55, me.lat, 0);
    }
}
