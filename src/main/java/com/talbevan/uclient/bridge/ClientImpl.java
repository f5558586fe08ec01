/*
 * Keeps one TCP session with a server chosen by start: a background thread connects with a
 * 20-second timeout, sends a handshake built from the handler's version bytes and display size,
 * then reads one command byte at a time and lets a PacketReader decode each payload for the
 * CommandHandler. Outgoing messages are written from caller threads through the DataPacketWriter
 * that run creates once connected, so transmit methods have nothing to write to before that point.
 * The reader thread and callers share the volatile fields stopped, closing, socket and out. Errors
 * from either side go through reportError, while closeSocket sets closing so that the failure it
 * causes in the blocked read is only logged.
 */
package com.talbevan.uclient.bridge;

import android.util.Log;

import com.talbevan.uclient.bridge.io.DecodingInputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * Connects to one server per start call and runs the read loop on its own thread, dispatching
 * one-byte command codes to a PacketReader. The transmit methods run on caller threads and write
 * through out. Each one passes an IOException to reportError instead of throwing it.
 */
public final class ClientImpl implements ClientSender, Runnable
{
    /**
     * Replaced by each run with the socket it opens. closeSocket closes whatever is current, and
     * run's SocketException handler compares it with its own local socket to tell whether a newer
     * run has taken over.
     */
    private volatile Socket socket;
    /**
     * Set by start and used by both threads: connection events and wait-dialog calls go straight
     * to it, and decoded commands reach it through PacketReader.
     */
    private volatile CommandHandler listener;
    /**
     * Created by run right after connect, over the new socket's output stream; it is null until
     * the first connect succeeds.
     */
    private volatile DataPacketWriter out;
    /**
     * True whenever no session is live. It starts true, run clears it only after the handshake and
     * sendClientInfo, and markStopped, closeSocket, handleDisconnect and commands 17 and 28 set it
     * again. The read loop checks it only between commands.
     */
    private volatile boolean stopped = true;
    /**
     * Set only by closeSocket and cleared at the start of each run; while it is set, reportError
     * logs without telling the handler.
     */
    private volatile boolean closing;

    /**
     * Written by start before Thread.start, which makes them visible to the new thread without
     * volatile.
     */
    private String host;
    private int port;

    /**
     * Logs the error and, unless a deliberate close is under way, marks the connection stopped and
     * tells the handler. Requires start to have set the listener.
     */
    private void reportError(String message, Throwable e) {
        Log.e("Client", message, e);
        if (!closing) handleDisconnect();
    }

    /**
     * onConnectionError(false) signals a lost connection. A failed connect in run() sends
     * onConnectionError(true) instead.
     */
    private void handleDisconnect () {
        stopped = true;
        listener.onConnectionError(false);
    }

    /**
     * Nothing is prepared here: start supplies the handler and address, and run builds the socket
     * and writer.
     */
    public ClientImpl (){}

    @Override
    public final String getEndpoint() {
        // Before start this gives "null:0".
        return host + ":" + port;
    }

    @Override
    public final void transmitLocation(double latitude, double longitude, double altitude, float speed, int satelliteCount, float accuracy, float bearing, long time) {
        try {
            out.writeSnapshot(latitude, longitude, altitude, speed, satelliteCount, accuracy, bearing, time);
        } catch (IOException e) {
            reportError("transmitLocation", e);
        }
    }

    @Override
    public final void transmitLocationStatus(int status) {
        try{
            out.writeByteCode(status);
        }
        catch(IOException e){
            reportError("transmitLocationStatus", e);
        }
    }

    @Override
    public final void transmitActionMessageBox(int i, int j) {
        // The wait dialog is shown before the write, so it shows even if the write then
        // fails.
        listener.showWaitDialog();
        try{
            out.writeSmallPair(i, j);
        }
        catch(IOException e){
            reportError("transmitActionMessageBox", e);
        }
    }

