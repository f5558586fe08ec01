/*
 * Exposes screen-level functions to scripts. The interpreter calls invokeObject or invokeInt with
 * a method id, and each case evaluates its argument nodes against that interpreter. The case then
 * acts on the ContentPanel given to the constructor, or on the controller or image cache taken
 * from Launcher. Several cases only queue DrawOp hooks on the interpreter's environment, and one
 * case removes every hook. Dialog work is handed to the UI thread, so those calls return null
 * before anything is shown. Ids that invokeObject does not handle fall through to invokeInt, which
 * answers one id and rejects the rest.
 */
package com.talbevan.uclient.runtime;

import android.content.res.Resources;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ResourceHandler;
import com.talbevan.uclient.ScreenManager;
import com.talbevan.uclient.data.DrawOp;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;
import com.talbevan.uclient.ui.FormButton;
import com.talbevan.uclient.ui.Attachable;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui.ImageItem;
import com.talbevan.uclient.ui.ItemDialog;
import com.talbevan.uclient.ui.LayoutItem;
import com.talbevan.uclient.ui.TextItem;

public final class GameViewFunctions implements Scriptable {

    private final ContentPanel screen;
    private final ResourceHandler gameClient;
    private final ScreenManager viewController;

    /**
     * The controller and image cache are read from Launcher once here and kept, so this instance
     * goes on using those same objects for its whole life.
     */
    public GameViewFunctions(ContentPanel screen) {
        viewController = Launcher.getController();
        this.screen = screen;
        gameClient = Launcher.getImageCache();
    }

