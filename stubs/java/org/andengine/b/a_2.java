package org.andengine.b;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.c.c.e;

/**
 * Stand-in for AndEngine's Engine (obfuscated name org.andengine.b.a_2). No renderer: it holds the
 * current scene, and an update thread runs the queued runnables, its own update handlers and then
 * the scene tree about 60 times a second while started. Touch events go to the scene on the same
 * lock.
 */
public class a_2 {
    private final org.andengine.b.c.b engineOptions;
    private final org.andengine.opengl.d.e vertexBufferObjectManager = new org.andengine.opengl.d.e();
    private final org.andengine.opengl.c.e textureManager = new org.andengine.opengl.c.e();
    private final List<org.andengine.b.b.c> updateHandlers = new CopyOnWriteArrayList<org.andengine.b.b.c>();
    private final Queue<Runnable> updateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
    private volatile e scene;
    private Thread updateThread;

    public a_2(final org.andengine.b.c.b engineOptions) {
        this.engineOptions = engineOptions;
    }

    /** setScene */
    public void a(final e scene) {
        this.scene = scene;
    }

    /** registerUpdateHandler */
    public void a(final org.andengine.b.b.c updateHandler) {
        updateHandlers.add(updateHandler);
    }

    /** getEngineOptions */
    public org.andengine.b.c.b d() {
        return engineOptions;
    }

    /** surface width: the camera's, as nothing is drawn */
    public float e() {
        return engineOptions.getCamera().e();
    }

    /** surface height */
    public float f() {
        return engineOptions.getCamera().f();
    }

    /** getVertexBufferObjectManager */
    public org.andengine.opengl.d.e g() {
        return vertexBufferObjectManager;
    }

    /** getTextureManager */
    public org.andengine.opengl.c.e h() {
        return textureManager;
    }

    public void runOnUpdateThread(final Runnable runnable) {
        updateThreadRunnables.add(runnable);
    }

    public e getScene() {
        return scene;
    }

    /** One frame: queued runnables, engine handlers, then the scene with its handlers, modifiers and children. */
    public synchronized void onUpdate(final float secondsElapsed) {
        Runnable runnable;
        while ((runnable = updateThreadRunnables.poll()) != null) {
            runnable.run();
        }
        for (org.andengine.b.b.c updateHandler : updateHandlers) {
            updateHandler.onUpdate(secondsElapsed);
        }
        final e currentScene = scene;
        if (currentScene != null) {
            currentScene.onUpdate(secondsElapsed);
        }
    }

    public synchronized boolean onTouch(final org.andengine.input.a.a_2 touchEvent) {
        final e currentScene = scene;
        return currentScene != null && currentScene.onSceneTouchEvent(touchEvent);
    }

    public synchronized void start() {
        if (updateThread != null) {
            return;
        }
        updateThread = new Thread("UpdateThread") {
            @Override
            public void run() {
                long last = System.nanoTime();
                while (!isInterrupted()) {
                    try {
                        Thread.sleep(16);
                    } catch (InterruptedException e) {
                        return;
                    }
                    final long now = System.nanoTime();
                    onUpdate((now - last) / 1e9f);
                    last = now;
                }
            }
        };
        updateThread.setDaemon(true);
        updateThread.start();
    }

    public synchronized void stop() {
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
    }
}