    @Override
    public final void transmitActionMenu(int screenId, int parentMenuId, int itemId) {
        try{
            out.writeShortTripleFlag(screenId, parentMenuId, itemId);
        }
        catch(IOException e){
            reportError("transmitActionMenu", e);
        }
    }

    @Override
    public final void transmitDisplaySize(int width, int height, int colorCount, int rms_images) {
        try{
            out.writeShortQuad(width, height, colorCount, rms_images);
        }
        catch(IOException e){
            reportError("transmitDisplaySize", e);
        }
    }

    @Override
    public final void transmitChatCommandMenuPressed(int chatId, int categoryId, int ownerId, int menuId, long timestamp, String value) {
        try{
            // Arguments go to the writer in declared order; ClientSender names the same positions
            // commandId, userId, ownerId and categoryId.
            out.writeTimedEvent(chatId, categoryId, ownerId, menuId, timestamp, value);
        }
        catch(IOException e){
            reportError("transmitChatCommandMenuPressed", e);
        }
    }

    @Override
    public final void transmitActionTextfield(int screenId, int fieldId, String value) {
        try{
            out.writeShortString(screenId, fieldId, value);
        }
        catch(IOException e){
            reportError("transmitActionTextfield", e);
        }
    }

    @Override
    public final void transmitActionCheckbox(int screenId, int checkboxId, boolean active) {
        // As with the message box, the dialog is shown before writing; run hides it again when
        // command 9 arrives.
        listener.showWaitDialog();
        try{
            out.writeShortFlag(screenId, checkboxId, active);
        }
        catch(IOException e){
            reportError("transmitActionCheckbox", e);
        }
    }

    @Override
    public final void transmitPhotoData(int listId, InputStream in, int length) {
        try{
            out.writeStreamEntry(listId, in, length);
        }
        catch(IOException e){
            reportError("transmitPhotoData", e);
        }
    }

    @Override
    public final void transmitResourceGet(int resourceId, String path) {
        try {
            out.writeByteString(resourceId, path);
        } catch (IOException e) {
            reportError("transmitResourceGet", e);
        }
    }

    @Override
    public final void transmitFileBrowserData(int listId, String key, InputStream in, int length) {
        try {
            out.writeNamedStream(listId, key, in, length);
        } catch (IOException e) {
            reportError("transmitFileBrowserData", e);
        }
    }

    @Override
    public final void transmitResourceState(int resourceId, String id, boolean exists) {
        try {
            out.writeNamedFlag(resourceId, id, exists);
        } catch (IOException e) {
            reportError("transmitResourceState", e);
        }
    }

    @Override
    public final void transmitScriptData(int formId, List<Integer> objectIds, List<Object> values) {
        try{
            out.writeListEntry(formId, objectIds, values);
        }
        catch(IOException e){
            reportError("transmitScriptData", e);
        }
    }

    @Override
    public final void transmitCheckboxData(int checkboxId, boolean active) {
        try {
            out.writeFlagEntry(checkboxId, active);
        } catch (IOException e) {
            reportError("transmitCheckboxData", e);
        }
    }

    @Override
    public final void transmitResourceList(int resourceId, String... ids) {
        try {
            out.writeStringArray(resourceId, ids);
        } catch (IOException e) {
            reportError("transmitResourceList", e);
        }
    }

    @Override
    public final void start(CommandHandler handler, String host, int port) {
        // The fields are set before the thread starts. A reader thread from an earlier call is not
        // stopped here and keeps running until its own loop ends.
        listener = handler;
        this.host = host;
        this.port = port;
        // run executes on this new thread, so start returns before the connection exists.
        Thread t = new Thread(this, "ClientImpl");
        t.start();
    }

    @Override
    public final void transmitEcho(String value) {
        try{
            out.writeText(value);
        }
        catch(IOException e){
            reportError("transmitEcho", e);
        }
    }

    @Override
    public final void transmitPlatformRequestAnswer(String id, String result) {
        try{
            out.writeStringPair(id, result);
        }
        catch(IOException e){
            reportError("transmitPlatformRequestAnswer", e);
        }
    }

