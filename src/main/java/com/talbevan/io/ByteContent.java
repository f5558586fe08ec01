/*
 * Reads an HTTP response body into a byte array through an 8 KB buffered stream, copying each
 * chunk into a growing ByteArrayOutputStream until end of stream; getData returns that array, or
 * null before readBody has run.
 */
package com.talbevan.io;

import com.talbevan.net.HttpResponseHandler;
import com.talbevan.net.TransferListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteContent extends HttpResponseHandler {
	private final int bufferSize = 8192;
	private byte[] data;
	private TransferListener callback;

	@Override
	public final void readBody(InputStream input) throws IOException {
		input = new BufferedInputStream(input, bufferSize);
		byte[] buf = new byte[bufferSize];
		ByteArrayOutputStream bo = new ByteArrayOutputStream(bufferSize);
		int count;
		if (callback != null) {
			TransferListener listener = callback;
		}
		while ((count = input.read(buf)) != -1) {
			bo.write(buf, 0, count);
			if (callback != null) {
				TransferListener listener = callback;
			}
		}
		// Each call replaces any data from an earlier read.
		data = bo.toByteArray();
	}

	public final byte[] getData() {
		return data;
	}
	
}
