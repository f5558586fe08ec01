package com.talbevan.io;

import com.talbevan.net.HttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads whole response to string
 */
public final class TextContent extends HttpResponseHandler {
	private StringBuilder sb = new StringBuilder();

	@Override
	public final void readBody(InputStream input) throws IOException {
		// The server sends UTF-8, whatever the platform default charset is.
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
		String line;
		// readLine strips "\n", "\r" or "\r\n", so every line, the last included, ends with a
		// single '\n' in the result.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
			sb.append('\n');
		}
	}
	
	public final String getText() {
		return sb.toString();
	}
}
