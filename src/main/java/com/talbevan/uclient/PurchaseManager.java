/*
 * Links an activity to the helper d and forwards purchase records over the client connection.
 * connect creates the helper and passes this object to helper.a as an h. The a(j) override stores
 * p1.a() in ready and, if that is true, passes this object to helper.a again as an i. The other
 * two overrides act only when p1.a() is true: a(j, k) records and consumes the entry for each sku
 * that p2.b("inapp") lists, and a(j, l) records p2 and consumes it when p2.a() is "inapp".
 */
package com.talbevan.uclient;

import android.app.Activity;
import android.content.Intent;

import com.a.a.a.a.d;
import com.talbevan.uclient.bridge.ClientSender;

import java.util.HashMap;
import java.util.Map;

public final class PurchaseManager
  implements com.a.a.a.a.g, com.a.a.a.a.h, com.a.a.a.a.i
{
  private d helper;
  private Activity activity;
  private boolean ready;
  /**
   * Every purchase flow started by startCheckout() uses this code.
   */
  private final int requestCode;
  
  public PurchaseManager(Activity activity)
  {
    this.activity = activity;
    this.requestCode = 1001;
  }
  
  // Reports the purchase details to the server
  private static void recordPurchase(com.a.a.a.a.l p)
  {
    Map<String, String> properties = new HashMap<>();
    properties.put("productId", p.d());
    properties.put("orderNumber", p.b());
    properties.put("userId", p.e());
    properties.put("purchaseToken", p.f());
    properties.put("rawJson", p.g());
    properties.put("androidPackage", p.c());
    ClientSender client = Launcher.getConnection();
    // The purchase fields travel as the properties of a GCM registration message, with
    // "GP_PURCHASE" in place of a registration id, and are flushed at once.
    client.transmitGCMRegistrationId("GP_PURCHASE", properties);
    client.flush();
  }
  
  private void consume(com.a.a.a.a.l p) {
    this.helper.b(p);
  }
  
  public final void connect()
  {
    this.helper = new d(this.activity, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
    this.helper.a((com.a.a.a.a.h) this);
  }
  
  @Override
  public final void a(com.a.a.a.a.j p1) {
    this.ready = p1.a();
    // startCheckout and handleActivityResult do nothing until ready is true.
    if (this.ready)
      this.helper.a((com.a.a.a.a.i) this);
  }
  
  @Override
  public final void a(com.a.a.a.a.j p1, com.a.a.a.a.k p2) {
    if (p1.a()) {
      for (String sku : p2.b("inapp")) {
        com.a.a.a.a.l p = p2.a(sku);
        recordPurchase(p);
        consume(p);
      }
    }
  }
  
  @Override
  public final void a(com.a.a.a.a.j p1, com.a.a.a.a.l p2) {
    if (p1.a()) {
      recordPurchase(p2);
      if ("inapp".equals(p2.a()))
        consume(p2);
    }
  }
  
  public final void startCheckout(String productId, String developerPayload) {
    if ((this.helper != null) && (this.activity != null) && (this.ready))
      this.helper.a(this.activity, productId, this.requestCode, this, developerPayload);
  }
  
  /**
   * Returns false without asking the helper until connect has run and ready is true.
   */
  public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    if ((this.helper != null) && (this.ready)) {
      return this.helper.a(requestCode, resultCode, data);
    }
    return false;
  }
  
  /**
   * Once helper is null, startCheckout and handleActivityResult do nothing until connect runs
   * again.
   */
  public final void dispose() {
    if (this.helper != null) {
      this.helper.a();
    }
    this.helper = null;
    this.activity = null;
  }
}
