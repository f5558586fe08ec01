/*
 * Runs script code for one frame. It owns a stack of slots addressed relative to frameBase and
 * evaluates parsed script text against its ScriptEngine. It can also run a node body on its own
 * thread, either once after a delay or repeatedly at a fixed period. Scripts call it as a
 * Scriptable to stop it, change the delay or read the spare time of the last pass. execute or
 * resume starts the thread, run continues until stop clears running or the thread is interrupted,
 * and releaseFrame always hands the frame back to the engine.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.data.ScriptParser;
import com.talbevan.uclient.expr.Node;

import java.util.Vector;

public final class Interpreter implements Scriptable, Runnable {

    /**
     * Offset added to every slot index in get and setAt; clear resets it to 0.
     */
    public int frameBase;
    private Vector stack;
    private Node[] body;
    private ScriptEngine env;
    private boolean running = true;
    /**
     * Checked between statements, so setting it skips the rest of each pass without ending the
     * loop.
     */
    private volatile boolean stopRequested = false;
    private boolean looping;
    private int delay;
    /**
     * Time left over from the last loop pass; it is negative when the pass overran the delay.
     */
    private int elapsed = 0;
    private long startTime;
    private boolean finished = false;
    /**
     * Set by resume so the thread is started at most once per dispatch.
     */
    private boolean dispatched = false;

    public Interpreter(ScriptEngine env, Node[] body) {
        this(env, body, false, 0);
    }

    public Interpreter(ScriptEngine env, Node[] body, boolean loop, int delayms) {
        this.stack = new Vector();
        this.env = env;
        this.body = body;
        this.looping = loop;
        this.delay = delayms;
    }

    private synchronized boolean isRunning() {
        return running;
    }

    /**
     * Grows the stack by size empty slots and returns the old size as the start of the new block;
     * pop with the same size shrinks it back. Example: with 4 slots, reserve(3) returns 4 and the
     * stack then holds 7.
     */
    public final int reserve(int size) {
        int base = stack.size();
        stack.setSize(base + size);
        return base;
    }

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case -262912953:
                return elapsed;

            default:
                throw new IllegalArgumentException();
        }
    }

    public final Object setAt(int index, Object obj) {
        stack.setElementAt(obj, frameBase + index);
        return obj;
    }

    public final Object call(Scriptable _this, String script) {
        // The receiver is published as the engine variable this before parsing, so the script can
        // refer to it.
        env.setVariable("this", _this);
        return evaluate(script);
    }

    public final Object callWithArgs(Scriptable _this, String script, Object[] args) {
        env.setVariable("this", _this);
        for (int i = 0; i < args.length; i++) {
            // Arguments are exposed by position as funcPr0, funcPr1 and so on.
            env.setVariable("funcPr" + i, args[i]);
        }

        return evaluate(script);
    }

    /**
     * Compiles the text with the engine and evaluates each top-level node in order; the result is
     * that of the last node, or null when the script has no nodes.
     */
    public final Object evaluate(String script) {
        try {
            Node[] parsed = new ScriptParser(script, env).compile();

            Object result = null;
            for (int i = 0; i < parsed.length; i++) {
                result = parsed[i].eval(this);
            }
            
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    public final void clear() {
        stack.removeAllElements();
        frameBase = 0;
    }

    public final void setStopRequested(boolean stopFlag) {
        stopRequested = stopFlag;
    }

    public final int[] evalInts(Node[] expr) {
        int[] values = new int[expr.length];
        for (int i = 0; i < expr.length; i++) {
            values[i] = expr[i].evalInt(this);
        }

        return values;
    }

    public final ScriptEngine getEnv() {
        return env;
    }

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        // Stop and delay changes return null; other selectors return invokeInt's result boxed, or
        // throw from there.
        Integer msg = null;

        switch (func) {
            case 3540994: /*stop()*/
                stop();
                break;

            case 1390180929: /*set the delay*/
                // The new delay takes effect at the next pause in run.
                delay = args[0].evalInt(interp);
                break;

            default:
                msg = (Integer) invokeInt(interp, name, func, args);
                break;
        }

        return msg;
    }

    public final void pop(int size) {
        // Vector.setSize drops the given number of slots from the end.
        stack.setSize(stack.size() - size);
    }

    public final Object get(int index) {
        return stack.elementAt(frameBase + index);
    }

    public final boolean isDone() {
        return finished;
    }

    public final void start() {
        // Each call starts a new thread on this object; resume keeps a dispatched frame from
        // starting twice.
        running = true;
        new Thread(this).start();
    }

    /**
     * Starts a frame given to ScriptEngine.setInterpreter, unless it waits behind another one.
     */
    public final void execute() {
        if (!env.isPending(this)) {
            resume();
        }
    }

    /**
     * Starts a dispatched frame once; when it ends, the engine resumes the next pending frame.
     */
    public final synchronized void resume() {
        if (!dispatched) {
            dispatched = true;
            start();
        }
    }

    public final synchronized void stop() {
        running = false;
    }

    public final void finish() {
        env.recycleFrame(this);
    }

    @Override
    public final void run() {
        try {
            try {
                if (looping) {
                    // running is read under the lock, so a stop from another thread ends the loop
                    // after the current pass and its pause.
                    while (isRunning()) {
                        startTime = System.currentTimeMillis();

                        // Run the body unless a stop was requested
                        for (int i = 0; !stopRequested && i < body.length; i++) {
                            body[i].eval(this);
                        }

                        // Sleep for what remains of the delay before the next pass
                        startTime = delay + startTime - System.currentTimeMillis();
                        // Example: delay 100 and a 30 ms pass leave 70 to sleep and store; a 130
                        // ms pass stores -30 and the next pass starts at once.
                        elapsed = (int) startTime;

                        if (startTime > 0) {
                            Thread.sleep(startTime);
                        }
                    }
                } else {
                    // A one-shot frame waits the full delay first, then runs the body once unless
                    // it was stopped meanwhile.
                    Thread.sleep(delay);

                    if (isRunning() && !stopRequested) {
                        for (int i = 0; i < body.length; i++) {
                            body[i].eval(this);
                        }
                    }
                }
            } catch (InterruptedException ie) {
            }
        } catch (Exception e) {
        }

        // Reached after normal exit, interruption or any exception, so the frame is always
        // released. Only a dispatched frame is done and hands on to the next pending one.
        finished = dispatched;
        env.releaseFrame(this);
    }

}
