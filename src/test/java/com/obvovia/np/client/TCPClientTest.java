package com.obvovia.np.client;

import com.obvovia.np.client.listener.NPError;
import com.obvovia.np.client.listener.NPErrorListener;
import com.obvovia.serialize.AuthorizationRequest;
import com.obvovia.serialize.AuthorizationResponse;
import com.obvovia.serialize.MarshalingConfig;
import com.obvovia.serialize.ParserManager;
import com.obvovia.serialize.test.testentity.TestEntity;
import com.obvovia.serialize.test.testentity.TestInnerEntity;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class TCPClientTest {
    private static ParserManager manager() {
        return new ParserManager(new MarshalingConfig()).initialize()
                .initializeClass(AuthorizationRequest.class).initializeClass(AuthorizationResponse.class)
                .initializeClass(TestInnerEntity.class).initializeClass(TestEntity.class);
    }

    @Test
    public void authorizesRoutesResponseAndReconnects() throws Exception {
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        ServerSocket server = new ServerSocket(0);
        NPClientConfig config = new NPClientConfig();
        config.setHost("localhost");
        config.setPort(server.getLocalPort());
        TCPClient client = new TCPClient(config);
        client.setParserManager(manager());
        client.setErrorListener(new NPErrorListener() {
            @Override
            public boolean onError(NPError error) {
                received.add(error);
                return true;
            }
        });
        AuthorizationRequest authorization = new AuthorizationRequest();
        authorization.setLogin("player");
        client.setAuthorizationRequest(authorization, AuthorizationResponse.class, new ResponseListener<AuthorizationResponse>() {
            @Override
            public void onResponse(AuthorizationResponse response) {
                received.add(response);
            }
        });
        client.initializeClass(TestInnerEntity.class, null);
        client.initializeClass(TestEntity.class, new ResponseListener<TestEntity>() {
            @Override
            public void onResponse(TestEntity response) {
                received.add(response);
            }
        });
        client.connect();

        ParserManager peer = manager();
        Socket socket = server.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        assertEquals("player", ((AuthorizationRequest) peer.readStream(in)).getLogin());
        AuthorizationResponse authorized = new AuthorizationResponse();
        authorized.setState(1);
        peer.write(AuthorizationResponse.class, out, authorized);
        assertEquals(1, ((AuthorizationResponse) received.poll(5, TimeUnit.SECONDS)).getState());

        TestInnerEntity request = new TestInnerEntity();
        request.setValueString("spin");
        client.addRequest(new Request<TestInnerEntity>(TestInnerEntity.class, request));
        TestEntity response = new TestEntity();
        response.setValueString(((TestInnerEntity) peer.readStream(in)).getValueString() + " done");
        peer.write(TestEntity.class, out, response);
        assertEquals("spin done", ((TestEntity) received.poll(5, TimeUnit.SECONDS)).getValueString());

        socket.close();
        assertTrue(received.poll(5, TimeUnit.SECONDS).toString().contains("code=4"));
        socket = server.accept();
        assertEquals("player", ((AuthorizationRequest) peer.readStream(new DataInputStream(socket.getInputStream()))).getLogin());
        client.disconnect();
        socket.close();
        server.close();
    }
}
