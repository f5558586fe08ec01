package com.talbevan.gossips.network;

import android.view.View;

import com.talbevan.android.AndroidUtils;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.gossips.ImageLoader;
import com.talbevan.gossips.model.Comment;
import com.talbevan.gossips.model.Post;
import com.talbevan.net.HttpConnectionConfigurator;
import com.talbevan.net.HttpConnectionSettings;
import com.talbevan.net.HttpExecutor;
import com.talbevan.net.body.FormRequest;
import com.talbevan.net.body.MultipartRequest;
import com.talbevan.net.body.RawBodyRequest;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;

import org.json.JSONException;

/** Web API client. */
public final class ApiClient {
    private HttpConnectionSettings publicParams;
    private HttpConnectionSettings pollParams;

    static {
        CookieHandler.setDefault(new CookieManager());
    }

    private static FormRequest createPost(String action, boolean authorize) {
        FormRequest rq = new FormRequest(action, authorize);
        rq.setContentType("application/x-www-form-urlencoded");
        rq.setAccept("application/json");
        rq.setAcceptEncoding("gzip");
        return rq;
    }

    private static RawBodyRequest createJsonPost(String action, String json) {
        RawBodyRequest rq = new RawBodyRequest(action, json);
        rq.setContentType("application/json");
        rq.setAccept("application/json");
        rq.setAcceptEncoding("gzip");
        return rq;
    }

    private static void applyDefaults(HttpConnectionSettings params, String userAgent) {
        params.setAllowUserInteraction(false);
        params.setUseCaches(false);
        params.setUserAgent(userAgent);
    }

    public ApiClient(String userAgent) {
        publicParams = new HttpConnectionSettings();
        applyDefaults(publicParams, userAgent);

        pollParams = new HttpConnectionSettings();
        applyDefaults(pollParams, userAgent);
    }