    @Override
    public final void transmitGCMRegistrationId(String id, Map<String, String> properties) {
        try {
            out.writeMapEntry(id, properties);
        } catch (IOException e) {
            reportError("transmitGCMRegistrationId", e);
        }
    }

    @Override
    public final void transmitImageStatus(String id, boolean exists) {
        try{
            out.writeNamedBool(id, exists);
        }
        catch(IOException e){
            reportError("transmitImageStatus", e);
        }
    }

    @Override
    public final void transmitAppInfo(Map<String, String> map) {
        try {
            out.writeMap(map);
        } catch (IOException e) {
            reportError("transmitAppInfo", e);
        }
    }

    @Override
    public final void transmitRmsImages(String... images) {
        try {
            out.writeStrings(images);
        } catch (IOException e) {
            reportError("transmitRmsImages", e);
        }
    }

    @Override
    public final void transmitActionAnimationMark(int screenId, int keyframeIndex) {
        try {
            out.writeRefPair(screenId, keyframeIndex);
        } catch (IOException e) {
            reportError("transmitActionAnimationMark", e);
        }
    }

    @Override
    public final void transmitActionCombobox(int screenId, int comboboxId, int index) {
        listener.showWaitDialog();
        try{
            out.writeShortIntPair(screenId, comboboxId, index);
        }
        catch(IOException e){
            reportError("transmitActionCombobox", e);
        }
    }

    @Override
    public final void transmitChatCommandWriteNew(int chatId, int categoryId, String value) {
        try {
            out.writeShortTypedString(chatId, categoryId, value);
        } catch (IOException e) {
            reportError("transmitChatCommandWriteNew", e);
        }
    }

    @Override
    public final void transmitParam(int i, String s) {
        try {
            out.writeNullableString(i, s);
        } catch (IOException e) {
            reportError("transmitParam", e);
        }
    }

    @Override
    public final void transmitScriptAjax(int formId, List<Integer> objectIds, List<Object> values) {
        try {
            // Takes the same arguments as transmitScriptData but is written through
            // writeListEntryWithId.
            out.writeListEntryWithId(formId, objectIds, values);
        } catch (IOException e) {
            reportError("transmitScriptAjax", e);
        }
    }

    /**
     * Not declared in ClientSender, so only a caller holding a ClientImpl can use it; errors are
     * reported as in the other transmit methods.
     */
    public final void transmitGetImage(String s) {
        try{
            out.writeString(s);
        }
        catch(IOException e){
            reportError("transmitGetImage", e);
        }
    }

    @Override
    public final void transmitFileAcceptResult(String url, boolean accepted) {
        // Only an accepted file shows the wait dialog.
        if (accepted) listener.showWaitDialog();
        try{
            out.writeTextFlag(url, accepted);
        }
        catch(IOException e){
            reportError("transmitFileAcceptResult", e);
        }
    }

    @Override
    public final void transmitClientProperties(Map<String, String> map) {
        try {
            out.writeNullableMap(map);
        } catch (IOException e) {
            reportError("transmitClientProperties", e);
        }
    }

    @Override
    public final boolean isConnected() {
        // Reads only the flag: true from the end of the handshake until the next stop, with no
        // check of the socket itself.
        return !stopped;
    }

    @Override
    public final void markStopped() {
        // Only sets the flag. The loop notices it after the command it is reading, so a read
        // blocked on the socket keeps the thread and socket alive until the next byte arrives or
        // the socket is closed.
        stopped = true;
    }

    @Override
    public final void transmitRadioButtonData(int checkboxId, int index) {
        try {
            out.writeShortInt(checkboxId, index);
        } catch (IOException e) {
            reportError("transmitRadioButtonData", e);
        }
    }

    @Override
    public final void transmitActionPageGallery(int screenId, int photoId, int direction) {
        listener.showWaitDialog();
        try{
            out.writeShortTriplePacked(screenId, photoId, direction);
        }
        catch(IOException e){
            reportError("transmitActionPageGallery", e);
        }
    }

