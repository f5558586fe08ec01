package com.talbevan.net.body;

import com.talbevan.net.HttpRequest;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class RawBodyRequest extends HttpRequest {
    private final String body;

    public RawBodyRequest(String url, String body) {
        super(url);
        this.body = body;
    }

    @Override
    public final void writeBody(OutputStream stream)
            throws IOException {
        // A null or empty body writes nothing. Otherwise the text goes as UTF-8, and close() also
        // closes the stream.
        if (body != null && body.length() > 0) {
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(stream, "UTF-8"));
            writer.write(body);
            writer.close();
        }
    }
}
