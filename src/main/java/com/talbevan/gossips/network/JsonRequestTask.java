/*
 * Runs one HTTP request off the UI thread, then on the UI thread parses the body as a Response and
 * routes it to one of three callback methods. A 200 with a JSON body goes to onSuccess, or to
 * onResult when the server marks it failed. A 200 with a non-JSON body, or any other status, goes
 * to onError. The Date header, when present and parseable, is recorded as dateMillis.
 */
package com.talbevan.gossips.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbevan.android.LocalizedDateFormat;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.io.TextContent;
import com.talbevan.net.HttpExecutor;
import com.talbevan.net.HttpConnectionConfigurator;
import com.talbevan.net.HttpRequest;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonRequestTask extends AsyncTask {

	/**
	 * A fixed US locale lets English day and month names parse whatever the device locale is. The
	 * instance is static and shared by every task.
	 */
	private static final LocalizedDateFormat DATE_FORMAT = new LocalizedDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);

	private HttpExecutor client;

	private HttpConnectionConfigurator request;

	private ApiCallback callback;

	public JsonRequestTask(HttpExecutor client, HttpConnectionConfigurator request, ApiCallback callback) {
		this.client = client;
		this.request = request;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		HttpRequest rq = (HttpRequest) params[0];
		String message = "Request URL: " + rq.getUrl();
		GossipsApp.onTrace();
		TextContent content = new TextContent();
		client.execute(request, rq, content);
		return content;
	}

	@Override
	protected final void onPostExecute(Object result) {
		TextContent content = (TextContent) result;
		int statusCode = content.getResponseCode();
		String statusText = content.getResponseMessage();
		String message = "Response: " + statusCode + "/" + statusText;
		GossipsApp.onTrace();
		// With a null callback the request and trace still run, but all parsing is skipped.
		if (callback != null) {
			if (statusCode == 200) {
				String text = content.getText();
				String bodyMessage = "Response body: " + text;
				GossipsApp.onTrace();
				JSONObject jso = null;
				try {
					// A body that is not valid JSON is logged and leaves jso null, which leads to
					// onError with status 200.
					jso = new JSONObject(text);
				} catch (JSONException exc) {
					GossipsApp.logError(exc);
				}
				if (jso != null) {
					Response response = new Response();
					response.fromJson(jso);

					// Server time taken from the HTTP "Date" header
					String dtStr = content.getHeader("Date");
					if (!TextUtils.isEmpty(dtStr)) {
						try {
							Date serverDt = DATE_FORMAT.parse(dtStr);
							// A missing or unparseable header leaves dateMillis at 0.
							response.setDateMillis(serverDt.getTime());
						} catch (ParseException e) {
							GossipsApp.logError(e);
						}
					}

					// A server-reported failure reaches onResult, not onError, so callers read
					// errCode and errText from the Response there.
					if (response.isFailed()) {
						callback.onResult(response);
					} else {
						callback.onSuccess(response);
					}
				} else {
					callback.onError(statusCode, "Response is NOT JSON");
				}
			} else {
				callback.onError(statusCode, statusText);
			}
		} 
	}
}