    @Override
    public final void transmitActionLink(int linkId, String link) {
        // links with these prefixes are handled on the client side and not sent to the server
        if(link.startsWith("sms\\") ||
            link.startsWith("web\\") ||
            link.startsWith("call\\") ||
            link.startsWith("fb\\login\\") ||
            link.startsWith("fb\\wall\\") ||
            link.startsWith("fb\\like\\") ||
            link.startsWith("checkout\\") ||
            link.startsWith("opts_menu\\") ||
            link.startsWith("screen\\") ||
            link.startsWith("flurry_ads\\") ||
            link.startsWith("market\\") ||
            link.startsWith("show_ads\\") ||
            link.startsWith("video_ad\\") ||
            link.startsWith("casino\\") ||
            link.startsWith("vk_invite\\"))
        {
            // In Java source "sms\\" is sms followed by one backslash, so a link such as sms\12345
            // matches. It is handed to runPlatformLink on the calling thread, with no wait dialog
            // and nothing written.
            listener.runPlatformLink(link);
        }
        else
        {
            // Every other link shows the dialog and goes out with its id through writeIntString.
            listener.showWaitDialog();
            try {
                out.writeIntString(linkId, link);
            } catch (IOException e) {
                reportError("transmitActionLink", e);
            }
        }
    }

    @Override
    public final void closeSocket() {
        // Before the first run has created a socket this does nothing, so stopped and closing keep
        // their values.
        if (socket!=null)
        {
            // Set before close. The reader blocked in in.read then gets a SocketException, finds
            // its socket still current and calls reportError, which sees closing and only logs.
            closing = true;
            try
            {
                socket.close();
            }
            catch(IOException e)
            {
                Log.e("Client", "Can't close socket!", e);
            }
            // Set even when close failed, because the catch does not rethrow, so isConnected turns
            // false either way.
            stopped = true;
        }
    }

    @Override
    public final void transmitActionButton(int screenId, int buttonId, int buttonStatus) {
        listener.showWaitDialog();
        try {
            out.writeShortTriple(screenId, buttonId, buttonStatus);
        } catch (IOException e) {
            reportError("transmitActionButton", e);
        }
    }

    @Override
    public final void transmitTextfieldData(int textboxId, String text) {
        try {
            out.writeStringEntry(textboxId, text);
        } catch (IOException e) {
            reportError("transmitTextfieldData", e);
        }
    }

    @Override
    public final void flush() {
        try{
            // Forwards to the writer; run itself calls flush only once, after the handshake.
            out.flush();
        }
        catch(IOException e){
            reportError("flush", e);
        }
    }

    @Override
    public final void transmitActionTabPanel(int screenId, int layoutId, int index) {
        // Shown before the write, like the other screen actions here; in this file, command 9 in
        // run is the path that hides it.
        listener.showWaitDialog();
        try {
            out.writeShortTripleAlt(screenId, layoutId, index);
        } catch (IOException e) {
            reportError("transmitActionTabPanel", e);
        }
    }

    /**
     * Also not declared in ClientSender. It writes through writeClose and does not touch the
     * socket or the stopped flag.
     */
    public final void transmitRmsFull() {
        try {
            out.writeClose();
        } catch (IOException e) {
            reportError("transmitRmsFull", e);
        }
    }

    @Override
    public final void transmitBoxData(int i, int j, int jj) {
        try {
            out.writeShortIntValue(i, j, jj);
        } catch (IOException e) {
            reportError("transmitBoxData", e);
        }
    }

