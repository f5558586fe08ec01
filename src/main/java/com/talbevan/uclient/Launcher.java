package com.talbevan.uclient;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gcm.GCMRegistrar;
import com.nativex.monetization.MonetizationManager;
import com.talbevan.mmeet.R;
import com.talbevan.uclient.bridge.ClientImpl;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.ui.ActionPanel;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui2.MenuItemView;
import com.talbevan.uclient.ui2.ScrollPanel;
import com.talbevan.uclient.vk.VKFriendsActivity;

import java.io.File;
import java.util.Date;
import java.util.Random;

/**
 * The client's main activity. It shows the connecting view, builds the connection and the screen
 * manager on the UI thread, and keeps what the rest of the client reads through its statics: the
 * connection, the managers and the screen sizes.
 */
public final class Launcher extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {
    /** Client version; the handshake sends all four bytes. */
    public static final byte[] VERSION = {1, 0, 0, 0};

    private static Launcher instance;
    private static ClientSender connection;
    private static ScreenManager controller;
    private static UiThreadCommandHandler handler;
    private static ResourceHandler resourceHandler;
    private static StyledTextHandler textHandler;
    private static HtmlTextHandler htmlHandler;
    private static int screenWidth;
    private static int screenHeight;
    private static int visibleWidth;
    private static int visibleHeight;

    private PreferenceStore prefs;
    private SlotStore slots;
    /** Index of the current server in the host list: 0 is the configured one, 1-4 those saveHosts stored. */
    private int slot;
    private String host;
    private int port;
    /** Set once a screen arrives from the current server; a retry before that moves to the next one. */
    private boolean hostConfirmed;
    private boolean paused;
    private boolean reconnectRequested;
    private PowerManager.WakeLock wakeLock;
    private AdBanner adBanner;
    private PurchaseManager purchaseManager;
    private String rewardedPlacement;
    private String pendingQuery;
    private PreferenceManager.OnActivityResultListener resultListener;

    public static Launcher getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static ClientSender getConnection() {
        return connection;
    }

    /** Creates the connection object if there is none yet. */
    public static void initConnection() {
        if (connection == null) {
            connection = new AsyncMessenger(new ClientImpl());
        }
    }

    public static ScreenManager getController() {
        return controller;
    }

    public static ResourceHandler getImageCache() {
        return resourceHandler;
    }

    public static StyledTextHandler getTextHandler() {
        return textHandler;
    }

    public static HtmlTextHandler getSessionStore() {
        return htmlHandler;
    }