    // methodId is the hash code of the called function's name
    @Override
    public final int invokeInt(Interpreter interpreter, String name, int methodId, Node[] args) {
        // The single id answered here returns the id of the panel's layout. Any other id,
        // including ids forwarded from invokeObject's default, ends in IllegalArgumentException.
        switch(methodId) {
            case 1473578506:
                return screen.getLayout().getId();
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final Object invokeObject(Interpreter interpreter, String name, int methodId, Node[] args) {
        // Each case reads only the argument nodes it needs, so a script passing fewer nodes gets
        // ArrayIndexOutOfBoundsException. Cases that act only for their effect return Java null.
        switch(methodId) {
            case -1888735685:
                viewController.playSound(args[0].eval(interpreter).toString());
                return null;
            case -1675005045: {
                Integer index = args[0].evalInt(interpreter);
                String imageName = args[1].eval(interpreter).toString();
                // findChildById returns null for an unknown id, and instanceof is false for null,
                // so unknown ids and non-attachable items are skipped without error.
                LayoutItem item = screen.findChildById(index.intValue());
                if(item instanceof Attachable) {
                    Attachable target = (Attachable)item;
                    gameClient.loadImage(imageName, target);
                }

                return null;
            }
            case -1640390027: {
                int itemId = args[0].evalInt(interpreter);
                // Only a result equal to Boolean.TRUE enables the item; any other value, including
                // a non-Boolean, disables it.
                boolean enabled = Boolean.TRUE.equals(args[1].eval(interpreter));
                viewController.setItemEnabled(screen.getId(), itemId, enabled);
                return null;
            }
            case -1537808036: {
                // The argument must evaluate to a LayoutItem or the cast throws
                // ClassCastException; invalidate after addItem makes the panel redraw with the new
                // child.
                LayoutItem item = (LayoutItem)args[0].eval(interpreter);
                screen.addItem(item);
                screen.invalidate();
                return null;
            }
            case -1326942519:
                screen.invalidateBar();
                return null;
            case -854820401:
                // These draw cases differ only in the byte type given to DrawOp. Every argument is
                // evaluated as an int, and the values are stored together as one hook on the
                // environment until the clearHooks case runs.
                interpreter.getEnv().addHook(new DrawOp((byte)6, interpreter.evalInts(args)));
                return null;
            case -827125928:
                interpreter.getEnv().addHook(new DrawOp((byte)1, interpreter.evalInts(args)));
                return null;
            case -826951352:
                interpreter.getEnv().addHook(new DrawOp((byte)3, interpreter.evalInts(args)));
                return null;
            case -729134585:
                interpreter.getEnv().addHook(new DrawOp((byte)4, interpreter.evalInts(args)));
                return null;
            case -514107969: {
                Integer itemId = args[0].evalInt(interpreter);
                String imageName = args[1].eval(interpreter).toString();
                String action = args[2].eval(interpreter).toString();
                // Builds a detached image item: the named image is loaded into it, the action
                // string is set, and both its bounds and its source rectangle are fixed at 23 by
                // 23. The item is returned for the script to place, for example through the
                // add-item case, and is not added here.
                ImageItem image = new ImageItem(itemId.intValue(), screen.getStyle(), false, false);
                gameClient.loadImage(imageName, image);
                image.setAction(action);
                image.setBounds(23, 23);
                image.setImageRect(0, 0, 23, 23);
                return image;
            }
            case 854034: {
                String text = args[0].eval(interpreter).toString();
                TextItem textItem = TextItem.create(screen.getStyle(), text);
                screen.addItem(textItem);
                screen.invalidate();
                return null;
            }
            case 92899676: {
                // One argument gives number 0. With two, the second argument is evaluated before
                // the message in the first, so their side effects run in that order.
                int number = args.length == 1 ? 0 : args[1].evalInt(interpreter);
                String message = args[0].eval(interpreter).toString();
                // Scripts run on their own threads; the dialog is built on the UI thread.
                Launcher.getInstance().runOnUiThread(() -> viewController.showMessageDialog(number, -1, message));
                return null;
            }
            case 451310959:
                viewController.vibrate(args[0].evalInt(interpreter));
                return null;
            case 951117504: {
                String message = args[0].eval(interpreter).toString();
                // Both button actions carry the "confirm:" prefix before the script-supplied name,
                // and the tapped one is sent as a link.
                String yesAction = "confirm:" + args[1].eval(interpreter).toString();
                String noAction = "confirm:" + args[2].eval(interpreter).toString();
                // Labels are read from the app's string resources on the script thread, and only
                // the dialog itself is built on the UI thread. The call returns null at once and
                // never waits for the user's choice.
                Resources resources = Launcher.getAppResources();
                String yesLabel = resources.getString(R.string.script_conf_yes);
                String noLabel = resources.getString(R.string.script_conf_no);
                Launcher.getInstance().runOnUiThread(() -> {
                    FormButton yesButton = new FormButton(0, screen.getStyle(), yesAction, yesLabel);
                    FormButton noButton = new FormButton(1, screen.getStyle(), noAction, noLabel);
                    ItemDialog dialog = new ItemDialog(0, screen.getStyle(), message);
                    dialog.addItem(yesButton);
                    dialog.addItem(noButton);
                    dialog.show();
                });
                return null;
            }
            case 1389555745:
                interpreter.getEnv().addHook(new DrawOp((byte)2, interpreter.evalInts(args)));
                return null;
            case 1392317846: {
                Integer itemIndex = args[0].evalInt(interpreter);
                viewController.focusItem(screen.getId(), itemIndex.intValue());
                return null;
            }
            case 1875222623:
                // Removes every hook that the draw cases above added to this environment.
                interpreter.getEnv().clearHooks();
                return null;
            case 1912970862:
                interpreter.getEnv().addHook(new DrawOp((byte)5, interpreter.evalInts(args)));
                return null;
            case 1950456678: {
                Integer index = args[0].evalInt(interpreter);
                LayoutItem item = screen.findChildById(index.intValue());
                // A missing child is returned as NullValue.INSTANCE rather than Java null, so the
                // script receives a null value of its own instead of the no-result marker that the
                // effect-only cases return.
                if(item == null) {
                    return NullValue.INSTANCE;
                }
                return item;
            }
            default:
                // The int from invokeInt is boxed to an Integer here.
                return this.invokeInt(interpreter, name, methodId, args);
        }
    }
}
