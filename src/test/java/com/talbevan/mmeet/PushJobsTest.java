package com.talbevan.mmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.talbevan.uclient.ClientRun;
import com.talbevan.uclient.InstallReceiver;
import com.talbevan.uclient.Launcher;

import gameserver.GameServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Push messages and registration through GCMBaseIntentService's stand-in, and the install
 * referrer, as the system hands them to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClientRun run = new ClientRun();

    @After
    public void close() {
        run.close();
    }

    @Test
    public void pushMessagePostsNotificationOpeningLauncher() throws Exception {
        // as GCM delivers it: the broadcast reaches the GCM receiver, which starts the service
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("payload", "{\"message\":\"Вас ждут\",\"target\":\"1\"}"));
        run.until(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        run.until(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("MMeet", shadowOf(notification).getContentTitle());
        assertEquals("Вас ждут", shadowOf(notification).getContentText());
        assertEquals(Launcher.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void registrationIsStoredSentToServerAndInstallPosted() throws Exception {
        CompletableFuture<String> install = new CompletableFuture<String>();
        HttpServer listener = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8007), 0);
        listener.createContext("/service/android_install", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            install.complete(body);
        });
        listener.start();
        try {
            run.start();
            // Launcher registered at start: the registration reaches the service
            Intent registration = shadowOf(app).getNextStartedService();
            String id = registration.getStringExtra("registration_id");
            Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
            GameServer.Message gcm = run.receive(98);
            assertEquals("GCM", gcm.field(0));
            assertTrue(gcm.fields.containsAll(List.of("SENDER", "YOUR_GCM_SENDER_ID", "REG_ID", id)));
            String body = install.get(20, TimeUnit.SECONDS);
            assertTrue(body, body.contains("id=" + id) && body.contains("androidPackage=com.talbevan.mmeet"));
            assertEquals(id, app.getSharedPreferences(Launcher.class.getName(), 0).getString("gcmRegId", null));
        } finally {
            listener.stop(0);
        }
    }

    public static class Forwarded extends BroadcastReceiver {
        static Intent received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received = intent;
        }
    }

    @Test
    public void installReferrerIsStoredForwardedAndSentInAppInfo() throws Exception {
        ActivityInfo info = app.getPackageManager().getReceiverInfo(new ComponentName(app, InstallReceiver.class), 0);
        info.metaData = new Bundle();
        info.metaData.putString("forward", Forwarded.class.getName());
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(info);
        Forwarded.received = null;
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        run.until(() -> Forwarded.received != null);
        assertEquals("utm_source=test", Forwarded.received.getStringExtra("referrer"));

        run.start();
        List<Object> appInfo = run.receive(118).fields;
        assertEquals("utm_source=test", appInfo.get(appInfo.indexOf("MARKET_REFERRER") + 1));
    }
}
