package com.obvovia.np.client.udp;

import com.obvovia.np.client.Request;
import com.obvovia.np.client.ResponseListener;
import com.obvovia.np.client.listener.NPError;
import com.obvovia.np.client.listener.NPErrorListener;
import com.obvovia.serialize.AuthorizationRequest;
import com.obvovia.serialize.AuthorizationResponse;
import com.obvovia.serialize.MarshalingConfig;
import com.obvovia.serialize.ParserManager;
import com.obvovia.serialize.test.testentity.TestEntity;
import com.obvovia.serialize.test.testentity.TestInnerEntity;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class UDPClientTest {
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    private final DatagramSocket server;
    private final ParserManager peer = manager();
    private UDPClient client;

    public UDPClientTest() throws Exception {
        server = new DatagramSocket(0, InetAddress.getByName("localhost"));
        server.setSoTimeout(5000);
    }

    private static ParserManager manager() {
        return new ParserManager(new MarshalingConfig()).initialize().initializeClass(AuthorizationRequest.class)
                .initializeClass(TestInnerEntity.class).initializeClass(TestEntity.class);
    }

    private void startClient(int packageLength, long readTimeout) throws Exception {
        UDPClientConfig config = new UDPClientConfig();
        config.setServerHost("localhost");
        config.setServerPort(server.getLocalPort());
        config.setUdpPackageLength(packageLength);
        config.setUdpReadTimeout(readTimeout);
        client = new UDPClient(config);
        client.setParserManager(manager());
        AuthorizationRequest authorization = new AuthorizationRequest();
        authorization.setLogin("player");
        client.setAuthorizationRequest(authorization);
        client.setErrorListener(new NPErrorListener() {
            @Override
            public boolean onError(NPError error) {
                received.add(error);
                return true;
            }
        });
        client.initializeClass(TestInnerEntity.class, null);
        client.initializeClass(TestEntity.class, new ResponseListener<TestEntity>() {
            @Override
            public void onResponse(TestEntity response) {
                received.add(response);
            }
        });
        client.start();
    }

    private static String text(char c) {
        char[] chars = new char[300];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @After
    public void stop() {
        client.stop();
        server.close();
    }

    @Test
    public void splitsAndJoinsMessagesLargerThanOneDatagram() throws Exception {
        startClient(100, 30000);
        TestInnerEntity request = new TestInnerEntity();
        request.setValueString(text('q'));
        client.addRequest(new Request<TestInnerEntity>(TestInnerEntity.class, request));

        // client to server: authorization, header, part
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int parts = 0;
        int count;
        DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
        do {
            server.receive(packet);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
            assertEquals("player", ((AuthorizationRequest) peer.readStream(in)).getLogin());
            assertEquals(1, in.readShort());
            in.readLong();
            count = in.readInt();
            assertEquals(parts++, in.readInt());
            byte[] part = new byte[in.readInt()];
            in.readFully(part);
            body.write(part);
        } while (parts < count);
        assertTrue(count > 1);
        Object read = peer.readStream(new DataInputStream(new ByteArrayInputStream(body.toByteArray())));
        assertEquals(text('q'), ((TestInnerEntity) read).getValueString());

        TestEntity response = new TestEntity();
        response.setValueString(text('r'));
        ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
        peer.write(TestEntity.class, new DataOutputStream(responseBody), response);
        PackageBufferedBuilder splitter = new PackageBufferedBuilder();
        splitter.setPackageLength(100);
        ByteBuffer[] responseParts = splitter.breakBytes(responseBody);
        for (int i = responseParts.length - 1; i >= 0; i--) {
            ByteArrayOutputStream datagram = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(datagram);
            out.writeShort(0);
            out.writeLong(7);
            out.writeInt(responseParts.length);
            out.writeInt(i);
            out.writeInt(responseParts[i].array().length);
            out.write(responseParts[i].array());
            server.send(new DatagramPacket(datagram.toByteArray(), datagram.size(), packet.getSocketAddress()));
        }
        assertEquals(text('r'), ((TestEntity) received.poll(5, TimeUnit.SECONDS)).getValueString());
    }

    @Test
    public void dropsRequestItCannotWriteAndSendsTheNext() throws Exception {
        startClient(32768, 30000);
        client.addRequest(new Request<AuthorizationResponse>(AuthorizationResponse.class, new AuthorizationResponse()));
        TestInnerEntity request = new TestInnerEntity();
        request.setValueString("next");
        client.addRequest(new Request<TestInnerEntity>(TestInnerEntity.class, request));
        assertTrue(String.valueOf(received.poll(5, TimeUnit.SECONDS)).contains("code=2"));

        DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
        server.receive(packet);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
        assertEquals("player", ((AuthorizationRequest) peer.readStream(in)).getLogin());
        assertEquals(1, in.readShort());
        in.readLong();
        assertEquals(1, in.readInt());
        assertEquals(0, in.readInt());
        in.readInt();
        assertEquals("next", ((TestInnerEntity) peer.readStream(in)).getValueString());
    }

    @Test
    public void reportsReadTimeoutWhenNoDatagramComesBack() throws Exception {
        startClient(32768, 50);
        client.addRequest(new Request<TestInnerEntity>(TestInnerEntity.class, new TestInnerEntity()));
        server.receive(new DatagramPacket(new byte[65536], 65536));
        Thread.sleep(200);
        client.addRequest(new Request<TestInnerEntity>(TestInnerEntity.class, new TestInnerEntity()));
        assertTrue(received.poll(5, TimeUnit.SECONDS).toString().contains("code=3"));
    }
}
