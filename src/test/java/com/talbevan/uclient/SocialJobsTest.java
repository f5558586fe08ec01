package com.talbevan.uclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.a.a.d;
import com.google.android.gms.ads.AdView;
import com.nativex.monetization.MonetizationManager;
import com.talbevan.mmeet.R;
import com.talbevan.uclient.vk.VKCaptchaActivity;
import com.talbevan.uclient.vk.VKFriendsActivity;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKUsersArray;
import com.vk.sdk.j;

import gameserver.Cmd;
import gameserver.GameServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * The links the game server sends (command 8) start VK invites, Facebook, purchases and
 * ads in the client, against the sign-in, billing and ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    private final ClientRun run = new ClientRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        j.signOut();
        com.b.a.b.signOut();
        d.setPaying(false);
        MonetizationManager.shown.clear();
    }

    @After
    public void close() {
        run.close();
    }

    /** Sends the links as server platform commands, then waits until the client has run them. */
    private void links(String... links) throws InterruptedException {
        for (String link : links) run.server.send(new Cmd(8).u(link));
        run.server.send(new Cmd(32).u("sync"));
        run.receive(123);
    }

    /** A 98 message's key, then its map. */
    private static Map<String, String> map(GameServer.Message m) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("", (String) m.field(0));
        for (int i = 1; i < m.fields.size(); i += 2) map.put((String) m.field(i), (String) m.field(i + 1));
        return map;
    }

    private ActivityController<VKFriendsActivity> openVkFriends(VKUsersArray friends) throws Exception {
        j.signIn(new VKApiUserFull(1, "Я", "Сам", false), friends);
        run.start();
        links("vk_invite\\http://ref.example/\\Играй\\photo1_2\\77");
        Intent intent = shadowOf(run.launcher).getNextStartedActivity();
        ActivityController<VKFriendsActivity> vk = Robolectric.buildActivity(VKFriendsActivity.class, intent).setup();
        run.idle();
        return vk;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void vkInviteListsFriendsAndPostsToThemPaced() throws Exception {
        int hour = (int) (System.currentTimeMillis() / 3600000);
        app.getSharedPreferences(VKFriendsActivity.class.getName(), 0).edit()
                .putString("invites", "4:" + hour + ";5:" + (hour - 24) + ";").commit();
        VKUsersArray friends = new VKUsersArray();
        for (int id = 2; id <= 6; id++) friends.add(new VKApiUserFull(id, "Друг" + id, "Ф", id != 3));
        ActivityController<VKFriendsActivity> controller = openVkFriends(friends);
        VKFriendsActivity vk = controller.get();

        // me, 2, 5 and 6: 3 cannot be posted to, 4 was invited within 24 h
        ListView list = vk.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals(3, row.getChildCount());
        assertEquals("Друг2\nФ", ((TextView) row.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("Пригласить (4)", text(vk, R.id.send_btn));
        vk.findViewById(R.id.uncheck_all_btn).performClick();
        assertEquals("Пригласить (0)", text(vk, R.id.send_btn));
        vk.findViewById(R.id.check_all_btn).performClick();
        row.getChildAt(0).performClick();
        assertEquals("Пригласить (3)", text(vk, R.id.send_btn));

        vk.findViewById(R.id.send_btn).performClick();
        run.idle();
        assertEquals(1, j.posts.size());
        assertEquals(Map.of("owner_id", 2, "message", "Играй", "attachments", "photo1_2,http://ref.example/"), j.posts.get(0));
        idleFor(299);
        assertEquals(1, j.posts.size());
        idleFor(1);
        assertEquals("2/3", text(vk, R.id.progress_text));
        assertEquals("Приглашено: 2", text(vk, R.id.invited_text));
        idleFor(300);
        assertEquals(3, j.posts.size());
        assertEquals(Map.of("", "VK_INVITE", "vkId", "1", "userId", "77", "ids", "2;5;6"), map(run.receive(98)));
        assertEquals("Приглашено: 3", ShadowToast.getTextOfLatestToast());
        // the list is fetched again: only the friend left out remains
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Пригласить (1)", text(vk, R.id.send_btn));
        controller.pause().stop();
        assertTrue(vk.getPreferences(0).getString("invites", "").matches("(.*;)?6:\\d+;.*"));
    }

    @Test
    public void vkInviteAsksForCaptchaAndStopsAtThePostingLimit() throws Exception {
        VKUsersArray friends = new VKUsersArray();
        friends.add(new VKApiUserFull(2, "Друг2", "Ф", true));
        friends.add(new VKApiUserFull(3, "Друг3", "Ф", true));
        VKFriendsActivity vk = openVkFriends(friends).get();
        j.captchaImage = "http://127.0.0.1:9/captcha.png";
        vk.findViewById(R.id.send_btn).performClick();
        run.idle();
        // the held post stops the run: what was invited so far (nothing) is reported
        assertEquals(Map.of("", "VK_INVITE", "vkId", "1", "userId", "77", "ids", ""), map(run.receive(98)));
        Intent captcha = shadowOf(vk).getNextStartedActivity();
        VKCaptchaActivity screen = Robolectric.buildActivity(VKCaptchaActivity.class, captcha).setup().get();
        ((EditText) screen.findViewById(R.id.captcha_edit)).setText("abc");
        screen.findViewById(R.id.send_btn).performClick();
        run.idle();
        assertEquals(1, j.posts.size());

        j.postLimit = 1;
        idleFor(1000);
        assertEquals(1, j.posts.size());
        assertEquals(app.getString(R.string.vk_limit_message), ShadowToast.getTextOfLatestToast());
        assertEquals(Launcher.class.getName(), shadowOf(vk).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookLinksSignInPostAndOpenThePage() throws Exception {
        com.b.a.b.signIn(Map.of("me", "{\"id\":\"10\",\"name\":\"Анна\"}", "me/friends", "{\"data\":[{\"id\":\"11\"}]}",
                "club", "{\"link\":\"http://fb.example/club\"}"));
        run.start();
        links("fb\\login\\club", "fb\\wall\\club\\Привет", "fb\\like\\club");
        assertEquals(Arrays.asList("fb\\login\\club", "10\\Анна"), run.receive(112).fields);
        assertEquals(Arrays.asList("fb\\wall\\club\\Привет", ""), run.receive(112).fields);
        assertEquals(Arrays.asList("fb\\like\\club", ""), run.receive(112).fields);
        assertEquals("Привет", com.b.a.b.dialogs.get(0).getString("message"));
        assertEquals("http://fb.example/club", shadowOf(run.launcher).getNextStartedActivity().getDataString());
    }

    private List<String> owned() {
        List<String> skus = new ArrayList<String>();
        new d(app, "").a((result, inventory) -> skus.addAll(inventory.b("inapp")));
        return skus;
    }

    @Test
    public void checkoutReportsPaidPurchasesOnlyAndOwnedOnesAtStart() throws Exception {
        d.setPaying(true);
        new d(app, "").a(null, "gem", 0, (result, purchase) -> { }, "77");
        run.start();
        Map<String, String> owned = map(run.receive(98));
        assertEquals(Arrays.asList("GP_PURCHASE", "gem", "77"), Arrays.asList(owned.get(""), owned.get("productId"), owned.get("userId")));
        assertEquals(List.of(), owned());

        d.setPaying(false);
        links("checkout\\gold\\77");
        assertNull(run.server.await(98, 0));
        d.setPaying(true);
        links("checkout\\gold\\77");
        Map<String, String> paid = map(run.receive(98));
        assertEquals(Arrays.asList("GP_PURCHASE", "gold", "77", "com.talbevan.mmeet"),
                Arrays.asList(paid.get(""), paid.get("productId"), paid.get("userId"), paid.get("androidPackage")));
        assertTrue(paid.get("rawJson").contains(paid.get("purchaseToken")) && paid.get("orderNumber") != null);
        assertEquals(List.of(), owned());
    }

    @Test
    public void adScreensShowNoBannerAndTimeInterstitialsAndOfferWalls() throws Exception {
        run.start();
        // birthday, female, offer-wall session with placement and interstitial interval "0;0"
        run.server.send(new Cmd(27).b(3).b(16).u("1990-05-01").b(17).u("0").b(19).u("0;0"));
        links();
        assertTrue(run.launcher.getSharedPreferences(Launcher.class.getName(), 0).getLong("interstitialShowTime", 0) > 0);
        run.server.send(new Cmd(2).s(91).s(0).b(30 | 0x80 | 0x40).b(0).b(0).s(1).add(new Cmd(7).s(9101).s(0).u("Реклама").b(0)));
        run.server.send(new Cmd(1).s(91));
        run.until(() -> run.showing(91));
        ViewGroup layout = run.screen().getLayout();
        assertFalse(IntStream.range(0, layout.getChildCount()).anyMatch(i -> layout.getChildAt(i) instanceof AdView));
        assertEquals(0, run.launcher.getSharedPreferences(Launcher.class.getName(), 0).getLong("interstitialShowTime", -1));
        assertEquals(List.of("0;0"), MonetizationManager.shown);

        links("show_ads\\aarki|nativex\\42\\", "show_ads\\nativex\\42\\", "video_ad\\nativex");
        assertEquals(List.of("0;0", "Offerwall", "0;0"), MonetizationManager.shown);
    }
}