    @Override
    public final void run() {
        // Declared outside the try so the finally can close whichever streams were opened.
        DataInputStream in = null;
        DataOutputStream out2 = null;
        // Reset on each run, so a reconnect through start does not inherit state from an earlier
        // close.
        stopped = true;
        closing = false;
        // Local as well: this run's finally closes its own socket, not that of a reconnect that
        // started in the meantime.
        Socket socket = this.socket = new Socket();
        // The constructor tries to resolve host here, on the reader thread. If resolution fails,
        // connect below throws and the failure reaches the handler as onConnectionError(true).
        InetSocketAddress socketaddress = new InetSocketAddress(host, port);
        // Start time of the attempt, used to pace failure reports.
        long st = System.currentTimeMillis();
        try {
            // Waits at most 20000 ms for the connection.
            socket.connect(socketaddress, 20000);
        } catch (IOException e) {
            // A connect refused after 200 ms sleeps a further 800 ms, so onConnectionError(true)
            // comes about one second after the attempt began; a failure after the full timeout
            // reports at once.
            long delta = System.currentTimeMillis() - st;
            if (delta < 1000) {
                try {
                    Thread.sleep(1000 - delta);
                } catch (InterruptedException e1) {
                }
            }
            // This return comes before the try, so the finally block does not run for a failed
            // connect.
            listener.onConnectionError(true);
            return;
        }
        try {
            // Every byte read from now on, command codes included, passes through this wrapper,
            // which commands 37, 38 and 39 control.
            DecodingInputStream din = new DecodingInputStream(socket.getInputStream());
            in = new DataInputStream(din);
            out2 = new DataOutputStream(socket.getOutputStream());
            // Turns true at the first command 2 and decides how end of stream is treated.
            boolean trailer = false;
            // Shares in with this loop, so each read method must consume exactly its command's
            // payload; otherwise the next byte taken as a command code is really payload.
            PacketReader r = new PacketReader(in, listener);
            // Published to the volatile field before the handshake; from here on, transmit methods
            // write to this socket.
            out = new DataPacketWriter(out2);
            byte t[] = listener.getVersion();
            int v[] = listener.getDisplaySize();
            // The handshake is four bytes from getVersion and four values from getDisplaySize, so
            // both arrays need at least four entries. It is flushed before the client info and
            // before stopped clears, so isConnected() turns true only afterwards.
            out.writeByteQuad(t[0], t[1], t[2], t[3]);
            out.writeShortQuad(v[0], v[1], v[2], v[3]);
            out.flush();
            // Runs on the reader thread after the handshake flush and before any command is read.
            listener.sendClientInfo();
            stopped = false;
            while (!stopped)
            {
                // read returns one byte as 0 to 255, or -1 at end of stream.
                int currentToken = in.read();
                // End of stream counts as a disconnect only after a code 2 block has arrived.
                // Before that, the handler gets retryConnection and is not told of a disconnect.
                if (currentToken == -1)
                {
                    if (trailer)
                    {
                        handleDisconnect();
                    } else
                    {
                        listener.retryConnection();
                    }
                    break;
                }
                // Codes are the decimal value of that byte. The cases that do not call r, such as
                // 9, 10, 17 and 37 to 39, read no further bytes.
                switch (currentToken)
                {
                    case 49:
                        r.readIdentifiedPacket();
                        break;

                    case 50:
                        r.readIntQuad();
                        break;

                    case 16:
                        r.readFileStream();
                        break;

                    case 3:
                        r.readUtfBlob();
                        break;

                    case 25:
                        r.readUtfValue();
                        break;

                    case 2:
                        r.readScreen();
                        // Set after readScreen returns, so only a completed code 2 payload makes a
                        // later end of stream count as a disconnect.
                        trailer = true;
                        break;

                    case 12:
                        r.readShortString();
                        break;

                    case 42:
                        r.readShortStringByte();
                        break;

                    case 13:
                        r.readShortSignal();
                        break;

                    case 14:
                        r.readShortArrayStrings();
                        break;

                    case 45:
                        r.readStringUpdate();
                        break;

                    case 19:
                        r.readShortCode();
                        break;

                    case 35:
                        r.readByteString();
                        break;

                    case 36:
                        r.readByteStringPair();
                        break;

                    case 8:
                        r.readStringLine();
                        break;

                    case 33:
                        r.readSound();
                        break;

                    case 11:
                        r.readStringAlt();
                        break;

                    case 24:
                        r.readShortArrayAction();
                        break;

                    case 43:
                        r.readChatListUpdate();
                        break;

                    case 41:
                        r.readDispatchedPayload();
                        break;

                    case 40:
                        r.readStringArray();
                        break;

                    case 29:
                        r.readIndexedPairs();
                        break;

                    case 23:
                        r.readTripleStr();
                        break;

                    case 34:
                        r.readByteCommand();
                        break;

                    case 46:
                        r.readStringNotice();
                        break;

                    case 5:
                        r.readPairWithTrue();
                        break;

                    case 6:
                        r.readPairWithFalse();
                        break;

                    case 18:
                        r.readEmptyEvent();
                        break;

                    case 28:
                        r.readStringDelta();
                        // The loop ends after this payload. The finally closes the streams and
                        // socket, and the handler gets neither a disconnect nor a retry.
                        stopped = true;
                        break;

                    case 38:
                        // Turns the wrapper's decoding off for the bytes that follow, including
                        // the next command code; 39 turns it back on.
                        din.setEnabled(false);
                        break;

                    case 39:
                        din.setEnabled(true);
                        break;

                    case 4:
                        r.readShortPairAction();
                        break;

                    case 20:
                        r.readTwoShorts();
                        break;

                    case 47:
                        r.readLocationTracker();
                        break;

                    case 31:
                        r.readByteLong();
                        break;

                    case 44:
                        r.readWidget();
                        break;

                    case 7:
                        r.readAnimationUpdate();
                        break;

                    case 1:
                        r.readShortOnly();
                        break;

                    case 22:
                        r.readStyle();
                        break;

                    case 15:
                        r.readSixFields();
                        break;

                    case 10:
                        // Handled by the handler directly, with no payload.
                        listener.listImages();
                        break;

                    case 30:
                        r.readScreenRelease();
                        break;

                    case 17:
                        // Stopped is set before exit, so the loop ends once the handler
                        // returns.
                        stopped = true;
                        listener.exit();
                        break;

                    case 9:
                        // This hides the handler's wait dialog, and the loop
                        // continues.
                        listener.hideWaitDialog();
                        break;

                    case 37:
                        // Resets the wrapper's decoder before the next byte is read.
                        din.resetDecoder();
                        break;

                    case 27:
                        r.readIndexedStrings();
                        break;

                    case 21:
                        r.readDecorator();
                        break;

                    case 32:
                        r.readStringCommand();
                        break;

                    case 26:
                        r.readEmptyCommand();
                        break;

                    case 48:
                        r.readOptionUpdate();
                        break;

                    case 119:
                        // The codes are not contiguous: this one lies well above 49, the next
                        // highest code handled.
                        r.readScreenMenu();
                        break;

                    default:
                        // Reported as a lost connection by the IOException handler below.
                        throw new IOException(
                            (new StringBuilder("Received unknown command: ")).append(currentToken).toString());
                }
            }
        } catch (UnknownHostException e) {
            reportError("Unknown host!", e);
        } catch (SocketException e) {
            // Once a reconnect has replaced this run's socket, its close was deliberate even though
            // the new run has cleared closing.
            if (socket == this.socket) reportError("SocketException!", e);
        } catch (IOException e) {
            // Also reached for read errors inside r that surface as IOException, for the
            // unknown-command exception and for a failed handshake write. In each case reportError
            // calls onConnectionError(false) unless closeSocket set closing.
            reportError("Exception!", e);
        } finally {
            if (in != null) {
                try {
                    // Each close has its own catch, so a failure on one stream does not skip the
                    // socket close.
                    in.close();
                } catch (IOException e1) {
                    Log.e("Client", "Can't close input stream!", e1);
                }
            }
            if (out2 != null) {
                try {
                    out2.close();
                } catch (IOException e1) {
                    Log.e("Client", "Can't close output stream!", e1);
                }
            }
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch(IOException e)
                {
                    Log.e("Client", "Can't close socket!", e);
                }
            }
        }
    }
}
