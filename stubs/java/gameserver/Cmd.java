// Stand-in helper for the game server: builds one server command (or a sub-command) in the client's wire layout.
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Big-endian bytes as the client's PacketReader reads them: a command byte, then its fields with no
 * length framing. Sub-commands (screen widgets) are built the same way and put into their parent with
 * {@link #add(Cmd)}.
 */
public final class Cmd {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /** Starts empty (a record inside a command, such as a menu entry). */
    public Cmd() {
    }

    /** Starts with the command or sub-command byte. */
    public Cmd(int op) {
        b(op);
    }

    public Cmd b(int v) {
        try {
            out.writeByte(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public Cmd s(int v) {
        return b(v >> 8).b(v);
    }

    public Cmd i(int v) {
        return s(v >> 16).s(v);
    }

    public Cmd l(long v) {
        return i((int) (v >> 32)).i((int) v);
    }

    public Cmd u(String v) {
        try {
            out.writeUTF(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** An int length, then the bytes. */
    public Cmd blob(byte[] data) {
        return i(data.length).raw(data);
    }

    public Cmd raw(byte[] data) {
        bytes.write(data, 0, data.length);
        return this;
    }

    public Cmd add(Cmd child) {
        return raw(child.toBytes());
    }

    public byte[] toBytes() {
        return bytes.toByteArray();
    }
}
