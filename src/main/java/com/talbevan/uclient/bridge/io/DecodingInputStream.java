package com.talbevan.uclient.bridge.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the incoming command stream. It starts switched off and passes bytes through unchanged.
 * While on (command 39), each byte is XORed with a one-byte counter that starts at 0 and grows by
 * one, modulo 256, for every byte read while on; off (command 38) keeps the counter and reset
 * (command 37) sets it back to 0. A server encodes the same way: the bytes it sends after its 39
 * are XORed with 0, 1, 2, ...
 */
public final class DecodingInputStream extends FilterInputStream {
    private boolean enabled;
    private int counter;

    public DecodingInputStream(InputStream in) {
        super(in);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void resetDecoder() {
        counter = 0;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b < 0 || !enabled) {
            return b;
        }
        return (b ^ counter++) & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        if (enabled) {
            for (int i = offset; i < offset + n; i++) {
                buffer[i] ^= counter++;
            }
        }
        return n;
    }
}
