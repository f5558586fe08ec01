package com.talbevan.uclient;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * A {@linkplain BroadcastReceiver} that handles the install referrer broadcast.
 * <p/>
 * <p>This receiver stores the referral information and passes the broadcast
 * on to receivers listed as <b>meta-data</b> within its
 * <code>&lt;receiver&gt;</code> element in <code>AndroidManifest.xml</code>.
 * The <i>value</i> of each <b>meta-data</b> entry must be the fully qualified
 * class name of the corresponding receiver, which will be loaded using
 * Java reflection.
 */
public class InstallReceiver extends BroadcastReceiver {
  private static final String TAG = InstallReceiver.class.getSimpleName();

  /**
   * Stores the referrer and forwards the broadcast to the receivers listed
   * as <b>meta-data</b> of this receiver.
   *
   * @param context A Context of the application package implementing this
   *                class.
   * @param intent The intent being received.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())){
        return;
    }

    // Extract referral information from Market intent.
    String referrer = intent.getStringExtra("referrer");
    if (referrer == null)
      return;

    // Store referral information for further use
    SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(Launcher.class.getName(), Context.MODE_PRIVATE);
    PreferenceStore store = new PreferenceStore(preferences);
    store.putValue(-2, referrer);

    // Extract list of additional receivers from the package manifest
    ComponentName self = new ComponentName(context, InstallReceiver.class);
    ActivityInfo info = null;
    try {
      info = context.getPackageManager().getReceiverInfo(self, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) { return; }

    Bundle meta = info.metaData;
    if (meta == null)
      return;

    // For every receiver in metadata load its class and run it against
    // the current intent (which signals installation).
    for(String key : meta.keySet()) {
      String clsName = meta.getString(key);
      Object receiver = null;

      try { receiver = Class.forName(clsName).newInstance(); }
      catch (Exception ignore) { }

      if (receiver instanceof BroadcastReceiver){
        ((BroadcastReceiver) receiver).onReceive(context, intent);
      }
    }
  }
}
