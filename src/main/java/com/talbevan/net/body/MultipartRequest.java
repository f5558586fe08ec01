/*
 * Builds a multipart/form-data body from the text fields, followed by one file part. applyHeaders
 * must run before writeBody, because it creates the boundary and sets the Content-Type header.
 * Called the other way round, writeBody fails on the null boundary. HttpExecutor calls them in the
 * required order.
 */
package com.talbevan.net.body;

import com.talbevan.net.HttpRequest;
import com.talbevan.net.TransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class MultipartRequest extends HttpRequest {
    private final Map<String, String> formFields = new HashMap<String, String>();
    private final File file;
    private final String fieldName;
    private final String mimeType;
    /**
     * Set only in applyHeaders, and both the header and the body delimiters use it.
     */
    private String boundary;
    private TransferListener listener;

    /**
     * These are ASCII characters, so the platform charset gives the same bytes.
     */
    private static final byte[] CRLF = "\r\n".getBytes();
    private static final byte[] dashes = "--".getBytes();


    public MultipartRequest(String url, File file, String fieldName, String mimeType) {
        super(url);
        this.file = file;
        this.fieldName = fieldName;
        this.mimeType = mimeType;
    }


    @Override
    public final void writeBody(OutputStream os) throws IOException {
        byte[] boundary = this.boundary.getBytes();
        if (formFields.size() > 0) {
            for (Map.Entry<String, String> entry : formFields.entrySet()) {
                String name = entry.getKey(), value = entry.getValue();
                // Each field part is "--boundary", CRLF, a disposition header, a blank line, the
                // value, then CRLF.
                os.write(dashes);
                os.write(boundary);
                os.write(CRLF);
                writeString(os, "Content-Disposition: form-data; name=\"");
                writeString(os, name);
                writeString(os, "\"");
                os.write(CRLF);
                os.write(CRLF);
                writeString(os, value);
                os.write(CRLF);
            }
        }

        // The file part always follows the fields and carries the file name and the given MIME
        // type.
        os.write(dashes);
        os.write(boundary);
        os.write(CRLF);
        writeString(os, "Content-Disposition: form-data; name=\"");
        writeString(os, fieldName);
        writeString(os, "\"; filename=\"");
        writeString(os, file.getName());
        writeString(os, "\"");
        os.write(CRLF);
        writeString(os, "Content-Type: ");
        writeString(os, mimeType);
        os.write(CRLF);
        os.write(CRLF);

        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until the count reaches the length taken at the start,
            // e.g. a 10000-byte file goes as 4096, 4096 and 1808.
            long total = 0, length = file.length();
            while (total < length) {
                int read = fis.read(buffer, 0, buffer.length);
                total += read;
                os.write(buffer, 0, read);
            }
        } finally {
            fis.close();
        }

        // The CRLF ends the file data, then "--boundary--" closes the whole body.
        os.write(CRLF);
        os.write(dashes);
        os.write(boundary);
        os.write(dashes);
        os.write(CRLF);
        os.write(CRLF);
        // The stream is flushed but not closed.
        os.flush();
    }

    private static void writeString(OutputStream os, String str)
            throws IOException {
        // Text goes out as UTF-8 regardless of platform charset.
        os.write(str.getBytes("UTF-8"));
    }

    public final void addField(String name, String value) {
        // A HashMap backs the fields, so a repeated name overwrites the earlier value and part
        // order is not fixed.
        formFields.put(name, value);
    }

    @Override
    public final void applyHeaders(HttpURLConnection conn) {
        // super runs first so that the multipart Content-Type set below replaces any content type
        // given through setContentType.
        super.applyHeaders(conn);

        // The boundary is the current time in milliseconds written as hex, e.g. 1000000 gives
        // "f4240".
        String boundary = Long.toHexString(System.currentTimeMillis());
        this.boundary = boundary;
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
    }
}
