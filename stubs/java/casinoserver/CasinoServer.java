/*
 * Stand-in for the casino's game server (game-server.example:5001, obvovia TCP protocol) and its HTTP
 * file host (downloads.example:90). The real servers can't be had; this one speaks the same entities
 * through the project's own ParserManager, plays a plain 5-reel slot and double game of its own, and
 * serves the placeholder textures under stubs/files.
 */
package casinoserver;

import com.obvovia.serialize.MarshalingConfig;
import com.obvovia.serialize.ParserManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talbevan.casinosdk.net.command.GameAuthorizationRequest;
import com.talbevan.casinosdk.net.command.GameAuthorizationResponse;
import com.talbevan.casinosdk.net.command.ThemeData;
import com.talbevan.casinosdk.net.command.slot.SlotDrum;
import com.talbevan.casinosdk.net.command.slot.SlotEnterRequest;
import com.talbevan.casinosdk.net.command.slot.SlotEnterResponse;
import com.talbevan.casinosdk.net.command.slot.SlotSpinRequest;
import com.talbevan.casinosdk.net.command.slot.SlotSpinResponse;
import com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest;
import com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameResponse;
import com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardRequest;
import com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardResponse;
import com.talbevan.casinosdk.net.file.FileNamesRequest;
import com.talbevan.casinosdk.net.file.FileNamesResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

public class CasinoServer implements Closeable {
    public static final String FILE_PREFIX = "casino";
    /** the client's 21 lines (FiveLinesFactory): a row per reel, 0 = top */
    static final String[] LINES = {"11111", "00000", "22222", "01210", "21012", "10001", "12221", "00122", "22100",
            "12101", "10121", "01110", "21112", "01010", "21212", "11011", "11211", "00200", "22022", "02220", "20002"};
    /** pay per coin for 3, 4 and 5 equal symbols from the left, by symbol id (slots_help_egypt.png shows it) */
    static final int[][] PAYS = {{2, 5, 20}, {2, 5, 20}, {3, 8, 30}, {3, 8, 30}, {5, 15, 50}, {5, 15, 50},
            {10, 30, 100}, {20, 50, 200}};
    static final int REEL_LENGTH = 20;

    /** authorization state sent to the client: 1 = ok, 11 = server unavailable */
    public volatile int authorizationState = 1;
    public volatile int credits = 1000;
    public volatile int money = 12345;
    /** ms before the double game's pick is answered */
    public volatile int pickDelay;

    private final Random random;
    private final List<List<Byte>> reels = new ArrayList<List<Byte>>();
    private final Path files = Path.of("stubs/files");
    private final List<Socket> sockets = new ArrayList<Socket>();
    private ServerSocket serverSocket;
    private HttpServer httpServer;

    public CasinoServer(long seed) {
        random = new Random(seed);
        for (int i = 0; i < 5; i++) {
            List<Byte> reel = new ArrayList<Byte>();
            for (int j = 0; j < REEL_LENGTH; j++) {
                reel.add((byte) random.nextInt(PAYS.length));
            }
            reels.add(reel);
        }
    }

