package com.talbevan.gossips.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talbevan.gossips.ImageLoader;
import com.talbevan.gossips.model.Comment;
import com.talbevan.gossips.model.Post;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/** ApiClient against a loopback peer on the code's host (app-server.example, mapped to 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    @Before
    public void startPeer() throws Exception {
        // Port 80 is the code's; another build's test may hold it for a while.
        long until = System.currentTimeMillis() + 120000;
        while (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(80), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) throw e;
                Thread.sleep(500);
            }
        }
        server.createContext("/", this::reply);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopPeer() {
        server.stop(0);
    }

    private void reply(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String query = ex.getRequestURI().getRawQuery();
        String fields;
        if (type.startsWith("application/json")) {
            fields = body;
        } else if (type.startsWith("multipart/form-data;boundary=")) {
            String boundary = type.substring(type.indexOf('=') + 1);
            fields = "multipart" + (body.contains("name=\"sid\"\r\n\r\nS1\r\n") ? " sid=S1" : "")
                    + (body.contains("filename=\"bg.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEG\r\n--"
                    + boundary + "--") ? " file" : "");
        } else {
            String[] pairs = (query != null ? query : body).split("&");
            Arrays.sort(pairs);
            fields = String.join("&", pairs);
        }
        String agent = ex.getRequestHeaders().getFirst("User-Agent");
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + fields
                + ("test-agent".equals(agent) ? "" : " agent=" + agent));

        int status = 200;
        String out = "{\"ok\":true}";
        if ("sid=failed".equals(query)) {
            out = "{\"ok\":false,\"errCode\":301,\"errText\":\"Нельзя\"}";
        } else if ("sid=text".equals(query)) {
            out = "oops";
        } else if ("sid=missing".equals(query)) {
            status = 404;
        } else if ("sid=found".equals(query)) {
            out = "{\"ok\":true,\"secret\":{\"sid\":\"S1\",\"text\":\"Привет\"},"
                    + "\"comments\":[{\"cid\":\"C1\"},5,{\"cid\":\"C2\"}]}";
        }
        byte[] bytes = out.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @Test
    public void eachCallSendsItsRequest() throws Exception {
        ApiClient api = new ApiClient("test-agent");
        Post post = new Post("hi", 0x336699);
        post.setSid("S1");
        Comment comment = new Comment();
        comment.fromJson(new JSONObject("{\"cid\":\"C1\"}"));
        ClientData client = new ClientData();
        client.setPlatform("android");
        ContactsRequest contacts = new ContactsRequest();
        contacts.setPhoneHash("h");
        contacts.setPass("Маша");
        contacts.setContacts(Arrays.asList("c1"));
        contacts.setClientData(client);
        LoginRequest login = new LoginRequest();
        login.setPhone("+79991234567");
        login.setClientData(new ClientData());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.jpg");
        FileOutputStream os = new FileOutputStream(file);
        os.write("JPEG".getBytes());
        os.close();

        api.installApp("tok", "imei1", "dev", "ud", "ru", "ref");
        api.register(contacts, null);
        api.authenticate(login, null);
        api.onSms("code 1");
        api.markChatRead("c1");
        new ImageLoader(1 << 20, api).loadBitmap("/bg/1.jpg", new ImageView(RuntimeEnvironment.getApplication()));
        api.getChatMessages("c1", 7, null);
        api.getChatList(-1, 9, null);
        api.deleteChat("c2");
        api.likeSecret(post, null);
        api.unlikeSecret(post, null);
        api.addComment(new Comment("so what"), "S1", null);
        api.likeComment(post, comment, null);
        api.unlikeComment(post, comment, null);
        api.poll("S1:2", null);
        api.getSecret("S1", null);
        api.getComments("S1", null);
        api.updateLocation(55.75, 37.5);
        api.updatePushToken("gcm");
        api.getSecretList(42, true, null);
        api.getSecretList(-1, false, null);
        api.uploadBackground(post, file, null);
        api.sendChatMessage(null, "S1", "C1", "hi", null);
        api.addSecret(post, null, null);
        api.changePrivacyLevel(2, null);
        api.revalidate();
        api.logout();

        long until = System.currentTimeMillis() + 20000;
        while (requests.size() < 27 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        List<String> got = new ArrayList<String>(requests);
        Collections.sort(got);
        assertEquals(String.join("\n",
                "GET /app/api/chat/list count=20&maxMsgId=9",
                "GET /app/api/chat/messages chatId=c1&count=20&minMsgId=7",
                "GET /app/api/comments/get sid=S1",
                "GET /app/api/secret/get sid=S1",
                "GET /app/api/secret/getList ",
                "GET /app/api/secret/getList new=true&seqId=42",
                "GET /bg/1.jpg ",
                "POST /app/api/application/installAndroid appLocale=ru&imei=imei1&referrer=ref&token=tok&udid=ud&uid=dev",
                "POST /app/api/application/onSms text=code+1",
                "POST /app/api/bg/upload multipart sid=S1 file",
                "POST /app/api/chat/delete chatId=c2",
                "POST /app/api/chat/read-state chatId=c1",
                "POST /app/api/chat/send cid=C1&sid=S1&text=hi",
                "POST /app/api/comments/add sid=S1&text=so+what",
                "POST /app/api/comments/like cid=C1&sid=S1",
                "POST /app/api/comments/unlike cid=C1&sid=S1",
                "POST /app/api/push/updateAndroid token=gcm",
                "POST /app/api/secret/add bgColor=-13408615&text=hi&whoCanComment=0",
                "POST /app/api/secret/like sid=S1",
                "POST /app/api/secret/unlike sid=S1",
                "POST /app/api/settings/chat/privacy-level/change privacyLevelId=2",
                "POST /app/api/users/auth {\"phone\":\"+79991234567\",\"clientData\":{\"screenWidth\":0,\"screenHeight\":0}}",
                "POST /app/api/users/logout ",
                "POST /app/api/users/reg {\"phoneHash\":\"h\",\"pass\":\"Маша\",\"contacts\":[\"c1\"],"
                        + "\"clientData\":{\"platform\":\"android\",\"screenWidth\":0,\"screenHeight\":0}}",
                "POST /app/api/users/revalidate ",
                "POST /app/api/users/updateLocation lat=55.75&lng=37.5",
                "POST /app/poll sids=S1%3A2"), String.join("\n", got));
    }

    private static final class Outcome implements ApiCallback {
        String kind;
        Response response;

        @Override
        public void onError(int id, String error) {
            kind = "error " + id + " " + error;
        }

        @Override
        public void onSuccess(Response response) {
            kind = "success";
            this.response = response;
        }

        @Override
        public void onResult(Response response) {
            kind = "result " + response.getErrorCode() + " " + response.getErrorText();
        }
    }

    @Test
    public void repliesReachTheCallbackByOutcome() throws Exception {
        ApiClient api = new ApiClient("test-agent");
        Outcome found = new Outcome(), failed = new Outcome(), text = new Outcome(), missing = new Outcome();
        api.getSecret("found", found);
        api.getSecret("failed", failed);
        api.getSecret("text", text);
        api.getSecret("missing", missing);
        long until = System.currentTimeMillis() + 20000;
        while ((found.kind == null || failed.kind == null || text.kind == null || missing.kind == null)
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("result 301 Нельзя", failed.kind);
        assertEquals("error 200 Response is NOT JSON", text.kind);
        // A 404 reply has no body to read: a transport error.
        assertEquals("error -2 http://app-server.example/app/api/secret/get?sid=missing", missing.kind);

        assertEquals("success", found.kind);
        Response response = found.response;
        // The server's Date header, to the second.
        assertTrue(Math.abs(System.currentTimeMillis() - response.getDateMillis()) < 60000);
        Post post = new Post();
        response.parseObject("secret", post);
        assertEquals("Привет", post.getText());
        List<Comment> comments = response.parseList("comments", new Comment());
        assertEquals(2, comments.size());
        assertEquals("C1 C2", comments.get(0).getCid() + " " + comments.get(1).getCid());
        assertNull(response.parseList("chats", new Comment()));
    }
}
