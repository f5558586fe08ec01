// Stand-in for the uclient game's server (game-server.example:8008): plain TCP in the client's own command layouts.
package gameserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Reads the handshake, sends client options, styles, decorators, keep-alive and the home screen,
 * then answers each client message from what it carries. Every client message is kept in
 * {@link #messages}; tests wait on it with {@link #await}, push commands with {@link #send} and
 * {@link #showScreen}, and drop the connection with {@link #drop}.
 */
public class GameServer implements Closeable {
    public static final int HOME = 1, WIDGETS = 2, FORM = 3, SCRIPT = 4, CHAT = 5, PLATFORM = 6, DIALOGS = 7,
            SERVICE = 8, REPLY = 90;
    public static final String[] TITLES = {"", "Главная", "Картинки и рамки", "Форма", "Скрипт", "Чат",
            "Ссылки платформы", "Диалоги", "Сервис"};
    /** resource folders under {@link #files}, by the client's resource type code 1-6 */
    static final String[] FOLDERS = {"", "images", "sounds", "scripts", "fonts", "smiles", "raws"};

    /** One client message: its op and the fields in wire order; form entries of 100/114 in values. */
    public static final class Message {
        public final int op;
        public final List<Object> fields = new ArrayList<Object>();
        public final Map<Integer, Object> values = new LinkedHashMap<Integer, Object>();
        boolean taken;

        Message(int op) {
            this.op = op;
        }

        public Object field(int i) {
            return fields.get(i);
        }

        @Override
        public String toString() {
            return op + " " + show(fields) + (values.isEmpty() ? "" : " " + show(values));
        }

        /** Byte arrays as their length, so a photo or file does not flood the text. */
        static String show(Object o) {
            if (o instanceof byte[]) return ((byte[]) o).length + " bytes";
            if (o instanceof List) {
                List<String> items = new ArrayList<String>();
                for (Object item : (List<?>) o) items.add(show(item));
                return items.toString();
            }
            if (o instanceof Map) {
                List<String> items = new ArrayList<String>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) items.add(e.getKey() + "=" + show(e.getValue()));
                return items.toString();
            }
            return String.valueOf(o);
        }
    }

    /** What the client sent, oldest first (handshake ops 117/109 included). Guarded by itself. */
    public final List<Message> messages = new ArrayList<Message>();
    /** "host:port" sent by the redirect link (command 28); null redirects to this server itself. */
    public volatile String redirect;
    /** false: messages are kept but not answered (the client's wait dialog stays up). */
    public volatile boolean answer = true;
    /** true: each connection is closed right after the handshake and app info, before any screen (the client retries). */
    public volatile boolean dropBeforeScreen;
    /** screen shown after the handshake */
    public volatile int firstScreen = HOME;
    /** prints each message and screen on stdout (main turns it on) */
    public volatile boolean verbose;
    /** number of connections accepted so far */
    public final AtomicInteger connections = new AtomicInteger();

    private final int requestedPort;
    private final Path files;
    private final List<Session> sessions = new ArrayList<Session>();
    private ServerSocket serverSocket;

    public GameServer(int port) {
        this(port, Path.of("stubs/files/gameserver"));
    }

    public GameServer(int port, Path files) {
        this.requestedPort = port;
        this.files = files.toAbsolutePath().normalize();
    }

    /** Binds the port, waiting up to 30 s while an earlier server still holds it. */
    public GameServer start() throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            try {
                serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
                break;
            } catch (BindException e) {
                serverSocket.close();
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(500);
            }
        }
        Thread acceptor = new Thread(this::accept, "game-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8008,
                Path.of(args.length > 1 ? args[1] : "stubs/files/gameserver"));
        server.verbose = true;
        server.start();
        System.out.println("game server listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    @Override
    public void close() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        drop();
    }

    /** Closes the open client connections; the server keeps listening. */
    public void drop() {
        synchronized (sessions) {
            for (Session session : sessions) session.close();
            sessions.clear();
        }
    }

    /** Sends raw command bytes to every open connection. */
    public void send(byte[] command) {
        for (Session session : openSessions()) session.write(command);
    }

    public void send(Cmd command) {
        send(command.toBytes());
    }

    /** Builds screen id (when the client does not have it yet) and shows it on every open connection. */
    public void showScreen(int id) {
        for (Session session : openSessions()) session.show(id, false);
    }

    /** Waits for the first message with this op that no earlier await returned. */
    public Message await(int op, long timeoutMillis) throws InterruptedException {
        return await(m -> m.op == op, timeoutMillis);
    }

    /** Waits for the first message that matches and that no earlier await returned; null on timeout. */
    public Message await(Predicate<Message> match, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (messages) {
            while (true) {
                for (Message m : messages) {
                    if (!m.taken && match.test(m)) {
                        m.taken = true;
                        return m;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) return null;
                messages.wait(left);
            }
        }
    }

    private List<Session> openSessions() {
        synchronized (sessions) {
            return new ArrayList<Session>(sessions);
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                connections.incrementAndGet();
                Session session = new Session(socket);
                synchronized (sessions) {
                    sessions.add(session);
                }
                Thread thread = new Thread(session, "game-session");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
        }
    }

    private void keep(Message m) {
        if (verbose) System.out.println("client: " + m);
        synchronized (messages) {
            messages.add(m);
            messages.notifyAll();
        }
    }

    /** One client connection: reads its messages and answers them. */
    final class Session implements Runnable {
        final Socket socket;
        DataOutputStream out;
        final Set<Integer> built = new HashSet<Integer>();
        final Deque<Integer> history = new ArrayDeque<Integer>();
        int current;
        long chatRows;
        Message lastReply;

        Session(Socket socket) {
            this.socket = socket;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        synchronized void write(byte[] command) {
            if (out == null) return;
            try {
                out.write(command);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                synchronized (this) {
                    out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                }
                boolean started = false;
                while (true) {
                    int op = in.read();
                    if (op < 0) break;
                    Message m = read(op, in);
                    keep(m);
                    if (op == 109 && !started) {
                        started = true;
                        if (!dropBeforeScreen) begin();
                    } else if (op == 118 && dropBeforeScreen) {
                        // closed once nothing is left unread, so that the client gets an end of stream
                        break;
                    } else if (answer) {
                        try {
                            answer(m);
                        } catch (RuntimeException e) {
                            reply(m);
                        }
                    }
                }
            } catch (IOException closed) {
            } finally {
                synchronized (sessions) {
                    sessions.remove(this);
                }
            }
        }

        /** Client options, style 5, decorator 7, button style 6 (decorators 8, 9), keep-alive, then the first screen. */
        void begin() throws IOException {
            write(new Cmd(27).b(4).b(10).u("1").b(13).u("1").b(14).u("SansSerif").b(15).u("14;18;24").toBytes());
            write(new Cmd(22).s(5).s(5).s(2).s(1).i(0x202040).s(2).i(0xFFFFFF).toBytes());
            write(Screens.decorator(7, "frame.png", 4).toBytes());
            write(Screens.decorator(8, "button.png", 8).toBytes());
            write(Screens.decorator(9, "button_down.png", 8).toBytes());
            write(new Cmd(22).s(Screens.BUTTON).s(0).s(2).s(20).i(8).s(21).i(9).toBytes());
            write(new Cmd(31).b(1).l(30).toBytes());
            show(firstScreen, false);
        }

        /** Sends the screen unless the client already has it (then only the show command). */
        void show(int id, boolean rebuild) {
            if (rebuild || !built.contains(id) || id == REPLY) {
                Cmd screen = Screens.build(id, GameServer.this, lastReply);
                if (screen == null) {
                    write(new Cmd(9).toBytes());
                    return;
                }
                write(screen.toBytes());
                built.add(id);
                if (verbose) System.out.println("screen " + id + ": " + Screens.summary(id));
            }
            if (current != 0 && current != id) history.push(current);
            current = id;
            write(new Cmd(1).s(id).toBytes());
        }

        /** One client message in DataPacketWriter's layout. */
        Message read(int op, DataInputStream in) throws IOException {
            Message m = new Message(op);
            List<Object> f = m.fields;
            switch (op) {
                case 117: for (int i = 0; i < 4; i++) f.add(in.readByte()); break;
                case 109: for (int i = 0; i < 4; i++) f.add(in.readShort()); break;
                case 118: case 110: case 122: {
                    int n = in.readUnsignedByte();
                    for (int i = 0; i < n; i++) {
                        f.add(in.readUTF());
                        if (op == 118) f.add(in.readUTF());
                        if (op == 122) f.add(in.readByte() == 1 ? in.readUTF() : null);
                    }
                    break;
                }
                case 100: case 114: {
                    f.add(in.readShort()); f.add(in.readShort());
                    int n = in.readShort();
                    f.add(n);
                    for (int i = 0; i < n; i++) {
                        int id = in.readShort();
                        m.values.put(id, entry(in.readByte(), in));
                    }
                    break;
                }
                case 101: f.add(in.readShort()); f.add(in.readUTF()); break;
                case 102: f.add(in.readShort()); f.add(in.readShort()); f.add(in.readByte() == 1); break;
                case 104: f.add(in.readShort()); f.add(in.readShort()); f.add(in.readInt()); break;
                case 115: f.add(in.readShort()); f.add(in.readByte()); break;
                case 99: case 126: f.add(in.readShort()); f.add(in.readShort()); f.add(in.readShort()); break;
                case 106: f.add(in.readShort()); f.add(in.readShort()); break;
                case 124: f.add(in.readShort()); f.add(in.readShort()); f.add(in.readUTF()); break;
                case 113: f.add(in.readShort()); f.add(in.readByte() == 1 ? in.readUTF() : null); break;
                case 42: f.add(in.readShort()); f.add(entry(in.readByte(), in)); break;
                case 43: {
                    f.add(in.readShort()); f.add(in.readShort());
                    int kind = in.readByte();
                    f.add(kind);
                    if (kind == 4) {
                        f.add(in.readUTF());
                    } else {
                        int type = in.readByte();
                        f.add(type);
                        f.add(in.readShort());
                        if (type == 11 || type == 12 || type == 16) f.add(in.readLong());
                        if (type == 16) f.add(in.readUTF());
                    }
                    break;
                }
                case 112: f.add(in.readUTF()); f.add(in.readUTF()); break;
                case 119: f.add(in.readByte()); f.add(in.readUTF()); break;
                case 120: f.add(in.readByte()); f.add(in.readUTF()); f.add(in.readByte() == 1); break;
                case 121: {
                    f.add(in.readByte());
                    int n = in.readShort();
                    for (int i = 0; i < n; i++) f.add(in.readUTF());
                    break;
                }
                case 108: case 116: f.add(in.readUTF()); f.add(in.readByte() == 1); break;
                case 107: case 123: f.add(in.readUTF()); break;
                case 98: {
                    f.add(in.readUTF());
                    int n = in.readShort();
                    for (int i = 0; i < n; i++) {
                        f.add(in.readUTF());
                        f.add(in.readUTF());
                    }
                    break;
                }
                case 125: {
                    int status = in.readByte();
                    f.add(status);
                    if (status == 5) {
                        f.add(in.readDouble()); f.add(in.readDouble());
                        for (int i = 0; i < 3; i++) f.add(in.readFloat());
                        f.add(in.readInt());
                        f.add(in.readFloat()); f.add(in.readFloat());
                        f.add(in.readLong());
                        in.readByte();
                    }
                    break;
                }
                case 111: break;
                default: throw new IOException("unknown client op " + op);
            }
            return m;
        }

        /** A form entry by its type byte (FormButton.writeItems). */
        Object entry(int type, DataInputStream in) throws IOException {
            switch (type) {
                case 2: return in.readByte() == 1;
                case 3: case 5: case 22: return in.readInt();
                case 6: return in.readUTF();
                case 12: return bytes(in);
                case 13: return in.readByte() == 1 ? Arrays.asList(in.readUTF(), bytes(in)) : null;
                case 23: {
                    List<Object> list = new ArrayList<Object>();
                    int depth = in.readByte() == 3 ? 1 : 0;
                    while (depth > 0) {
                        int t = in.readByte();
                        if (t == 0) depth--;
                        else if (t == 1) list.add(in.readUTF());
                        else if (t == 2) list.add(in.readInt());
                        else if (t == 3 || t == 4) depth++;
                    }
                    return list;
                }
                default: throw new IOException("unknown entry type " + type);
            }
        }

        byte[] bytes(DataInputStream in) throws IOException {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return data;
        }

        /** The answer to one client message; messages that wait for nothing get none. */
        void answer(Message m) throws IOException {
            switch (m.op) {
                case 109: show(current, true); break;
                case 101: link((String) m.field(1), m); break;
                case 100: case 114: case 115: case 99: case 126: reply(m); break;
                case 102: case 104:
                    write(new Cmd(44).u("answer").s(0).s(0).b(10).b(10).s(current).b(1).u("сервер получил: " + m).toBytes());
                    write(new Cmd(9).toBytes());
                    break;
                case 116:
                    if ((Boolean) m.field(1)) {
                        byte[] data = Files.readAllBytes(files.resolve("download.txt"));
                        write(new Cmd(16).u((String) m.field(0)).blob(data).toBytes());
                    }
                    break;
                case 43:
                    if ((Integer) m.field(2) == 4) {
                        write(Screens.chatRow(m, ++chatRows, "я: " + m.field(3)).toBytes());
                    } else {
                        write(new Cmd(43).s((Short) m.field(0)).s((Short) m.field(1)).b(11)
                                .u("меню " + m.field(3) + ": " + m.field(4)).b(0).toBytes());
                    }
                    break;
                case 119: resource((Byte) m.field(0), (String) m.field(1)); break;
                default: break;
            }
        }

        /** Links name what to do; any other link gets the reply screen that shows it. */
        void link(String link, Message m) throws IOException {
            String arg = link.indexOf(':') > 0 ? link.substring(link.indexOf(':') + 1) : "";
            if (link.startsWith("go:")) {
                show(Integer.parseInt(arg), false);
            } else if (link.equals("back")) {
                int previous = history.isEmpty() ? HOME : history.pop();
                current = 0;
                show(previous, false);
            } else if (link.startsWith("release:")) {
                built.remove(Integer.parseInt(arg));
                history.remove(Integer.parseInt(arg));
                write(new Cmd(30).s(Integer.parseInt(arg)).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("redirect")) {
                write(new Cmd(28).u(redirect != null ? redirect : "127.0.0.1:" + getPort()).toBytes());
            } else if (link.equals("dialog")) {
                write(new Cmd(14).s(701).s(Screens.BUTTON).u("<font color=\"ffffff\">Выберите</font>").b(2).b(1).u("Первый").b(2).u("Второй").toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("msgbox")) {
                write(new Cmd(14).s(702).s(Screens.BUTTON).u("<font color=\"ffffff\">Сообщение сервера</font>").b(0).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("popup")) {
                write(new Cmd(44).u("tip").s(0).s(0).b(10).b(80).s(current).b(1).u("Всплывающая подсказка").toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("popup:off")) {
                write(new Cmd(45).u("tip").toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("download")) {
                int size = (int) Files.size(files.resolve("download.txt"));
                write(new Cmd(15).s(0).s(0).s(0).s(0).u("download.txt").i(size).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("loc:on")) {
                write(new Cmd(47).b(1).i(0).i(0).b(1).b(1).b(1).i(0).i(0).i(0).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("loc:off")) {
                write(new Cmd(47).b(3).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("snippet")) {
                write(new Cmd(42).s(SCRIPT).u(text("scripts/snippet.txt")).b(0).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("members")) {
                write(new Cmd(43).s(CHAT).s(501).b(2).s(1).l(3).i(3).u("Вера").b(0).toBytes());
                write(new Cmd(43).s(CHAT).s(501).b(3).s(1).l(2).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("echo")) {
                write(new Cmd(32).u("echo:" + m.field(0)).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("list")) {
                write(new Cmd(10).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("props")) {
                write(new Cmd(40).b(2).u("java.vendor").u("missing.key").toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("reslist")) {
                write(new Cmd(34).b(1).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("check")) {
                write(new Cmd(36).b(1).u("red.png").toBytes());
                write(new Cmd(46).u("red.png").toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("param")) {
                write(new Cmd(12).s(5).u("сохранено").toBytes());
                write(new Cmd(13).s(5).toBytes());
                write(new Cmd(26).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("edits")) {
                for (Cmd edit : Screens.edits()) write(edit.toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("forget")) {
                write(new Cmd(11).u("red.png").toBytes());
                write(new Cmd(35).b(2).u("click.wav").toBytes());
                write(new Cmd(18).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("hosts")) {
                write(new Cmd(50).i(0x7F000001).i(0x7F000001).i(0x7F000001).i(0x7F000001).i(getPort()).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("sound")) {
                write(new Cmd(25).u("click.wav").toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("keepalive:off")) {
                write(new Cmd(31).b(0).l(0).toBytes());
                write(new Cmd(9).toBytes());
            } else if (link.equals("exit")) {
                write(new Cmd(17).toBytes());
            } else {
                reply(m);
            }
        }

        /** Rebuilds and shows the reply screen, which lists what the message carried. */
        void reply(Message m) {
            lastReply = m;
            show(REPLY, true);
        }

        /** Answers a resource request (119) with the file under files/<type folder>/. */
        void resource(int type, String name) throws IOException {
            if (type < 1 || type > 6) return;
            Path file = files.resolve(FOLDERS[type]).resolve(name).normalize();
            if (!file.startsWith(files.resolve(FOLDERS[type]))) return;
            if (type == 4) file = file.resolveSibling(file.getFileName() + ".png");
            if (type == 5) file = file.resolveSibling(file.getFileName() + ".txt");
            if (!Files.isRegularFile(file)) return;
            byte[] data = Files.readAllBytes(file);
            switch (type) {
                case 1: write(new Cmd(3).u(name).b(1).b(0).blob(data).toBytes()); break;
                case 2: write(new Cmd(33).u(name).u(name).b(1).b(0).blob(data).toBytes()); break;
                case 3: write(new Cmd(41).b(3).u(name).u(new String(data, StandardCharsets.UTF_8)).toBytes()); break;
                case 4: write(Screens.font(name, data, text(FOLDERS[4] + "/" + name + ".txt").trim()).toBytes()); break;
                case 5: write(Screens.smile(name, new String(data, StandardCharsets.UTF_8)).toBytes()); break;
                default: write(new Cmd(41).b(6).u(name).b(1).blob(data).toBytes()); break;
            }
        }
    }

    /** A text file under files/, as UTF-8. */
    String text(String path) throws IOException {
        return new String(Files.readAllBytes(files.resolve(path)), StandardCharsets.UTF_8);
    }

    /** The screen script of the SCRIPT screen (files/scripts/screen.txt). */
    String screenScript() {
        try {
            return text("scripts/screen.txt");
        } catch (IOException e) {
            return "";
        }
    }
}