    /** Binds both ports, waiting while another build's server still holds them. */
    public CasinoServer start() throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                InetAddress loopback = InetAddress.getLoopbackAddress();
                serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(loopback, 5001));
                httpServer = HttpServer.create(new InetSocketAddress(loopback, 90), 0);
                break;
            } catch (BindException e) {
                close();
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(500);
            }
        }
        httpServer.createContext("/", this::serveFile);
        httpServer.start();
        Thread acceptor = new Thread(this::accept, "casino-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    @Override
    public void close() {
        try {
            if (serverSocket != null) serverSocket.close();
            synchronized (sockets) {
                for (Socket socket : sockets) socket.close();
            }
        } catch (IOException ignored) {
        }
        if (httpServer != null) httpServer.stop(0);
    }

    private void accept() {
        try {
            while (true) {
                final Socket socket = serverSocket.accept();
                synchronized (sockets) {
                    sockets.add(socket);
                }
                Thread session = new Thread(() -> serve(socket), "casino-session");
                session.setDaemon(true);
                session.start();
            }
        } catch (IOException closed) {
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = files.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (file.startsWith(files) && Files.isRegularFile(file)) {
            byte[] bytes = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** One client connection: each request entity is answered by its response entity. */
    private void serve(Socket socket) {
        ParserManager parserManager = new ParserManager(new MarshalingConfig()).initialize();
        for (Class<?> c : new Class<?>[]{GameAuthorizationRequest.class, GameAuthorizationResponse.class,
                FileNamesRequest.class, FileNamesResponse.class, SlotEnterRequest.class, SlotEnterResponse.class,
                SlotSpinRequest.class, SlotSpinResponse.class, SlotDoubleGameRequest.class, SlotDoubleGameResponse.class,
                SlotDoubleGameSelectCardRequest.class, SlotDoubleGameSelectCardResponse.class}) {
            parserManager.initializeClass(c);
        }
        Game game = new Game();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            while (true) {
                Object response = game.answer(parserManager.readStream(in));
                parserManager.write(response.getClass(), out, response);
                out.flush();
            }
        } catch (Exception closed) {
        }
        synchronized (sockets) {
            sockets.remove(socket);
        }
    }

    /** the client connections still open */
    public int connections() {
        synchronized (sockets) {
            return sockets.size();
        }
    }

    static List<Byte> bytes(int... values) {
        List<Byte> list = new ArrayList<Byte>();
        for (int value : values) list.add((byte) value);
        return list;
    }

    /** One player's slot and double game; balances are the server's. */
    class Game {
        int stake;
        int dealerCard;

        Object answer(Object request) throws Exception {
            if (request instanceof SlotDoubleGameSelectCardRequest) Thread.sleep(pickDelay);
            synchronized (CasinoServer.this) {
                if (request instanceof GameAuthorizationRequest) return authorize();
                if (request instanceof FileNamesRequest) return fileNames();
                if (request instanceof SlotEnterRequest) return enter();
                if (request instanceof SlotSpinRequest) return spin((SlotSpinRequest) request);
                if (request instanceof SlotDoubleGameRequest) return play((SlotDoubleGameRequest) request);
                return selectCard((SlotDoubleGameSelectCardRequest) request);
            }
        }

        GameAuthorizationResponse authorize() {
            GameAuthorizationResponse response = new GameAuthorizationResponse();
            response.setState(authorizationState);
            if (authorizationState == 1) {
                response.setCredits(credits);
                response.setMoney(money);
                ThemeData themeData = new ThemeData();
                themeData.setFilePrefix(FILE_PREFIX);
                response.setThemeData(themeData);
            } else {
                response.setMessage("Server is unavailable");
            }
            return response;
        }

        FileNamesResponse fileNames() throws IOException {
            Path dir = files.resolve(FILE_PREFIX);
            List<String> names = new ArrayList<String>();
            List<Long> sizes = new ArrayList<Long>();
            try (Stream<Path> paths = Files.walk(dir)) {
                for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
                    names.add(dir.relativize(path).toString().replace(File.separatorChar, '/'));
                    sizes.add(Files.size(path));
                }
            }
            FileNamesResponse response = new FileNamesResponse();
            response.setFileNames(names);
            response.setFileSizes(sizes);
            return response;
        }

        SlotEnterResponse enter() {
            SlotEnterResponse response = new SlotEnterResponse();
            response.setState((byte) 1);
            response.setCurrentCreditBalance(credits);
            response.setCurrentMoneyBalance(money);
            response.setMaxBet(500);
            response.setMaxCountBet(LINES.length);
            response.setDoubleGame(true);
            List<SlotDrum> drums = new ArrayList<SlotDrum>();
            for (List<Byte> reel : reels) {
                SlotDrum drum = new SlotDrum();
                drum.setSymbolId(reel);
                drums.add(drum);
            }
            response.setDrums(drums);
            return response;
        }

        /** Stops each reel at random; line n pays when its first symbols from the left are equal. */
        SlotSpinResponse spin(SlotSpinRequest request) {
            int bet = request.getBet();
            int lines = request.getBetCount();
            int[] stops = new int[reels.size()];
            List<Byte> positions = new ArrayList<Byte>();
            for (int i = 0; i < stops.length; i++) {
                stops[i] = random.nextInt(REEL_LENGTH);
                positions.add((byte) stops[i]);
            }
            List<Byte> played = bytes(0);
            int win = 0;
            boolean paid = bet > 0 && lines > 0 && bet * lines <= credits;
            if (paid) {
                credits -= bet * lines;
                for (int line = 0; line < lines; line++) {
                    int first = symbol(stops, line, 0);
                    int count = 1;
                    while (count < 5 && symbol(stops, line, count) == first) count++;
                    if (count >= 3) {
                        int lineWin = PAYS[first][count - 3] * bet;
                        win += lineWin;
                        played.set(0, (byte) (played.get(0) + 1));
                        played.addAll(bytes(line, (1 << count) - 1, lineWin >> 24, lineWin >> 16, lineWin >> 8, lineWin));
                    }
                }
                credits += win;
                stake = win;
            }
            SlotSpinResponse response = new SlotSpinResponse();
            response.setState((byte) (paid ? 1 : 0));
            response.setCurrentPosition(positions);
            response.setPlayedLines(played);
            response.setWinCredits(win);
            response.setCurrentCreditBalance(credits);
            response.setCurrentMoneyBalance(money);
            return response;
        }

        /** The symbol that the client shows on a line's row of a reel: rows are stop-1, stop, stop+1. */
        int symbol(int[] stops, int line, int reel) {
            int row = LINES[line].charAt(reel) - '0';
            return reels.get(reel).get((stops[reel] + row - 1 + REEL_LENGTH) % REEL_LENGTH);
        }

        /** Playing stakes the last win and deals the dealer's card; declining keeps the win. */
        SlotDoubleGameResponse play(SlotDoubleGameRequest request) {
            SlotDoubleGameResponse response = new SlotDoubleGameResponse();
            response.setCards(new ArrayList<Byte>());
            if (request.isPlayDoubleGame() && stake > 0) {
                credits -= stake;
                dealerCard = 1 + random.nextInt(52);
                response.setCards(bytes(dealerCard));
                response.setState(1);
            }
            return response;
        }

        /** The picked card (1..4) wins twice the stake when its rank beats the dealer's, else the stake is lost. */
        SlotDoubleGameSelectCardResponse selectCard(SlotDoubleGameSelectCardRequest request) {
            int picked = request.getCard();
            List<Byte> cards = bytes(dealerCard);
            while (cards.size() < 5) {
                byte card = (byte) (1 + random.nextInt(52));
                if (!cards.contains(card)) cards.add(card);
            }
            int win = (cards.get(picked) - 1) % 13 > (dealerCard - 1) % 13 ? stake * 2 : 0;
            credits += win;
            stake = win;
            SlotDoubleGameSelectCardResponse response = new SlotDoubleGameSelectCardResponse();
            response.setCards(cards);
            response.setCard((byte) picked);
            response.setWinCredits(win);
            response.setCurrentCreditBalance(credits);
            response.setCurrentMoneyBalance(money);
            return response;
        }
    }
}