    public static PurchaseManager getSocialHelper() {
        return instance.purchaseManager;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int percentOfWidth(int percent) {
        return screenWidth * percent / 100;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getVisibleWidth() {
        return visibleWidth;
    }

    public static int getVisibleHeight() {
        return visibleHeight;
    }

    /** Shows the dialog unless the activity is finishing or paused. */
    public static void showDialog(Dialog dialog) {
        if (instance != null && !instance.isFinishing() && !instance.paused) {
            dialog.show();
        }
    }

    public static void setInstanceContentView(View view) {
        instance.setContentView(view);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Build.SERIAL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        prefs = new PreferenceStore(getSharedPreferences(Launcher.class.getName(), MODE_PRIVATE));
        slots = new SlotStore(getSharedPreferences(SlotStore.class.getName(), MODE_PRIVATE));
        useSlot(slots.getSucceeded());
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "uclient:game");
        wakeLock.setReferenceCounted(false);
        adBanner = new AdBanner("YOUR_ADMOB_AD_UNIT_ID");
        purchaseManager = new PurchaseManager(this);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        setContentView(new ConnectingView(this, host, port));
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        wakeLock.acquire();
        adBanner.resume();
        ContentPanel screen = controller != null ? controller.getActiveScreen() : null;
        if (screen != null) {
            screen.resumeEngine();
        }
        if (reconnectRequested) {
            reconnectRequested = false;
            reconnect();
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        releaseWakeLock();
        adBanner.pause();
        ContentPanel screen = controller != null ? controller.getActiveScreen() : null;
        if (screen != null) {
            screen.pauseEngine();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseWakeLock();
        adBanner.destroy();
        if (controller != null) {
            controller.stopTracker();
            controller.setKeepAlive(0, 0);
        }
        purchaseManager.dispose();
        if (connection != null && connection.isConnected()) {
            connection.closeSocket();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4443) {
            if (controller != null) {
                controller.sendCasinoLink();
            }
        } else if (requestCode == 1001) {
            purchaseManager.handleActivityResult(requestCode, resultCode, data);
        } else if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ContentPanel screen = controller != null ? controller.getActiveScreen() : null;
        if (screen == null || !screen.performAction()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        ContentPanel screen = controller != null ? controller.getActiveScreen() : null;
        return screen != null && screen.getToolbar().addMenuItems(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ContentPanel screen = controller != null ? controller.getActiveScreen() : null;
        if (screen != null) {
            ActionPanel toolbar = screen.getToolbar();
            MenuItemView entry = toolbar.getItem(item.getItemId());
            if (entry != null) {
                toolbar.onClick(entry);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Size changes of the display (rotation, window resize) go to the screen manager. */
    @Override
    public void onGlobalLayout() {
        int width = screenWidth;
        int height = screenHeight;
        updateScreenSize();
        if (controller != null && (width != screenWidth || height != screenHeight)) {
            controller.onSizeChanged(screenWidth, screenHeight, visibleWidth, visibleHeight);
        }
    }

    public void updateScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        visibleWidth = frame.width() > 0 ? frame.width() : screenWidth;
        visibleHeight = frame.height() > 0 ? frame.height() : screenHeight;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Builds the resource cache, the text handlers, the screen manager and the handler that
     * replays the server's commands on this (the UI) thread, then connects.
     */
    public void connect(String host, int port) {
        this.host = host;
        this.port = port;
        File base = getExternalFilesDir(null);
        for (ResourceType type : ResourceType.values()) {
            type.setBaseDir(base != null ? base : getFilesDir(), getFilesDir());
        }
        connection = new AsyncMessenger(new ClientImpl());
        resourceHandler = new ResourceHandler();
        textHandler = new StyledTextHandler();
        htmlHandler = new HtmlTextHandler();
        controller = new ScreenManager();
        handler = new UiThreadCommandHandler(controller);
        hostConfirmed = false;
        connection.start(handler, host, port);
    }

    /** Registers with the push service once; GCMIntentService stores the id it gets. */
    public void checkPlayServices() {
        if (prefs.getGcmRegId() == null) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }
    }

    public void showNoInternetDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.conn_disabled)
                .setCancelable(false)
                .setPositiveButton(R.string.conn_err_lmi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isNetworkAvailable()) {
                            connect(host, port);
                            checkPlayServices();
                        } else {
                            showNoInternetDialog();
                        }
                    }
                })
                .setNegativeButton(R.string.conn_err_rmi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /** Takes the server at index in the host list; an index with no stored server gives the configured one. */
    private void useSlot(int index) {
        slot = index;
        String saved = getSharedPreferences(Launcher.class.getName(), MODE_PRIVATE).getString("host" + index, null);
        if (index > 0 && saved != null) {
            int colon = saved.lastIndexOf(':');
            host = saved.substring(0, colon);
            port = Integer.parseInt(saved.substring(colon + 1));
        } else {
            host = getString(R.string.game_host);
            port = Integer.parseInt(getString(R.string.game_port));
        }
    }

    /** Stores the servers the game server names, four IPv4 addresses sharing one port, as slots 1-4. */
    public void saveHosts(int[] addresses, int port) {
        SharedPreferences.Editor editor = getSharedPreferences(Launcher.class.getName(), MODE_PRIVATE).edit();
        for (int i = 0; i < addresses.length; i++) {
            int a = addresses[i];
            editor.putString("host" + (i + 1), ((a >>> 24) & 255) + "." + ((a >>> 16) & 255) + "."
                    + ((a >>> 8) & 255) + "." + (a & 255) + ":" + port);
        }
        editor.commit();
        // A new list starts with a clean record of failures.
        slots.clear();
    }

    /** A screen came from the current server: remember it as the one to start with. */
    public void refreshHost() {
        if (!hostConfirmed) {
            hostConfirmed = true;
            slots.setSucceeded(slot);
            // Billing reports owned purchases at once, so it starts when a server takes them.
            purchaseManager.connect();
        }
    }

    /** The redirect that follows goes to the configured server. */
    public void switchToMainHost() {
        slot = 0;
    }

    /** Server redirect. */
    public void connectTo(String host, int port) {
        this.host = host;
        this.port = port;
        restart();
    }

    /**
     * Connects again. When the current server has not sent a screen since the last connect, the
     * next server of the host list is tried.
     */
    public void reconnect() {
        if (!hostConfirmed) {
            slots.recordUse(slot);
            useSlot(slots.nextIndex(slot));
        }
        restart();
    }

    private void restart() {
        if (connection.isConnected()) {
            connection.closeSocket();
        }
        controller.resetSettings();
        resourceHandler.clearAll();
        hostConfirmed = false;
        connection.start(handler, host, port);
    }

    /** Reconnects when the activity comes back to the front. */
    public void requestReconnect() {
        reconnectRequested = true;
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no browser or market app
        }
    }

    public void dialNumber(String number) {
        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (ActivityNotFoundException e) {
            // no dialer
        }
    }

    public void openVkFriends(String title, String msg, String clientId, String imageUrl) {
        Intent intent = new Intent(this, VKFriendsActivity.class);
        intent.putExtra("userId", clientId);
        intent.putExtra("imgId", imageUrl);
        intent.putExtra("msg", msg);
        intent.putExtra("href", title);
        startActivity(intent);
    }

    public String getGoogleAccountName() {
        try {
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public void setActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        resultListener = listener;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 4444);
    }

    /** Client option 17: 0 female, 1 male, -1 unknown. */
    public void setAdTarget(int gender) {
        adBanner.setGender(gender);
    }

    /** Client option 16: the birthday. */
    public void setLastDate(Date date) {
        adBanner.setBirthday(date);
    }

    public void setPendingQuery(String query) {
        pendingQuery = query;
    }

    public void setRewardedPlacement(String placement) {
        rewardedPlacement = placement;
    }

    public void showRewardedVideo() {
        if (rewardedPlacement != null) {
            MonetizationManager.showAd(this, rewardedPlacement);
        }
    }

    /** The next interstitial may show between min and max minutes from now. */
    public void scheduleInterstitial(int min, int max) {
        long minutes = min + new Random().nextInt(Math.max(max - min, 0) + 1);
        prefs.setInterstitialShowTime(System.currentTimeMillis() + minutes * 60000L);
    }

    /**
     * Screen flag 0x80 puts the banner on the screen; 0x40 marks a screen where a scheduled
     * interstitial may show once its time has come.
     */
    public void applyAdState(ScrollPanel layout, boolean banner, boolean interstitial) {
        if (banner) {
            adBanner.attachTo(layout);
        } else {
            adBanner.hide();
        }
        long showTime = prefs.getInterstitialShowTime();
        if (interstitial && showTime != 0 && System.currentTimeMillis() >= showTime) {
            prefs.setInterstitialShowTime(0);
            showRewardedVideo();
        }
    }
}