    public final void installApp(String token, String imei, String device, String udid, String appLocale, String referrer) {
        FormRequest rq = createPost("http://app-server.example/app/api/application/installAndroid", false);

        rq.addField("token", token);
        rq.addField("imei", imei);
        rq.addField("uid", device);
        rq.addField("udid", udid);
        rq.addField("appLocale", appLocale);
        rq.addField("referrer", referrer);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, null), rq);
    }

    public final void register(ContactsRequest contactsRequest, ApiCallback callback) {
        HttpExecutor httpExecutor = new HttpExecutor(publicParams);
        String contactsJson = null;
        try {
            contactsJson = contactsRequest.toJson().toString();
        } catch (JSONException e) {
            GossipsApp.logError(e);
        }
        RawBodyRequest rq = createJsonPost("http://app-server.example/app/api/users/reg", contactsJson);
        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final void authenticate(LoginRequest loginRequest, ApiCallback callback) {
        HttpExecutor httpExecutor = new HttpExecutor(publicParams);
        String loginJson = null;
        try {
            loginJson = loginRequest.toJson().toString();
        } catch (JSONException e) {
            GossipsApp.logError(e);
        }
        RawBodyRequest rq = createJsonPost("http://app-server.example/app/api/users/auth", loginJson);
        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final void onSms(String text) {
        FormRequest rq = createPost("http://app-server.example/app/api/application/onSms", false);
        rq.addField("text", text);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);
        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, null), rq);
    }

    public final void markChatRead(String chatId) {
        FormRequest rq = createPost("http://app-server.example/app/api/chat/read-state", false);
        rq.addField("chatId", chatId);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, null), rq);
    }

    public final void loadChatItem(String uri, ImageLoader imageLoader, View listItemView, int imageIndex) {
        FormRequest rq = new FormRequest(uri, true);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new ImageLoadTask(httpExecutor,
                HttpConnectionConfigurator.GET, imageLoader, listItemView, imageIndex),
                rq);
    }

    public final void getChatMessages(String chatId, long minMsgId, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/chat/messages", true);
        rq.addField("chatId", chatId);

        if (minMsgId != -1) {
            rq.addField("minMsgId", minMsgId);
        }

        rq.addField("count", 20);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.GET, callback), rq);
    }

    public final void getChatList(long minMsgId, long maxMsgId, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/chat/list", true);

        if (minMsgId != -1) {
            rq.addField("minMsgId", minMsgId);
        }
        if (maxMsgId != -1) {
            rq.addField("maxMsgId", maxMsgId);
        }

        rq.addField("count", 20);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.GET, callback), rq);
    }

    public final void deleteChat(String chatId) {
        FormRequest rq = createPost("http://app-server.example/app/api/chat/delete", false);
        rq.addField("chatId", chatId);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, null), rq);
    }

    public final void likeSecret(Post post, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/secret/like", false);
        rq.addField("sid", post.getSid());

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final void addComment(Comment comment, String frwrd, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/comments/add", false);
        rq.addField("text", comment.getText());
        rq.addField("sid", frwrd);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final void likeComment(Post post, Comment comment, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/comments/like", false);
        rq.addField("sid", post.getSid());
        rq.addField("cid", comment.getCid());

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final JsonRequestTask poll(String sids, ApiCallback callback) {
        FormRequest rq = new FormRequest("http://app-server.example/app/poll", false);
        rq.addField("sids", sids);
        rq.setAccept("application/json");

        HttpExecutor httpExecutor = new HttpExecutor(pollParams);

        JsonRequestTask jsonRequestTask = new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback);

        AndroidUtils.executeParallel(jsonRequestTask, rq);
        return jsonRequestTask;
    }

    public final void getSecret(String sid, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/secret/get", true);
        rq.addField("sid", sid);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.GET, callback), rq);
    }

    public final void getComments(String sid, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/comments/get", true);
        rq.addField("sid", sid);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.GET, callback), rq);
    }

    public final void updateLocation(double lat, double lng) {
        FormRequest rq = createPost("http://app-server.example/app/api/users/updateLocation", false);

        rq.addField("lat", lat);
        rq.addField("lng", lng);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, null), rq);
    }

    public final void updatePushToken(String token) {
        FormRequest rq = createPost("http://app-server.example/app/api/push/updateAndroid", false);
        rq.addField("token", token);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, null), rq);
    }

    public final void getSecretList(long seqId, boolean immediate, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/secret/getList", true);

        if (seqId != -1) {
            rq.addField("seqId", seqId);
            rq.addField("new", Boolean.toString(immediate));
        }

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.GET, callback), rq);
    }

    public final void uploadBackground(Post post, File bgFile, ApiCallback callback) {
        MultipartRequest rq = new MultipartRequest("http://app-server.example/app/api/bg/upload", bgFile, "file", "image/jpeg");
        rq.addField("sid", post.getSid());

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final void sendChatMessage(String chatId, String sid, String cid, String text, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/chat/send", false);

        if (chatId != null) {
            rq.addField("chatId", chatId);
        }

        if (sid != null) {
            rq.addField("sid", sid);
        }

        if (cid != null) {
            rq.addField("cid", cid);
        }

        rq.addField("text", text);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final void addSecret(Post post, String roomId, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/secret/add", false);

        rq.addField("text", post.getText());
        rq.addField("bgId", null);
        rq.addField("bgColor", post.getBgColor());
        rq.addField("whoCanComment", 0);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final void changePrivacyLevel(int privacyLevelId, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/settings/chat/privacy-level/change", false);
        rq.addField("privacyLevelId", privacyLevelId);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public static String toAbsoluteUrl(String url) {
        if (!url.startsWith("http")) {
            return "http://app-server.example" + url;
        }
        return url;
    }

    public final void revalidate() {
        FormRequest rq = createPost("http://app-server.example/app/api/users/revalidate", false);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, null), rq);
    }

    public final void logout() {
        FormRequest rq = createPost("http://app-server.example/app/api/users/logout", false);

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, null), rq);
    }

    public final void unlikeComment(Post post, Comment comment, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/comments/unlike", false);
        rq.addField("sid", post.getSid());
        rq.addField("cid", comment.getCid());

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }

    public final void unlikeSecret(Post post, ApiCallback callback) {
        FormRequest rq = createPost("http://app-server.example/app/api/secret/unlike", false);
        rq.addField("sid", post.getSid());

        HttpExecutor httpExecutor = new HttpExecutor(publicParams);

        AndroidUtils.executeParallel(new JsonRequestTask(httpExecutor,
                HttpConnectionConfigurator.POST, callback), rq);
    }
}
