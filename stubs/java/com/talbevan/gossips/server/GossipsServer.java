/*
 * Stand-in for the gossips HTTP JSON API at http://app-server.example, the project's own server
 * side, which is not in the tree. A plain in-memory server (users, posts, comments, chats,
 * messages) on com.sun.net.httpserver, answering each call that com.talbevan.gossips.network
 * .ApiClient makes: a cookie session, the {"ok":...} envelope with errCode 1 (session expired) and
 * 301 (texting not allowed), and the long poll app/poll.
 */
package com.talbevan.gossips.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GossipsServer implements HttpHandler {
    /** Posts per page of secret/getList. */
    private static final int PAGE = 10;
    /** Privacy levels: anyone may text, only friends (contacts either way), nobody. */
    public static final int PRIVACY_ALL = 0, PRIVACY_FRIENDS = 1, PRIVACY_NOBODY = 2;

    public static final class User {
        public final String phoneHash;
        public String pass;
        public Set<String> contacts = new HashSet<String>();
        public int privacyLevel;
        public Double lat, lng;
        boolean newSecrets, newSecretsReported;
        final Set<Chat> changedChats = new HashSet<Chat>(), reportedChats = new HashSet<Chat>();
        final Map<String, Long> reportedVersions = new HashMap<String, Long>();
        /** The sids of the poll that the news in reported* were answered to. */
        String reportedTo;

        User(String phoneHash) {
            this.phoneHash = phoneHash;
        }
    }

    public static final class Post {
        public final String sid;
        public final User author;
        public final String text;
        public final int bgColor;
        public final long seqId;
        public long version = 1;
        public String bgFileUrl = "";
        public byte[] bg;
        public final Set<User> likers = new HashSet<User>();
        public final List<Comment> comments = new ArrayList<Comment>();
        final List<User> avatars = new ArrayList<User>();

        Post(String sid, User author, String text, int bgColor, long seqId) {
            this.sid = sid;
            this.author = author;
            this.text = text;
            this.bgColor = bgColor;
            this.seqId = seqId;
            avatars.add(author);
        }

        int avatarOf(User u) {
            if (!avatars.contains(u)) avatars.add(u);
            return avatars.indexOf(u);
        }
    }

    public static final class Comment {
        public final String cid;
        public final User author;
        public final String text;
        final long ts = System.currentTimeMillis();
        public final Set<User> likers = new HashSet<User>();

        Comment(String cid, User author, String text) {
            this.cid = cid;
            this.author = author;
            this.text = text;
        }
    }

    public static final class Chat {
        public final String id;
        public final Post post;
        public final User starter, other;
        public final List<Message> messages = new ArrayList<Message>();
        public final Map<User, Integer> unread = new HashMap<User, Integer>();
        public final Set<User> deletedFor = new HashSet<User>();

        Chat(String id, Post post, User starter, User other) {
            this.id = id;
            this.post = post;
            this.starter = starter;
            this.other = other;
        }

        User otherThan(User u) {
            return u == starter ? other : starter;
        }

        long lastId() {
            return messages.get(messages.size() - 1).id;
        }
    }

    public static final class Message {
        public final long id;
        public final User from;
        public final String text;
        final long ts = System.currentTimeMillis();

        Message(long id, User from, String text) {
            this.id = id;
            this.from = from;
            this.text = text;
        }
    }

    private static final class Session {
        final User user;
        long lastUsed = System.currentTimeMillis();
        boolean revalidate;
        int polls;

        Session(User user) {
            this.user = user;
        }
    }

    /** Thrown by a call to answer {"ok":false,"errCode":code,"errText":text}. */
    public static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    public final Map<String, User> users = new HashMap<String, User>();
    public final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    public final Map<String, Chat> chats = new LinkedHashMap<String, Chat>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private static final int SESSION_TIMEOUT_SEC = 3600;
    private static final long POLL_HOLD_MILLIS = 20000;
    private long lastId;
    private boolean stopped;
    private final HttpServer http;
    private final ExecutorService executor;

    public GossipsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gossips-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** Serves on port 80, or on the port given as the first argument, until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new GossipsServer(port);
        System.out.println("Gossips stand-in server on port " + port);
    }

    // -------------------------- Operations, also used directly by tests --------------------------

    public synchronized User register(String phoneHash, String pass, List<String> contacts) {
        User u = users.get(phoneHash);
        if (u == null) {
            u = new User(phoneHash);
            users.put(phoneHash, u);
        }
        u.pass = pass;
        u.contacts = new HashSet<String>(contacts);
        return u;
    }

    public synchronized Post addPost(User author, String text, int bgColor) {
        Post p = new Post("s" + ++lastId, author, text, bgColor, lastId);
        posts.put(p.sid, p);
        for (User u : users.values()) {
            u.newSecrets |= u != author;
        }
        notifyAll();
        return p;
    }

    public synchronized Comment addComment(User author, Post post, String text) {
        Comment c = new Comment("c" + ++lastId, author, text);
        post.comments.add(c);
        post.avatarOf(author);
        changed(post);
        return c;
    }

    public synchronized void like(User u, Post post, boolean like) {
        if (like ? post.likers.add(u) : post.likers.remove(u)) changed(post);
    }

    /** Sends a text in the chat, or in a new chat about the post (with the comment's writer). */
    public synchronized Chat send(User from, Chat chat, Post post, Comment comment, String text) throws ApiError {
        User to = chat != null ? chat.otherThan(from) : comment != null ? comment.author : post.author;
        if (to == from) throw new ApiError(2, "You can't text yourself");
        if (!canText(from, to)) throw new ApiError(301, "Texting is not allowed");
        if (chat == null) {
            for (Chat c : chats.values()) {
                if (c.post == post && (c.starter == from && c.other == to || c.starter == to && c.other == from)) chat = c;
            }
        }
        if (chat == null) {
            chat = new Chat("ch" + ++lastId, post, from, to);
            chats.put(chat.id, chat);
        }
        chat.messages.add(new Message(++lastId, from, text));
        chat.unread.merge(to, 1, Integer::sum);
        chat.deletedFor.clear();
        to.changedChats.add(chat);
        notifyAll();
        return chat;
    }

    public synchronized void expireSessions() {
        sessions.clear();
    }

    private void changed(Post post) {
        post.version++;
        notifyAll();
    }

    private static boolean friends(User a, User b) {
        return a.contacts.contains(b.phoneHash) || b.contacts.contains(a.phoneHash);
    }

    private static boolean canText(User from, User to) {
        return to.privacyLevel == PRIVACY_ALL || to.privacyLevel == PRIVACY_FRIENDS && friends(from, to);
    }

    // -------------------------- JSON --------------------------

    private JSONObject postJson(Post p, User viewer) throws JSONException {
        int whoseType = 2;
        int distance = 0;
        if (p.author == viewer || friends(p.author, viewer)) {
            whoseType = 0;
        } else if (friendOfFriend(p.author, viewer)) {
            whoseType = 1;
        } else if (viewer.lat != null && p.author.lat != null) {
            whoseType = 3;
            distance = distance(viewer, p.author);
        }
        JSONObject o = new JSONObject().put("sid", p.sid).put("type", "secret").put("bgColor", p.bgColor)
                .put("bgFileUrl", p.bgFileUrl).put("text", p.text).put("whoseType", whoseType)
                .put("distance", distance).put("liked", p.likers.contains(viewer)).put("likes", p.likers.size())
                .put("canComment", true).put("comments", p.comments.size()).put("seqId", p.seqId)
                .put("version", p.version).put("subtype", 0);
        Chat chat = findChat(p, viewer, p.author);
        return chat == null ? o : o.put("chat", chatJson(chat, viewer));
    }

    private boolean friendOfFriend(User a, User b) {
        for (User u : users.values()) {
            if (friends(a, u) && friends(u, b)) return true;
        }
        return false;
    }

    private static int distance(User a, User b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private Chat findChat(Post post, User viewer, User other) {
        if (viewer == other) return null;
        for (Chat c : chats.values()) {
            if (c.post == post && (c.starter == viewer && c.other == other || c.starter == other && c.other == viewer)) return c;
        }
        return null;
    }

    private static JSONObject messageJson(Message m, User viewer) throws JSONException {
        return new JSONObject().put("id", m.id).put("own", m.from == viewer).put("ts", m.ts).put("text", m.text);
    }

    private JSONObject chatJson(Chat c, User viewer) throws JSONException {
        User other = c.otherThan(viewer);
        int own = c.post.avatarOf(viewer), others = c.post.avatarOf(other);
        return new JSONObject().put("id", c.id).put("msgCount", c.unread.getOrDefault(viewer, 0))
                .put("ownAvatarImg", own).put("ownAvatarBg", own)
                .put("otherAvatarImg", others).put("otherAvatarBg", others)
                .put("title", c.post.text).put("secretId", c.post.sid).put("canTexting", canText(viewer, other))
                .put("message", messageJson(c.messages.get(c.messages.size() - 1), viewer));
    }

    private JSONObject commentJson(Post p, Comment c, User viewer) throws JSONException {
        int avatar = p.avatarOf(c.author);
        JSONObject o = new JSONObject().put("cid", c.cid).put("text", c.text)
                .put("secretOwner", c.author == p.author).put("avatarImgIndex", avatar).put("avatarBgIndex", avatar)
                .put("commentOwner", c.author == viewer).put("ts", c.ts)
                .put("liked", c.likers.contains(viewer)).put("likes", c.likers.size());
        Chat chat = findChat(p, viewer, c.author);
        return chat == null ? o : o.put("chat", chatJson(chat, viewer));
    }

    /** A new session starts a new log of news: what came before it, the client loads itself. */
    private JSONObject login(User u, HttpExchange ex) throws JSONException {
        u.changedChats.clear();
        u.reportedChats.clear();
        u.newSecrets = u.newSecretsReported = false;
        sessions.values().removeIf(s -> s.user == u && s.revalidate);
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(u));
        ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
        int friends = 0, unread = 0;
        for (User o : users.values()) {
            if (o != u && friends(u, o)) friends++;
        }
        for (Chat c : chats.values()) {
            unread += c.unread.getOrDefault(u, 0);
        }
        return new JSONObject()
                .put("config", new JSONObject().put("serverTs", System.currentTimeMillis())
                        .put("sessionTimeoutSec", SESSION_TIMEOUT_SEC).put("seqIdVersion", "1"))
                .put("user", new JSONObject().put("validated", true).put("friendsCount", friends).put("unreadMsgCount", unread))
                .put("settings", new JSONObject().put("chatPrivacyLevel", u.privacyLevel));
    }

    // -------------------------- HTTP --------------------------

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/app/bg/")) {
                Post p;
                synchronized (this) {
                    p = posts.get(path.substring(8));
                }
                reply(ex, p == null || p.bg == null ? 404 : 200, "image/jpeg", p == null ? null : p.bg);
                return;
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            JSONObject json = null;
            if (type.startsWith("application/json")) {
                json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
            }
            JSONObject out;
            try {
                out = path.equals("/app/poll") ? poll(ex, params) : call(path.replace("/app/api/", ""), ex, params, json);
                out.put("ok", true);
            } catch (ApiError e) {
                out = new JSONObject().put("ok", false).put("errCode", e.code).put("errText", e.getMessage());
            }
            reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (body != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
        ex.close();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go to params; the file part's bytes go to params under its name, as ISO-8859-1. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            params.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    private Session session(HttpExchange ex) throws ApiError {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    Session s = sessions.get(cookie.trim().replace("session=", ""));
                    if (s != null && System.currentTimeMillis() - s.lastUsed < SESSION_TIMEOUT_SEC * 1000L) {
                        s.lastUsed = System.currentTimeMillis();
                        return s;
                    }
                }
            }
        }
        throw new ApiError(1, "Session expired");
    }

    private Post post(Map<String, String> params) throws ApiError {
        Post p = posts.get(params.get("sid"));
        if (p == null) throw new ApiError(404, "No such secret");
        return p;
    }

    private Comment comment(Post p, String cid) throws ApiError {
        for (Comment c : p.comments) {
            if (c.cid.equals(cid)) return c;
        }
        throw new ApiError(404, "No such comment");
    }

    private synchronized JSONObject call(String action, HttpExchange ex, Map<String, String> params, JSONObject json)
            throws ApiError, JSONException {
        JSONObject out = new JSONObject();
        switch (action) {
            case "users/reg": {
                List<String> contacts = new ArrayList<String>();
                JSONArray array = json.optJSONArray("contacts");
                for (int i = 0; array != null && i < array.length(); i++) {
                    contacts.add(array.getString(i));
                }
                return login(register(json.getString("phoneHash"), json.optString("pass"), contacts), ex);
            }
            case "application/installAndroid":
                return out;
        }
        Session session = session(ex);
        User me = session.user;
        switch (action) {
            case "application/onSms":
            case "push/updateAndroid":
                return out;
            case "users/revalidate":
                session.revalidate = true;
                notifyAll();
                return out;
            case "users/logout":
                sessions.values().remove(session);
                return out;
            case "users/updateLocation":
                me.lat = Double.valueOf(params.get("lat"));
                me.lng = Double.valueOf(params.get("lng"));
                return out;
            case "settings/chat/privacy-level/change":
                me.privacyLevel = Integer.parseInt(params.get("privacyLevelId"));
                return out;
            case "secret/getList":
                return secretList(me, params);
            case "secret/get":
                return out.put("secret", postJson(post(params), me));
            case "secret/add":
                return out.put("secret", postJson(addPost(me, params.get("text"), Integer.parseInt(params.get("bgColor"))), me));
            case "bg/upload": {
                Post p = post(params);
                p.bg = params.get("file").getBytes(StandardCharsets.ISO_8859_1);
                p.bgFileUrl = "/app/bg/" + p.sid;
                changed(p);
                return out.put("bgFileUrl", p.bgFileUrl);
            }
            case "secret/like":
            case "secret/unlike":
                like(me, post(params), action.equals("secret/like"));
                return out;
            case "comments/get": {
                Post p = post(params);
                JSONArray array = new JSONArray();
                for (Comment c : p.comments) {
                    array.put(commentJson(p, c, me));
                }
                return out.put("comments", array);
            }
            case "comments/add": {
                Post p = post(params);
                return out.put("comment", commentJson(p, addComment(me, p, params.get("text")), me));
            }
            case "comments/like":
            case "comments/unlike": {
                Post p = post(params);
                Comment c = comment(p, params.get("cid"));
                if (action.equals("comments/like") ? c.likers.add(me) : c.likers.remove(me)) changed(p);
                return out;
            }
            case "chat/list":
                return chatList(me, params);
            case "chat/messages":
                return messages(me, params);
            case "chat/send": {
                Chat chat = chats.get(params.get("chatId"));
                Post p = chat != null ? chat.post : post(params);
                Comment c = chat == null && params.containsKey("cid") ? comment(p, params.get("cid")) : null;
                return out.put("chat", chatJson(send(me, chat, p, c, params.get("text")), me));
            }
            case "chat/read-state": {
                Chat chat = chats.get(params.get("chatId"));
                if (chat != null) chat.unread.remove(me);
                return out;
            }
            case "chat/delete": {
                Chat chat = chats.get(params.get("chatId"));
                if (chat != null) chat.deletedFor.add(me);
                return out;
            }
        }
        throw new ApiError(404, "Unknown call " + action);
    }

    /** Latest page, or with seqId the page just below it (new=false) or just above it (new=true); newest first. */
    private JSONObject secretList(User me, Map<String, String> params) throws JSONException {
        List<Post> all = new ArrayList<Post>(posts.values());
        String seqId = params.get("seqId");
        boolean newer = Boolean.parseBoolean(params.get("new"));
        List<Post> page = new ArrayList<Post>();
        boolean hasNext = false;
        if (seqId != null && newer) {
            for (Post p : all) {
                if (p.seqId <= Long.parseLong(seqId)) continue;
                if (page.size() == PAGE) hasNext = true;
                else page.add(0, p);
            }
        } else {
            for (int i = all.size() - 1; i >= 0; i--) {
                Post p = all.get(i);
                if (seqId != null && p.seqId >= Long.parseLong(seqId)) continue;
                if (page.size() == PAGE) hasNext = true;
                else page.add(p);
            }
        }
        if (seqId == null || newer) me.newSecrets = me.newSecretsReported = false;
        JSONArray array = new JSONArray();
        for (Post p : page) {
            array.put(postJson(p, me));
        }
        return new JSONObject().put("secrets", array).put("hasNext", hasNext);
    }

    /** The user's chats by last message, newest first; with minMsgId, those below it. */
    private JSONObject chatList(User me, Map<String, String> params) throws JSONException {
        List<Chat> list = new ArrayList<Chat>();
        for (Chat c : chats.values()) {
            if ((c.starter == me || c.other == me) && !c.deletedFor.contains(me)
                    && (!params.containsKey("minMsgId") || c.lastId() < Long.parseLong(params.get("minMsgId")))) list.add(c);
        }
        list.sort((a, b) -> Long.compare(b.lastId(), a.lastId()));
        int count = Integer.parseInt(params.get("count"));
        JSONArray array = new JSONArray();
        for (Chat c : list.subList(0, Math.min(count, list.size()))) {
            array.put(chatJson(c, me));
        }
        return new JSONObject().put("chats", array).put("hasNext", list.size() > count);
    }

    /** Messages of a chat, newest first; with minMsgId, those below it. */
    private JSONObject messages(User me, Map<String, String> params) throws ApiError, JSONException {
        Chat chat = chats.get(params.get("chatId"));
        if (chat == null || chat.starter != me && chat.other != me) throw new ApiError(404, "No such chat");
        long below = params.containsKey("minMsgId") ? Long.parseLong(params.get("minMsgId")) : Long.MAX_VALUE;
        int count = Integer.parseInt(params.get("count"));
        JSONArray array = new JSONArray();
        boolean hasNext = false;
        for (int i = chat.messages.size() - 1; i >= 0; i--) {
            Message m = chat.messages.get(i);
            if (m.id >= below) continue;
            if (array.length() == count) hasNext = true;
            else array.put(messageJson(m, me));
        }
        return new JSONObject().put("messages", array).put("hasNext", hasNext);
    }

    /**
     * Holds the request until the user has news or POLL_HOLD_MILLIS pass: new posts of others,
     * changed versions of the posts named in sids ("sid:version;..."), changed chats, or a
     * revalidation asked for by users/revalidate, answered to each poll until the user's next
     * login ends the session. A newer poll of the session answers an older one that is still
     * held with nothing, so news reach the newest.
     * News answered to one list of sids are answered again to a poll that names another: the
     * client restarts its poll on each feed page and drops the answer to the one it cancels.
     */
    private synchronized JSONObject poll(HttpExchange ex, Map<String, String> params) throws ApiError, JSONException {
        Session session = session(ex);
        User me = session.user;
        long until = System.currentTimeMillis() + POLL_HOLD_MILLIS;
        int poll = ++session.polls;
        String sids = params.getOrDefault("sids", "");
        if (!sids.equals(me.reportedTo)) {
            me.reportedTo = sids;
            me.reportedVersions.clear();
            me.changedChats.addAll(me.reportedChats);
            me.newSecrets |= me.newSecretsReported;
        }
        me.reportedChats.clear();
        me.newSecretsReported = false;
        notifyAll();
        while (true) {
            JSONObject out = new JSONObject();
            if (poll != session.polls) return out.put("userValidated", false);
            if (session.revalidate) return out.put("userValidated", true);
            JSONArray secrets = new JSONArray();
            for (String pair : sids.split(";")) {
                String[] sv = pair.split(":");
                Post p = sv.length == 2 ? posts.get(sv[0]) : null;
                if (p != null && p.version > Math.max(Long.parseLong(sv[1]), me.reportedVersions.getOrDefault(p.sid, 0L))) {
                    me.reportedVersions.put(p.sid, p.version);
                    secrets.put(postJson(p, me));
                }
            }
            JSONArray changed = new JSONArray();
            int unread = 0;
            for (Chat c : chats.values()) {
                unread += c.unread.getOrDefault(me, 0);
                if (me.changedChats.contains(c)) changed.put(chatJson(c, me));
            }
            me.reportedChats.addAll(me.changedChats);
            me.changedChats.clear();
            long left = until - System.currentTimeMillis();
            if (me.newSecrets || secrets.length() > 0 || changed.length() > 0 || left <= 0 || stopped) {
                out.put("hasNewSecrets", me.newSecrets).put("userValidated", false).put("secrets", secrets)
                        .put("chats", changed).put("unreadChatMsgCount", unread);
                me.newSecretsReported |= me.newSecrets;
                me.newSecrets = false;
                return out;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return out;
            }
        }
    }
}
