package com.talbevan.mmeet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.PreferenceStore;
import com.talbevan.uclient.bridge.ClientSender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
  private static final String TAG = GCMIntentService.class.getSimpleName();

  public GCMIntentService() {
    super("YOUR_GCM_SENDER_ID");
  }

  private static String httpPost(String url, Map<String,String> parameters) {
    StringBuilder content = new StringBuilder();
    BufferedReader reader = null;
    OutputStreamWriter writer = null;
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setDoOutput(true);

      writer = new OutputStreamWriter(connection.getOutputStream());
      writer.write(buildQuery(parameters));
      writer.flush();

      reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

      String line = null;
      while((line = reader.readLine()) != null) {
        content.append(line).append('\n');
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if (writer != null)
        try {
          writer.close();
        }
        catch (IOException ignore) { }

      if (reader != null)
        try {
          reader.close();
        }
        catch (IOException ignore) { }

      if (connection != null)
        connection.disconnect();
    }

    return content.toString();
  }

  private static String buildQuery(Map<String,String> parameters) {
    StringBuilder query = new StringBuilder();
    try {
      for(Map.Entry<String,String> param : parameters.entrySet()) {
        String key   = param.getKey();
        String value = param.getValue();

        if (key == null || value == null)
          continue;

        query.append(URLEncoder.encode(key, "UTF-8")).append('=')
            .append(URLEncoder.encode(value, "UTF-8")).append('&');
      }

      if (query.length() > 0)
        query.setLength(query.length() - 1);
    } catch (UnsupportedEncodingException ignore) { ignore.printStackTrace(); }

    return query.toString();
  }

  public static void sendRegistration(ClientSender client, String regId) {
    Map<String,String> data = new HashMap<String, String>(2);
    data.put("SENDER", "YOUR_GCM_SENDER_ID");
    data.put("REG_ID", regId);

    client.transmitGCMRegistrationId("GCM", data);
    client.flush();
  }

  @Override
  protected final void onMessage(Context context, Intent intent) {
    String rawMessage = intent.getStringExtra("payload");

    if (TextUtils.isEmpty(rawMessage))
      return;

    // Extract information from JSON-encoded string
    String message = null;
    String target  = null;
    try {
      JSONObject json = new JSONObject(rawMessage);
      message = json.optString("message");
      target  = json.optString("target");
    } catch (JSONException e) { e.printStackTrace(); }

    // Display it to user
    NotificationManager notificationManager = (NotificationManager)
        context.getSystemService(Context.NOTIFICATION_SERVICE);

    String title = context.getResources().getString(R.string.app_label);
    Notification notification = new Notification(R.drawable.unread_icon, message, System.currentTimeMillis());
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.defaults |= Notification.DEFAULT_SOUND;
    notification.defaults |= Notification.DEFAULT_VIBRATE;
    notification.defaults |= Notification.DEFAULT_LIGHTS;

    Intent launchIntent = new Intent(context, Launcher.class);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);

    notification.setLatestEventInfo(context, title, message, pendingIntent);
    notificationManager.notify(1, notification);
  }

  // Called with the registration id once the device is registered
  @Override
  protected final void a(Context context, String regId) {
    SharedPreferences preferences = getApplicationContext().getSharedPreferences(Launcher.class.getName(), Context.MODE_PRIVATE);
    PreferenceStore store = new PreferenceStore(preferences);
    store.setGcmRegId(regId);

    // Since we might be already connected, try to send registration information
    if (Launcher.getInstance() != null) {
      ClientSender client = Launcher.getConnection();
      if (client != null && client.isConnected())
        sendRegistration(client, regId);
    }

    // Send install event information
    if (store.isFirstRun()) {
      String deviceId  = Launcher.getDeviceId(context);
      String imsi      = Launcher.getImei(context);
      String sessionId = store.getSessionId();
      String partner   = store.getLegacyId();
      String appPackage = getPackageName();

      Map<String,String> data = new HashMap<String,String>(6);
      data.put("id", regId);
      data.put("imei", imsi);
      data.put("uid", sessionId);
      data.put("deviceId", deviceId);
      data.put("partner", partner);
      data.put("androidPackage", appPackage);

      String url = "http://install.example:8007/service/android_install";
      httpPost(url, data);
      store.markFirstRunDone();
    }
  }
}
