package com.talbevan.uclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui.LayoutGroup;
import com.talbevan.uclient.ui.TextBlock;
import com.talbevan.uclient.ui.WrappedText;
import com.talbevan.uclient.ui2.LabelView;

import gameserver.Cmd;
import gameserver.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The home screen's rich text and bitmap-font text, and screen 2's images,
 * frames, separators, table, image flow, refresh view and frame animation, as the stand-in game
 * server sends them. Views are drawn to check what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentJobsTest {
    private static final int RED = 0xFFDC1E1E, GREEN = 0xFF1EB41E, BLUE = 0xFF1E3CDC;

    @Test
    public void richTextWithLinkAndBitmapFontText() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            ContentPanel home = run.screen();
            run.until(() -> home.getChildAt(12) instanceof TextBlock && draw(home.getChildAt(9)).getPixel(8, 8) == RED
                    && draw((View) home.findChildById(103)).getPixel(1, 1) == 0xFFFFF0B4);
            // pieces of text 101 in markup order: Жирный, " ", курсив, " ", подчёркнутый, ссылка, " ", шрифт, " ",
            // по центру, справа
            List<Paint> paints = new ArrayList<Paint>();
            LayoutGroup text = (LayoutGroup) home.findChildById(101);
            for (int i = 0; i < text.getCount(); i++) {
                if (text.getChild(i) instanceof WrappedText) paints.add(((WrappedText) text.getChild(i)).getTextPaint());
            }
            assertEquals(11, paints.size());
            assertTrue(paints.get(0).getTypeface().isBold());
            assertTrue(paints.get(2).getTypeface().isItalic());
            assertTrue(paints.get(4).isUnderlineText());
            assertFalse(paints.get(4).getTypeface().isBold());
            assertEquals(home.getStyle().getLinkColor(), paints.get(5).getColor());
            assertEquals(0xFFFF0000, paints.get(7).getColor());
            // size "20" picks entry 20 % 3 of the sizes the server set ("14;18;24")
            assertEquals(Launcher.dpToPx(24), (int) paints.get(7).getTextSize());
            assertEquals(Launcher.dpToPx(14), (int) paints.get(0).getTextSize());

            // views: the 11 pieces with the image after шрифт, then the bitmap-font block
            View link = home.getChildAt(5), image = home.getChildAt(9), center = home.getChildAt(10), right = home.getChildAt(11);
            assertTrue(link instanceof LabelView && center instanceof LabelView && right instanceof LabelView);
            assertEquals(16, image.getWidth());
            assertEquals(RED, draw(image).getPixel(8, 8));
            assertEquals(home.getWidth() / 2, (center.getLeft() + center.getRight()) / 2, 1);
            assertEquals(home.getWidth() - home.getPaddingRight(), right.getRight());
            assertTrue(center.getTop() > link.getBottom() && right.getTop() > center.getTop());

            // link button 103 in the server's button style (button.png): wider than its label, whose black text shows
            ViewGroup button = (ViewGroup) home.findChildById(103);
            View label = button.getChildAt(0);
            assertTrue(button.getWidth() > label.getWidth()
                    && has(draw(button), label.getLeft(), label.getTop(), label.getRight(), label.getBottom() - 1, Color.BLACK));

            tap(link);
            GameServer.Message sent = run.server.await(101, 5000);
            assertEquals(Arrays.asList((short) 1, "rich:link"), sent.fields);

            // the font asked for with 119 type 4 and served: "0123 456789" in 6-pixel glyphs, 1 apart
            assertEquals(Arrays.asList((byte) 4, "digits"), run.server.await(119, 5000).fields);
            ViewGroup block = (ViewGroup) home.getChildAt(12);
            View glyphs = block.getChildAt(0);
            assertEquals(11 * 7, glyphs.getWidth());
            assertEquals(8, glyphs.getHeight());
            Bitmap drawn = draw(block);
            int textColor = ((TextBlock) block).getStyle().getTextColor();
            assertEquals(textColor, drawn.getPixel(2, 4));
            assertEquals(textColor, drawn.getPixel(7 * 10 + 2, 4));
            assertNotEquals(textColor, drawn.getPixel(6, 4));
        }
    }

    @Test
    public void imagesFramesSeparatorsTablesFlowsRefreshViewsAndAnimations() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            run.server.showScreen(GameServer.WIDGETS);
            run.until(() -> run.showing(GameServer.WIDGETS) && run.screen().getChildCount() == 13
                    && draw(run.screen().getChildAt(1)).getPixel(16, 16) == RED && draw(flowImage(run.screen())).getPixel(16, 16) == BLUE);
            run.server.answer = false;
            ContentPanel screen = run.screen();

            // images 32×32 with the 16×16 image centred; the one with an action sends it
            View red = screen.getChildAt(1), green = screen.getChildAt(2);
            assertEquals(32, red.getWidth());
            assertEquals(32, red.getHeight());
            assertEquals(GREEN, draw(green).getPixel(16, 16));
            assertEquals(0, draw(green).getPixel(4, 4));
            assertFalse(red.isClickable());
            green.performClick();
            assertLink(run, "img:green");

            // a frame with its colour and padding; a bordered frame fills with the border colour when pressed and sends its link
            ViewGroup frame = (ViewGroup) screen.getChildAt(3), bordered = (ViewGroup) screen.getChildAt(4);
            assertEquals(0xFFEEEEEE, ((ColorDrawable) frame.getBackground()).getColor());
            assertEquals(4, frame.getChildAt(0).getLeft());
            assertFalse(frame.isClickable());
            assertEquals(Color.WHITE, draw(bordered).getPixel(1, 1));
            bordered.setPressed(true);
            assertEquals(0xFFFF0000, draw(bordered).getPixel(1, 1));
            bordered.setPressed(false);
            bordered.performClick();
            assertLink(run, "frame:205");

            // separators: a 2 % bar of the fill colour in the middle, and the 1-pixel default
            View separator = screen.getChildAt(5);
            assertEquals(Launcher.dpToPx(3), separator.getHeight());
            assertEquals(screen.getStyle().getFillColor(), draw(separator).getPixel(separator.getWidth() / 2, 1));
            assertEquals(0, draw(separator).getPixel(2, 1));
            assertEquals(1, screen.getChildAt(6).getHeight());

            // table: 2 columns of 50 %, 2 rows, the cell colours and alignments sent
            ViewGroup table = (ViewGroup) screen.getChildAt(7);
            assertEquals(4, table.getChildCount());
            int[] colours = {0xFFDDDDDD, Color.WHITE, Color.WHITE, 0xFFDDDDDD};
            for (int i = 0; i < 4; i++) {
                ViewGroup cell = (ViewGroup) table.getChildAt(i);
                assertEquals(table.getWidth() / 2, cell.getWidth());
                assertEquals(i % 2 * cell.getWidth(), cell.getLeft());
                assertEquals(i / 2 == 0, cell.getTop() == 0);
                assertEquals(colours[i], ((ColorDrawable) cell.getBackground()).getColor());
                ViewGroup content = (ViewGroup) cell.getChildAt(0);
                assertEquals(i % 2 == 1, content.getChildAt(0).getRight() == content.getWidth());
            }

            // image flow: two cells side by side, each image under the flow's overlay image (blue); a tap on an image
            // sends its cell's link
            ViewGroup flow = (ViewGroup) screen.getChildAt(8);
            assertEquals(2, flow.getChildCount());
            assertEquals(flow.getChildAt(0).getTop(), flow.getChildAt(1).getTop());
            View second = flowImage(screen);
            assertEquals(BLUE, draw(second).getPixel(16, 16));
            second.performClick();
            assertLink(run, "flow:2");

            // refresh view: a line the server adds (command 23) comes first
            ViewGroup refresh = (ViewGroup) screen.getChildAt(9);
            int width = refresh.getChildAt(0).getWidth();
            run.server.send(new Cmd(23).s(GameServer.WIDGETS).s(219).u("новая строка"));
            run.until(() -> ((ViewGroup) run.screen().getChildAt(9)).getChildCount() == 2);
            refresh = (ViewGroup) run.screen().getChildAt(9);
            assertNotEquals(width, refresh.getChildAt(0).getWidth());
            assertEquals(width, refresh.getChildAt(1).getWidth());
            assertTrue(refresh.getChildAt(0).getTop() < refresh.getChildAt(1).getTop());

            // animation 64×48: a background sprite, frame 1 with a sprite and text, then frame 2 with a sprite and
            // bitmap-font text; reaching the chosen frame sends its mark (106)
            View animation = run.screen().getChildAt(10);
            assertEquals(64, animation.getWidth());
            assertEquals(48, animation.getHeight());
            Bitmap first = draw(animation);
            assertEquals(BLUE, first.getPixel(60, 2)); // mirrored in its 64-wide clip
            assertEquals(RED, first.getPixel(8, 8));
            assertTrue(has(first, 24, 8, 63, 40, 0xFFFFFF00));
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            Bitmap next = draw(animation);
            assertEquals(BLUE, next.getPixel(60, 2));
            assertNotEquals(RED, next.getPixel(8, 8));
            assertEquals(GREEN, next.getPixel(24, 8));
            assertFalse(has(next, 24, 8, 63, 20, 0xFFFFFF00));
            assertEquals(0xFF808080, next.getPixel(30, 28));
            assertEquals(run.screen().getStyle().getTextColor(), next.getPixel(26, 28));
            assertEquals(Arrays.asList((short) GameServer.WIDGETS, (short) 221), run.server.await(106, 5000).fields);
        }
    }

    /** The image of the second cell of the image flow. */
    private static View flowImage(ContentPanel screen) {
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) screen.getChildAt(8)).getChildAt(1)).getChildAt(0)).getChildAt(0);
    }

    private static void assertLink(ClientRun run, String link) throws InterruptedException {
        assertEquals(Arrays.asList((short) GameServer.WIDGETS, link), run.server.await(101, 5000).fields);
    }

    /** Whether a pixel of this colour is in the rectangle. */
    private static boolean has(Bitmap bitmap, int left, int top, int right, int bottom, int colour) {
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                if (bitmap.getPixel(x, y) == colour) return true;
            }
        }
        return false;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
    }
}
