/*
 * Holds process-wide state as a lazily created singleton: get() builds a Main on first use with a
 * fresh Balance and a default test login, and clear() drops it so the next get() starts over.
 * Static helpers shared by the app sit alongside it: input patterns, number and date formats, a
 * random generator, a one-thread scheduler and a one-shot message slot.
 */
package com.talbevan.casinosdk;

import android.content.SharedPreferences;

import com.talbevan.casinosdk.entity.Balance;
import com.talbevan.casinosdk.entity.Client;
import com.talbevan.casinosdk.net.command.ThemeData;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;

public class Main {

    public static final String TAG = "S2W";
    /**
     * Limits input to 3 to 16 characters from Latin and Cyrillic letters, digits and the listed
     * symbols, but only under a full-string match such as matches(); find() also accepts longer
     * strings that contain a match.
     */
    public static final Pattern PATTERN_LOGIN = Pattern
            .compile("[a-z,A-Z,а-я,А-Я,0-9,\\,,\\.,_,*,+,\\-,@,]{3,16}");
    /**
     * One of the listed letters, in either case, followed by exactly 12 digits.
     */
    public static final Pattern PATTERN_WM = Pattern.compile("[U,u,Z,z,R,r,E,e][0-9]{12}");
    public static final Pattern PATTERN_PHONE = Pattern.compile("[0-9]{10}");
    public static final Pattern PATTERN_DIGITS = Pattern.compile("[0-9]+");
    /**
     * Prints at most two fraction digits and no zero before the point: 3.456 gives "3.46" and 0.5
     * gives ".5".
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(".##");
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH.mm");
    public static final Random RANDOM = new Random();
    /**
     * Scheduled tasks run one at a time on a single background thread.
     */
    public static final ScheduledExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadScheduledExecutor();
    
    private static Main instance;
    private static String message;
    public static SlotGame slotGame;

    private boolean realMoney;
    private String login;
    private String password;
    private int messageToShow;
    public SharedPreferences sharedPreferences;

    private ThemeData themeData;
    private Balance balance;

    private Client client;
    /**
     * Null until setVip runs, as client and themeData are until their setters run.
     */
    private Boolean vip;

    public Main() {
        realMoney = false;
        login = "test";
        password = "test";

        balance = new Balance();

        initializeGames();
    }

    public static void clear() {
        instance = null;
    }

    private void initializeGames() {
    }

    public static Main get() {
        if (instance == null) instance = new Main();
        return instance;
    }

    /**
     * Returns the pending message and clears it, so each message is read once; later calls return
     * null until setMessage runs again.
     */
    public static String pullMessage() {
        String m = message;
        message = null;
        return m;
    }

    public static void setMessage(String message) {
        Main.message = message;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Balance getBalance() {
        return balance;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public int getMessageToShow() {
        return messageToShow;
    }

    public void setMessageToShow(int messageToShow) {
        this.messageToShow = messageToShow;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public ThemeData getThemeData() {
        return themeData;
    }

    public void setThemeData(ThemeData themeData) {
        this.themeData = themeData;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }
}
