package com.talbevan.uclient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbevan.uclient.ui.Alignment;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui.LayoutGroup;
import com.talbevan.uclient.ui.LayoutItem;
import com.talbevan.uclient.ui2.MenuItemView;

import java.lang.reflect.Field;

import gameserver.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: starts the stand-in game server and Launcher under Robolectric,
 * prints the home screen's widgets (kind, id, text), then follows two of its links and a menu
 * key back, printing each screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientStart {

    @Test
    public void start() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            print(run.screen());
            run.tap(GameServer.HOME * 100 + 3);
            run.until(() -> run.showing(GameServer.WIDGETS));
            print(run.screen());
            run.screen().getToolbar().getItem(230).performClick();
            run.until(() -> run.showing(GameServer.HOME));
            run.tap(GameServer.HOME * 100 + 4);
            run.until(() -> run.showing(GameServer.FORM));
            print(run.screen());
        }
    }

    static void print(ContentPanel screen) {
        System.out.println("== screen " + screen.getId());
        print(screen.getToolbar(), "  toolbar: ");
        for (int i = 0; i < screen.getCount(); i++) {
            print(screen.getChild(i), "  ");
        }
    }

    /** A widget: its kind, id and text; groups (tables, frames, option groups) with their children. */
    static void print(Object item, String indent) {
        String text = text(item);
        String id = item instanceof LayoutItem ? " #" + ((LayoutItem) item).getAlign() : "";
        if (item instanceof MenuItemView) {
            System.out.println(indent + "menu item #" + ((MenuItemView) item).getId() + " \"" + ((MenuItemView) item).getText() + "\"");
            return;
        }
        if (item instanceof Alignment) return;
        if (item instanceof LayoutItem || text != null) {
            System.out.println(indent + item.getClass().getSimpleName() + id + (text != null ? " \"" + text + "\"" : ""));
        }
        if (item instanceof LayoutGroup) {
            for (int i = 0; i < ((LayoutGroup) item).getCount(); i++) {
                print(((LayoutGroup) item).getChild(i), indent + "  ");
            }
        } else if (item instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                print(((ViewGroup) item).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The text a widget draws: its own text or label field, if it keeps one. */
    static String text(Object item) {
        if (item instanceof TextView) return ((TextView) item).getText().toString();
        for (Class<?> c = item.getClass(); c != Object.class && c != View.class; c = c.getSuperclass()) {
            for (String name : new String[]{"text", "label", "title"}) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    Object value = field.get(item);
                    if (value instanceof CharSequence) return value.toString();
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
        return null;
    }
}
