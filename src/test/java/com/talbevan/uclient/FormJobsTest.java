package com.talbevan.uclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.talbevan.uclient.ui.FormButton;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui.ItemGroup;
import com.talbevan.uclient.ui.TextField;
import com.talbevan.uclient.ui2.RadioItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import gameserver.Cmd;
import gameserver.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Form fields and their submit, menus, item dialogs, message boxes and popups, each
 * reached from the home screen the way a user taps through it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormJobsTest {

    @Test
    public void formSubmitSendsEachFieldValue() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            ContentPanel form = open(run, 104, GameServer.FORM);
            assertEquals(1, ((ViewGroup) form.findChildById(320)).getChildCount());
            // the option group's border is drawn with the page
            ItemGroup group = (ItemGroup) form.findChildById(307);
            Bitmap page = Bitmap.createBitmap(form.getWidth(), form.getHeight(), Bitmap.Config.ARGB_8888);
            form.draw(new Canvas(page));
            int[] at = new int[2], origin = new int[2];
            group.getLocationInWindow(at);
            form.getLocationInWindow(origin);
            int edge = page.getPixel(at[0] - origin[0], at[1] - origin[1] + group.getHeight() / 2);
            // the stroke is smoothed over the edge, so only its grey is compared
            assertEquals(Color.red(group.getStyle().getBorderColor()), Color.red(edge), 1);
            TextField name = (TextField) form.findChildById(301);
            assertEquals("Игрок", name.getText().toString());
            name.setText("абвгдеёжзийклмнопрстуфх");
            assertEquals("абвгдеёжзийклмнопрст", name.getText().toString());
            ((View) form.findChildById(303)).performClick();
            find(form, v -> v instanceof RadioButton && "Синий".equals(((RadioButton) v).getText().toString())).performClick();
            pick(run, form, 305, 20);
            assertEquals(Arrays.asList((short) 3, (short) 305, 20), run.server.await(104, 10000).fields);
            pick(run, form, 306, 2);
            find(form, v -> v instanceof RadioItem && v.getId() == 2).performClick();

            File report = new File(Environment.getExternalStorageDirectory(), "Download/report.txt");
            Files.write(report.toPath(), "отчёт".getBytes(StandardCharsets.UTF_8));
            // the file chooser's button is the first one inside a field
            touch(find(form, v -> v instanceof FormButton && v.getParent() != form));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

            View photo = (View) form.findChildById(309);
            touch(find(photo, v -> v instanceof FormButton));
            Path shot = Path.of(Environment.getExternalStorageDirectory().getPath(), "images", "uc_snapshot.jpg");
            byte[] image = Files.readAllBytes(Path.of("stubs/files/gameserver/images/red.png"));
            Files.write(shot, image);
            shadowOf(run.launcher).receiveResult(shadowOf(run.launcher).getNextStartedActivity(), Activity.RESULT_OK, null);
            assertEquals(View.VISIBLE, find(photo, v -> v instanceof ImageView).getVisibility());

            ((View) form.findChildById(310)).performClick();
            assertEquals(Arrays.asList((short) 3, (short) 310, true), run.server.await(102, 10000).fields);
            ((View) form.findChildById(320)).performClick();

            GameServer.Message submit = run.server.await(100, 10000);
            assertEquals(Arrays.asList((short) 3, (short) 320, 10), submit.fields);
            assertEquals(Arrays.asList(301, 302, 303, 304, 305, 306, 307, 308, 309, 310), List.copyOf(submit.values.keySet()));
            assertEquals(Arrays.asList("абвгдеёжзийклмнопрст", "", false, 2, 20, 2, 1),
                    List.copyOf(submit.values.values()).subList(0, 7));
            List<?> file = (List<?>) submit.values.get(308);
            assertEquals("report.txt", file.get(0));
            assertArrayEquals("отчёт".getBytes(StandardCharsets.UTF_8), (byte[]) file.get(1));
            assertArrayEquals(image, (byte[]) submit.values.get(309));
            assertEquals(true, submit.values.get(310));
            run.until(() -> run.showing(GameServer.REPLY));
        }
    }

    /** The input type picks the keyboard, uneditable takes the keys away; a radio group with none checked is left out. */
    @Test
    public void fieldChecksAndUncheckedRadio() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            run.server.send(new Cmd(2).s(95).s(0).b(30).b(2).b(2).s(5)
                    .add(field(951, 0x10000)).add(field(952, 0x20000)).add(field(953, 7))
                    .add(new Cmd(22).s(954).s(0).u("нет").i(1).b(0))
                    .add(new Cmd(1).s(955).s(0).b(0).u("OK").s(4).s(951).s(952).s(953).s(954)));
            run.server.send(new Cmd(1).s(95));
            run.until(() -> run.showing(95));
            TextField password = (TextField) run.screen().findChildById(951);
            TextField locked = (TextField) run.screen().findChildById(952);
            TextField unknown = (TextField) run.screen().findChildById(953);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
            assertNull(locked.getKeyListener());
            assertEquals(InputType.TYPE_CLASS_TEXT, unknown.getInputType() & InputType.TYPE_MASK_CLASS);
            assertNotNull(unknown.getKeyListener());
            ((View) run.screen().findChildById(955)).performClick();
            GameServer.Message submit = run.server.await(100, 10000);
            assertEquals(Arrays.asList((short) 95, (short) 955, 3), submit.fields);
            assertEquals("{951=abc, 952=abc, 953=abc}", submit.values.toString());
        }
    }

    private static Cmd field(int id, int type) {
        return new Cmd(6).s(id).s(0).u("").s(4).i(type).u("abc").b(0);
    }

    @Test
    public void menuDialogsAndPopups() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            ContentPanel form = open(run, 104, GameServer.FORM);
            ((TextField) form.findChildById(301)).setText("Мария");
            Menu options = new RoboMenu(run.launcher);
            run.launcher.onPrepareOptionsMenu(options);
            assertEquals("Отправить из меню", options.findItem(331).getTitle().toString());
            shadowOf(run.launcher).clickMenuItem(331);
            GameServer.Message menu = run.server.await(114, 10000);
            assertEquals(Arrays.asList((short) 3, (short) 331, 2), menu.fields);
            assertEquals("{301=Мария, 303=true}", menu.values.toString());
            run.until(() -> run.showing(GameServer.REPLY));
            open(run, 9002, GameServer.HOME);
            open(run, 108, GameServer.DIALOGS);

            ((View) run.screen().findChildById(704)).performClick();
            run.until(() -> button(-1) != null);
            button(-1).performClick();
            assertNull(button(-1));
            assertNull(run.server.await(115, 500));

            ((View) run.screen().findChildById(705)).performClick();
            run.until(() -> popup() != null && popup().isShowing());
            PopupWindow tip = popup();
            ((View) run.screen().findChildById(706)).performClick();
            run.until(() -> !tip.isShowing());

            ((View) run.screen().findChildById(703)).performClick();
            run.until(() -> button(2) != null);
            button(2).performClick();
            assertEquals(Arrays.asList((short) 701, (byte) 2), run.server.await(115, 10000).fields);
            assertNull(button(2));
            run.until(() -> run.showing(GameServer.REPLY));
        }
    }

    /** A button of a dialog that shows now, by its id, or null. */
    private static View button(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(),
                    v -> v instanceof FormButton && ((FormButton) v).getAlign() == id) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a screen by tapping its link on the shown screen. */
    private static ContentPanel open(ClientRun run, int link, int screen) throws InterruptedException {
        ((View) run.screen().findChildById(link)).performClick();
        run.until(() -> run.showing(screen));
        return run.screen();
    }

    /** Opens a picker's dialog and taps the row with this value. */
    private static void pick(ClientRun run, ContentPanel form, int picker, int value) {
        ((View) form.findChildById(picker)).performClick();
        run.idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof RadioItem && v.getId() == value).performClick();
        run.idle();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The first view in the tree, depth first, that matches. */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
