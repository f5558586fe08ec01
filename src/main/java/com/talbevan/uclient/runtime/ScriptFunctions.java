/*
 * Supplies the general built-in functions of the script language: integer math, object
 * constructors, script compiling and running, server sends, and a few UI calls. invokeInt handles
 * the math cases and returns ints directly. invokeObject handles the rest and forwards unknown ids
 * to invokeInt, where they end in IllegalArgumentException. Importing a script is a handshake: the
 * image cache is asked to fetch the script with this object as receiver, and the interpreter
 * thread polls every 200 ms until setAwaitedResult reports the same name. The returned source is
 * then evaluated in the calling interpreter and both fields are cleared. Other cases compile
 * source with ScriptParser and either evaluate it at once or start it in a new Interpreter frame.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.FacebookPoster;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ResourceHandler;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.data.ScriptParser;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.StringValue;
import com.talbevan.uclient.ui.ActionPanel;
import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.ComponentView;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui.Panel;
import com.talbevan.uclient.ui.TextBlock;

import java.util.ArrayList;
import java.util.Hashtable;

public final class ScriptFunctions implements Scriptable {

    /**
     * Obtained from Launcher when the instance is created and shared by all cases.
     */
    private final ResourceHandler gameClient = Launcher.getImageCache();

    /**
     * Written by setAwaitedResult and polled by the import case; volatile makes each write visible
     * to the polling thread without locking.
     */
    private volatile String awaitedName;
    private volatile String awaitedResult;

    /**
     * Fills two parallel lists from the engine's pending server data, sends them tagged with the
     * id of the engine's host panel, then flushes the sender. The engine must have a host here, or
     * getId throws NullPointerException.
     */
    private static void sendBatch(ScriptEngine engine) {
        ArrayList<Integer> keys = new ArrayList<Integer>();
        ArrayList<Object> values = new ArrayList<Object>();
        engine.writeToServer(keys, values);
        ContentPanel host = engine.getHost();
        ClientSender sender = Launcher.getConnection();
        sender.transmitScriptAjax(host.getId(), keys, values);
        sender.flush();
    }

    // methodId is the hash code of the called function's name
    @Override
    public final int invokeInt(Interpreter interpreter, String name, int methodId, Node[] args) {
        switch(methodId) {
            case -902294537:
                // Unlike the degree-based sine and cosine below, this sine takes thousandths of a
                // radian and returns the result times 1000, rounded. Example: 1571 gives
                // sin(1.571) ≈ 0.9999998, which yields 1000.
                return (int)Math.round(Math.sin((double)args[0].evalInt(interpreter) / 1000.0) * 1000.0);
            case -75121853:
                // Whole seconds since the Unix epoch. The int cast wraps once that count passes
                // Integer.MAX_VALUE.
                return (int)(System.currentTimeMillis() / 1000L);
            case 96370:
                // Math.abs returns Integer.MIN_VALUE unchanged, because its positive value does
                // not fit in an int.
                return Math.abs(args[0].evalInt(interpreter));
            case 98695:
                // Takes degrees and returns the cosine times 1000, rounded. Example: 60 gives
                // about 0.5, which yields 500.
                return (int)Math.round(Math.cos((double)args[0].evalInt(interpreter) * 3.141592653589793 / 180.0) * 1000.0);
            case 107876:
                return Math.max(args[0].evalInt(interpreter), args[1].evalInt(interpreter));
            case 108114:
                return Math.min(args[0].evalInt(interpreter), args[1].evalInt(interpreter));
            case 113880:
                // Takes degrees and returns the sine times 1000, rounded. Example: 30 gives
                // 0.49999999999999994, and 499.99999999999994 rounds to 500.
                return (int)Math.round(Math.sin((double)args[0].evalInt(interpreter) * 3.141592653589793 / 180.0) * 1000.0);
            case 2988422:
                // Arc cosine of the first argument divided by the second, in degrees, truncated
                // toward zero. Example: 0 and 1 give 90. A ratio outside -1..1, or 0 divided by 0,
                // gives NaN, which casts to 0.
                return (int)Math.toDegrees(Math.acos((double)args[0].evalInt(interpreter) / (double)args[1].evalInt(interpreter)));
            case 3004320:
                // Arc tangent of a/b in degrees, truncated. Example: 1 and 1 give 45. When b is 0
                // and a is positive, a/b is +Infinity and the result is 90; 0 divided by 0 gives
                // NaN and so 0.
                return (int)Math.toDegrees(Math.atan((double)args[0].evalInt(interpreter) / (double)args[1].evalInt(interpreter)));
            case 3218128: {
                // Length of the 2D vector, rounded. Example: 3 and 4 give 5.
                double x = args[0].evalInt(interpreter);
                double y = args[1].evalInt(interpreter);
                return (int)Math.round(Math.sqrt(x * x + y * y));
            }
            case 3538208:
                // Square root truncated toward zero. Example: 10 gives 3; a negative argument
                // gives NaN, which casts to 0.
                return (int)Math.sqrt((double)args[0].evalInt(interpreter));
            case 99762019: {
                // Length of the 3D vector, rounded. Example: 1, 2 and 2 give 3.
                double x = args[0].evalInt(interpreter);
                double y = args[1].evalInt(interpreter);
                double z = args[2].evalInt(interpreter);
                return (int)Math.round(Math.sqrt(x * x + y * y + z * z));
            }
            case 1187783740:
                // Throws NumberFormatException when the argument's text is not a decimal int.
                return Integer.parseInt(args[0].eval(interpreter).toString());
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The result is written before the name because the import loop waits on the name; once the
     * loop sees a match, the matching result is already in place.
     */
    public final void setAwaitedResult(String name, String result) {
        awaitedResult = result;
        awaitedName = name;
    }

    @Override
    public final Object invokeObject(Interpreter interpreter, String name, int methodId, Node[] args) {
        switch(methodId) {
            case -2064768816:
            // Both ids share the import behavior, which blocks this interpreter's thread. The loop
            // ends only when setAwaitedResult reports exactly this name, and an interrupt just
            // starts the next sleep.
            case -1184795739: {
                final String scriptName = args[0].eval(interpreter).toString();
                gameClient.importScript(scriptName, this);

                while(!scriptName.equals(awaitedName)) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                    }
                }

                // Any exception from evaluating the fetched source is caught, so the fields below
                // are still cleared.
                try {
                    interpreter.evaluate(awaitedResult);
                } catch (Exception e) {
                }

                // Clearing the name lets a later import of the same script wait again, instead of
                // matching the old name at once.
                awaitedName = null;
                awaitedResult = null;
                return null;
            }
            case -2020236668: {
                String fontName = args[0].eval(interpreter).toString();
                return gameClient.hasFont(fontName);
            }
            case -1991025295: {
                if(args.length == 0) {
                    return new StringBufferObject();
                }

                Object initial = args[0].eval(interpreter);
                // A StringValue seeds the buffer with its text. Any other value is cast to Integer
                // for the int constructor and throws ClassCastException if it is not one.
                return initial instanceof StringValue ? new StringBufferObject(String.valueOf(initial)) : new StringBufferObject(((Integer)initial).intValue());
            }
            case -1735228601: {
                ScriptEngine engine = interpreter.getEnv();
                String source = args[0].eval(interpreter).toString();
                Integer delay = args[1].evalInt(interpreter);
                // Compiles the source against the current engine, registers the new frame with the
                // engine before starting it, and returns the frame as a handle. This case passes
                // true as the third constructor argument and the given delay.
                Node[] program = (new ScriptParser(source, engine)).compile();
                Interpreter frame = new Interpreter(engine, program, true, delay.intValue());
                engine.addFrame(frame);
                frame.start();
                return frame;
            }
            case -1368437434:
                sendBatch(interpreter.getEnv());
                return null;
            case -1276283108:
                // The argument is evaluated for its side effects, and the int is discarded.
                args[0].evalInt(interpreter);
                return null;
            case -828693706: {
                String source = args[0].eval(interpreter).toString();
                // Unlike the frame cases, every compiled statement is evaluated at once on the
                // calling interpreter and thread, and the call returns after the last one.
                Node[] program = (new ScriptParser(source, interpreter.getEnv())).compile();

                for(int i = 0; i < program.length; ++i) {
                    program[i].eval(interpreter);
                }

                return null;
            }
            case -744454491:
                // The constructor form is chosen by argument count: 3, 5 or 8. Any other count
                // returns null.
                if(args.length == 3) {
                    return new ComponentView(args[0].eval(interpreter).toString(), (byte)args[1].evalInt(interpreter), args[2].evalInt(interpreter));
                } else if(args.length == 5) {
                    return new ComponentView(args[0].eval(interpreter).toString(), (byte)args[1].evalInt(interpreter), (byte)args[2].evalInt(interpreter), (byte)args[3].evalInt(interpreter), (byte)args[4].evalInt(interpreter));
                } else if(args.length == 8) {
                    return new ComponentView(args[0].eval(interpreter).toString(), args[1].evalInt(interpreter), args[2].evalInt(interpreter), args[3].evalInt(interpreter), (byte)args[4].evalInt(interpreter), (byte)args[5].evalInt(interpreter), (byte)args[6].evalInt(interpreter), (byte)args[7].evalInt(interpreter));
                } else {
                    return null;
                }
            case -727088897:
                return new HandlerTable();
            case -642006397:
                return new RandomObject();
            case -524108029:
                // A given argument must evaluate to an ArrayObject, and its elements are copied
                // into a new Vector.
                return args.length == 0 ? new VectorValue() : new VectorValue((ArrayObject)args[0].eval(interpreter));
            case -504857911: {
                // Only the first argument decides the action: 1 performs the toolbar button with
                // true, and any other value with false. A second argument is evaluated but its
                // value is dropped. The call is posted to the toolbar, and nothing happens when
                // the environment has no host.
                final int state = args[0].evalInt(interpreter);
                if(args.length >= 2) {
                    args[1].evalInt(interpreter);
                }

                ContentPanel host = interpreter.getEnv().getHost();
                if(host != null) {
                    final ActionPanel toolbar = host.getToolbar();
                    toolbar.post(new Runnable() {
                        @Override
                        public final void run() {
                            toolbar.performButton(state == 1);
                        }
                    });
                }

                return null;
            }
            case -390826768:
                gameClient.clearImages();
                return null;
            case -285423831: {
                // Builds an array whose elements are the evaluated arguments, in order.
                ArrayObject array = new ArrayObject(args.length);

                for(int i = 0; i < args.length; ++i) {
                    array.elements[i] = args[i].eval(interpreter);
                }

                return array;
            }
            case -75533115: {
                String fontName = args[0].eval(interpreter).toString();
                return gameClient.loadFont(fontName);
            }
            case 109522647:
                try {
                    // Sleeps the given number of milliseconds; a negative value makes Thread.sleep
                    // throw IllegalArgumentException. An interrupt returns early with null.
                    Thread.sleep((long)args[0].evalInt(interpreter));
                    return null;
                } catch (InterruptedException e) {
                    return null;
                }
            case 338672656: {
                ContentPanel host = interpreter.getEnv().getHost();
                // The wait dialog is shown from a Runnable posted to the host view, not on the
                // script thread.
                host.post(new Runnable() {
                    @Override
                    public final void run() {
                        Launcher.getController().showWaitDialog();
                    }
                });
                return null;
            }
            case 632896960:
                return new TableObject();
            case 1332898003: {
                String imageName = args[0].eval(interpreter).toString();
                return gameClient.hasImage(imageName);
            }
            case 1349573785:
                // One argument is taken as a length, so 5 gives an empty five-slot array. Any
                // other count, including zero, stores the evaluated arguments themselves: 5 and 6
                // give a two-element array.
                if(args.length == 1) {
                    return new ArrayObject(args[0].evalInt(interpreter));
                } else {
                    ArrayObject array = new ArrayObject(args.length);

                    for(int i = 0; i < args.length; ++i) {
                        array.elements[i] = args[i].eval(interpreter);
                    }

                    return array;
                }
            case 1354175405:
                // The Panel form is chosen by count, 2 to 5. The 3- and 5-argument forms pass the
                // first argument as an evaluated object rather than an int; other counts return
                // null.
                if(args.length == 2) {
                    return new Panel(args[0].evalInt(interpreter), args[1].evalInt(interpreter));
                } else if(args.length == 3) {
                    return new Panel(args[0].eval(interpreter), args[1].evalInt(interpreter), args[2].evalInt(interpreter));
                } else if(args.length == 4) {
                    return new Panel(args[0].evalInt(interpreter), args[1].evalInt(interpreter), args[2].evalInt(interpreter), args[3].evalInt(interpreter));
                } else {
                    return args.length == 5 ? new Panel(args[0].eval(interpreter), args[1].evalInt(interpreter), args[2].evalInt(interpreter), args[3].evalInt(interpreter), args[4].evalInt(interpreter)) : null;
                }
            case 1366009810:
                if(args.length == 1) {
                    return new ComponentView(args[0].eval(interpreter).toString());
                } else if(args.length == 5) {
                    return new ComponentView(args[0].eval(interpreter).toString(), args[1].evalInt(interpreter), args[2].evalInt(interpreter), args[3].evalInt(interpreter), args[4].evalInt(interpreter));
                } else if(args.length == 6) {
                    // The sixth argument is evaluated first and must be a Boolean. When it is
                    // true, the call polls every 200 ms until the view reports ready, then returns
                    // it.
                    boolean waitReady = ((Boolean)args[5].eval(interpreter)).booleanValue();
                    ComponentView view = new ComponentView(args[0].eval(interpreter).toString(), args[1].evalInt(interpreter), args[2].evalInt(interpreter), args[3].evalInt(interpreter), args[4].evalInt(interpreter));
                    if(waitReady) {
                        while(!view.isReady()) {
                            try {
                                Thread.sleep(200L);
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    return view;
                } else if(args.length == 7) {
                    return new ComponentView(args[0].eval(interpreter).toString(), args[1].evalInt(interpreter), args[2].evalInt(interpreter), args[3].evalInt(interpreter), args[4].evalInt(interpreter), args[5].evalInt(interpreter), args[6].evalInt(interpreter));
                } else {
                    return args.length == 8 ? new ComponentView(args[0].eval(interpreter).toString(), args[1].evalInt(interpreter), args[2].evalInt(interpreter), args[3].evalInt(interpreter), args[4].evalInt(interpreter), args[5].evalInt(interpreter), args[6].evalInt(interpreter), ((Boolean)args[7].eval(interpreter)).booleanValue()) : null;
                }
            case 1612785525: {
                FacebookPoster poster = FacebookPoster.getInstance(args[0].eval(interpreter).toString());
                ScriptEngine engine = interpreter.getEnv();
                // Puts three entries into the engine's to-server table, using an empty string for
                // a missing user id or name and wrapping the friend ids in a VectorValue. It then
                // sends the batch at once.
                Hashtable table = engine.getToServerTable();
                String userId = poster.getUserId();
                table.put("facebookUserId", userId == null ? "" : userId);
                String userName = poster.getUserName();
                table.put("facebookUserName", userName == null ? "" : userName);
                table.put("facebookUserFriends", new VectorValue(poster.getFriendIds()));
                sendBatch(engine);
                return null;
            }
            case 1659754143: {
                ScriptEngine engine = interpreter.getEnv();
                String source = args[0].eval(interpreter).toString();
                Integer delay = args[1].evalInt(interpreter);
                Node[] program = (new ScriptParser(source, engine)).compile();
                // Same as the earlier frame case, except that the third constructor argument is
                // false.
                Interpreter frame = new Interpreter(engine, program, false, delay.intValue());
                engine.addFrame(frame);
                frame.start();
                return frame;
            }
            case 1844723054:
                return new DateObject();
            case 1845192795:
                return new MonitorObject();
            case 1845203693: {
                // The text block is built with the default style, text, color and width. The font
                // named by the second argument is requested from the cache for this block, and the
                // padding is set to (0, 2, 0, 0).
                ClientStyle style = gameClient.getDefaultStyle();
                int width = args[0].evalInt(interpreter);
                final String blockName = args[1].eval(interpreter).toString();
                String text = args[2].eval(interpreter).toString();
                int color = args[3].evalInt(interpreter);
                TextBlock block = new TextBlock(style, text, color, width);
                gameClient.requestFont(blockName, block);
                block.setPadding(0, 2, 0, 0);
                return block;
            }
            default:
                return this.invokeInt(interpreter, name, methodId, args);
        }
    }
}
