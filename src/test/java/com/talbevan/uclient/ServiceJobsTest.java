package com.talbevan.uclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talbevan.uclient.ui.FormButton;
import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.MessageList;
import com.talbevan.uclient.ui.TextBlock;
import com.talbevan.uclient.ui.TextField;
import com.talbevan.uclient.ui2.MenuItemView;

import gameserver.Cmd;
import gameserver.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Jobs from Launcher against the stand-in game server: chat, resources and service
 * commands, file download, location reporting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @Test
    public void chatShowsRowsAndMembersAndSendsMessages() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            click(run, 106);
            run.until(() -> run.showing(GameServer.CHAT));
            MessageList chat = (MessageList) run.screen().findChildById(501);
            assertEquals(List.of("Анна: привет"), rows(chat));

            click(run, 533);
            assertNotNull(run.server.await(m -> m.op == 101 && "members".equals(m.field(1)), 20000));
            settle(run);
            // the right menu's "Позвать" (type 12) lists the members the list updates left
            run.screen().getToolbar().performButton(false);
            run.idle();
            pick(run, "Позвать");
            assertEquals(List.of("Вера", "Анна"), labels(ShadowDialog.getLatestDialog()));
            pick(run, "Вера");
            GameServer.Message call = run.server.await(43, 20000);
            assertEquals(List.of((short) GameServer.CHAT, (short) 501, 5, 12, (short) 534, 3L), call.fields);

            chat.getInput().setText("всем привет");
            chat.getInput().onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertEquals(List.of((short) GameServer.CHAT, (short) 501, 4, "всем привет"), run.server.await(43, 20000).fields);
            run.until(() -> rows(chat).equals(List.of("Анна: привет", "меню 12: 534", "я: всем привет")));
        }
    }

    @Test
    public void resourcesAreCachedOnDiskAndServiceCommandsAnswer() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            // the decorator (21), the markup image and the bitmap font of the first screen are asked for
            for (String name : new String[]{"frame.png", "red.png", "digits"}) {
                assertNotNull(name, run.server.await(m -> m.op == 119 && name.equals(m.field(1)), 20000));
            }
            // options (27): 13 leaves the bottom bar out; style 5 (22) colours the block that names it;
            // keep-alive (31) runs the toolbar's timer
            assertTrue(run.screen().getLayout().isNoBottomBar());
            assertEquals(ClientStyle.toArgb(0x202040), ((TextBlock) run.screen().findChildById(102)).getStyle().getBackgroundColor());
            assertEquals("00:00", timer(run));
            click(run, 109);
            run.until(() -> run.showing(GameServer.SERVICE));
            for (int link : new int[]{807, 808, 809, 810}) click(run, link);
            // answers to commands 10 (110), 40 (122), 34 (121), 36 (120) and 46 (108)
            assertEquals(Set.of("frame.png", "button.png", "button:down.png", "red.png"), Set.copyOf(run.receive(110).fields));
            assertEquals(List.of("java.vendor", System.getProperty("java.vendor"), "missing.key"),
                    run.receive(122).fields.subList(0, 3));
            List<Object> listed = run.receive(121).fields;
            assertEquals(List.of((byte) 1, Set.of("frame.png", "button.png", "button:down.png", "red.png")),
                    List.of(listed.get(0), Set.copyOf(listed.subList(1, listed.size()))));
            assertEquals(List.of((byte) 1, "red.png", true), run.receive(120).fields);
            assertEquals(List.of("red.png", true), run.receive(108).fields);
            click(run, 812);
            run.until(() -> timer(run) == null);
        }
        // a second start takes the image, decorator and font from the disk
        try (ClientRun run = new ClientRun().start()) {
            for (int i = 0; i < 4; i++) settle(run);
            assertNull(run.server.await(119, 0));
        }
    }

    @Test
    public void downloadGoesIntoTheChosenFolderWithProgress() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            File folder = new File(Environment.getExternalStorageDirectory(), "Download/games");
            assertTrue(folder.mkdirs());
            click(run, 109);
            run.until(() -> run.showing(GameServer.SERVICE));
            click(run, 801);
            run.until(() -> ShadowDialog.getLatestDialog() != null && buttons().size() == 3);
            List<View> buttons = buttons();
            // the labels stay readable: the backdrop is not the dialog style's text colour
            View content = (View) buttons.get(1).getParent();
            TextView name = (TextView) ClientRun.find(content, TextField.class, new ArrayList<View>()).get(0);
            assertNotEquals(name.getCurrentTextColor(), ((ColorDrawable) content.getBackground()).getColor());
            // the folder button opens a browser of Download: enter "games" and select it
            buttons.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            run.idle();
            AlertDialog browser = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(browser).clickOnItem(0);
            run.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run.idle();
            buttons.get(1).performClick();
            run.idle();

            GameServer.Message accept = run.server.await(116, 20000);
            assertEquals(List.of("download.txt", true), accept.fields);
            byte[] sent = Files.readAllBytes(Path.of("stubs/files/gameserver/download.txt"));
            File saved = new File(folder, "download.txt");
            run.until(() -> saved.length() == sent.length && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && !ShadowDialog.getLatestDialog().isShowing());
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals(sent.length, progress.getMax());
            assertEquals(sent.length, progress.getProgress());
            assertArrayEquals(sent, Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void locationIsReportedWhileOnAndNotAfterOff() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            LocationManager locations = (LocationManager) run.launcher.getSystemService(Context.LOCATION_SERVICE);
            click(run, 109);
            run.until(() -> run.showing(GameServer.SERVICE));
            // started twice, then one stop ends the tracking
            for (int i = 0; i < 2; i++) {
                click(run, 802);
                assertNotNull(run.server.await(m -> m.op == 101 && "loc:on".equals(m.field(1)), 20000));
            }
            click(run, 803);
            assertNotNull(run.server.await(m -> m.op == 101 && "loc:off".equals(m.field(1)), 20000));
            settle(run);
            shadowOf(locations).simulateLocation(fix(10, 20));
            settle(run);
            assertNull(run.server.await(125, 1000));
            click(run, 802);
            assertNotNull(run.server.await(m -> m.op == 101 && "loc:on".equals(m.field(1)), 20000));
            settle(run);
            Location fix = fix(55.75, 37.62);
            shadowOf(locations).simulateLocation(fix);
            run.idle();

            GameServer.Message report = run.server.await(125, 20000);
            assertEquals(List.of(5, 55.75, 37.62, 150f, 3f, 3f, 1, 12f, 90f, fix.getTime()), report.fields);
        }
    }

    /**
     * An unknown command byte ends the read loop as a lost connection does; so does a
     * connection lost inside a command, here a record (21) cut off before its pair count.
     */
    @Test
    public void unknownCommandShowsTheConnectionError() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            run.server.send(new Cmd(99));
            run.until(() -> run.showing(-666));
        }
        try (ClientRun run = new ClientRun().start()) {
            run.server.send(new Cmd(49).s(GameServer.HOME).s(150).b(21).s(150).s(1).u("поле").s(0));
            run.server.drop();
            run.until(() -> run.showing(-666));
        }
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(150);
        fix.setSpeed(3);
        fix.setAccuracy(12);
        fix.setBearing(90);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Folder, save and cancel buttons of the file dialog. */
    private static List<View> buttons() {
        return ClientRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FormButton.class, new ArrayList<View>());
    }

    /** The keep-alive time on the active screen's toolbar, or null while none shows. */
    private static String timer(ClientRun run) {
        List<View> texts = new ArrayList<View>();
        ClientRun.find(run.screen().getToolbar(), TextView.class, texts);
        return texts.isEmpty() ? null : ((TextView) texts.get(0)).getText().toString();
    }

    /** Clicks a widget of the shown screen and runs the main looper. */
    private static void click(ClientRun run, int id) {
        ((View) run.screen().findChildById(id)).performClick();
        run.idle();
    }

    /** Lets the client take in what the server sent after the last message it received. */
    private static void settle(ClientRun run) throws InterruptedException {
        Thread.sleep(500);
        run.idle();
    }

    /** Clicks the entry with this label in the dialog shown last. */
    private static void pick(ClientRun run, String label) {
        for (View item : items(ShadowDialog.getLatestDialog())) {
            if (label.equals(((MenuItemView) item).getText())) item.performClick();
        }
        run.idle();
    }

    private static List<String> labels(Dialog dialog) {
        List<String> labels = new ArrayList<String>();
        for (View item : items(dialog)) labels.add(((MenuItemView) item).getText());
        return labels;
    }

    /** The entries of a menu dialog: a scroll view around a column of items. */
    private static List<View> items(Dialog dialog) {
        ViewGroup column = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        column = (ViewGroup) column.getChildAt(0);
        List<View> items = new ArrayList<View>();
        for (int i = 0; i < column.getChildCount(); i++) items.add(column.getChildAt(i));
        return items;
    }

    private static List<String> rows(MessageList chat) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < chat.getCount(); i++) rows.add(((TextBlock) chat.getChild(i)).getText());
        return rows;
    }
}
