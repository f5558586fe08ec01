/*
 * Puts each outgoing client call on a queue served by a dedicated "AsyncClient" looper thread,
 * which replays it against the wrapped ClientImpl, so the delegate's transmit methods run there
 * rather than on the caller's thread. Each transmit method packs its arguments into a Message
 * under a numeric what code. It uses arg1 and arg2 for up to two ints, obj for one more object,
 * and a Bundle keyed "1", "2" and so on for the rest. handleMessage unpacks each message by the
 * same code, so both sides must change together. getEndpoint, isConnected, markStopped and
 * closeSocket skip the queue and call the delegate directly, and start must run before any
 * transmit call.
 */
package com.talbevan.uclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talbevan.uclient.bridge.ClientImpl;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.bridge.CommandHandler;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public final class AsyncMessenger
  implements Handler.Callback, ClientSender, Runnable
{
  /**
   * Receives the queued calls on the looper thread and the direct calls on the caller's thread.
   */
  private final ClientImpl delegate;
  /**
   * Set by run() on the "AsyncClient" thread, which start waits for; every transmit method
   * dereferences it, so none may come before the first start.
   */
  private volatile Handler handler;
  
  public AsyncMessenger(ClientImpl delegate)
  {
    this.delegate = delegate;
  }
  
  @Override
  public final String getEndpoint() {
    return this.delegate.getEndpoint();
  }
  
  @Override
  public final void transmitLocation(double latitude, double longitude, double altitude, float speed, int satelliteCount, float accuracy, float bearing, long time)
  {
    // Bundle keys are positional, from "1" for latitude to "8" for time. Case 34 reads each back
    // with the same key and type, and a mismatched key or type yields the Bundle's default 0
    // rather than an error.
    Message msg = this.handler.obtainMessage(34);
    Bundle b = new Bundle();
    b.putDouble("1", latitude);
    b.putDouble("2", longitude);
    b.putDouble("3", altitude);
    b.putFloat("4", speed);
    b.putInt("5", satelliteCount);
    b.putFloat("6", accuracy);
    b.putFloat("7", bearing);
    b.putLong("8", time);
    msg.setData(b);
    msg.sendToTarget();
  }
  
  @Override
  public final void transmitLocationStatus(int status) {
    Message message = this.handler.obtainMessage(33);
    // The status rides alone in arg1, and case 33 reads nothing else.
    message.arg1 = status;
    message.sendToTarget();
  }
  
  @Override
  public final void transmitActionMessageBox(int screenId, int buttonIndex) {
    this.handler.obtainMessage(12, screenId, buttonIndex).sendToTarget();
  }
  
  @Override
  public final void transmitActionMenu(int screenId, int menuIndex, int menuItemIndex) {
    // Message has only two int slots, so the third int is boxed into obj and unboxed in case 11;
    // the other three-int actions (cases 14, 17, 18, 22 and 37) do the same.
    this.handler.obtainMessage(11, screenId, menuIndex, Integer.valueOf(menuItemIndex)).sendToTarget();
  }
  
  @Override
  public final void transmitDisplaySize(int width, int height, int colorCount, int rms_images) {
    // Four ints exceed the slots, so they travel as an int array that case 30 reads at indexes 0
    // to 3 in this order.
    this.handler.obtainMessage(30, new int[] { width, height, colorCount, rms_images }).sendToTarget();
  }
  
  @Override
  public final void transmitChatCommandMenuPressed(int commandId, int userId, int ownerId, int categoryId, long timestamp, String address)
  {
    // Six values of mixed types, including a long and a String, go into a Bundle keyed "1" to "6".
    Message msg = this.handler.obtainMessage(32);
    Bundle b = new Bundle();
    b.putInt("1", commandId);
    b.putInt("2", userId);
    b.putInt("3", ownerId);
    b.putInt("4", categoryId);
    b.putLong("5", timestamp);
    b.putString("6", address);
    msg.setData(b);
    msg.sendToTarget();
  }
  
  @Override
  public final void transmitActionTextfield(int screenId, int fieldIndex, String value) {
    this.handler.obtainMessage(36, screenId, fieldIndex, value).sendToTarget();
  }
  
  @Override
  public final void transmitActionCheckbox(int screenId, int checkboxId, boolean active) {
    this.handler.obtainMessage(15, screenId, checkboxId, Boolean.valueOf(active)).sendToTarget();
  }
  
  @Override
  public final void transmitPhotoData(int pngId, InputStream stream, int length) {
    // Only the stream reference is queued, with the length in arg2. The delegate receives that
    // same stream later on the looper thread, after this method has returned.
    this.handler.obtainMessage(23, pngId, length, stream).sendToTarget();
  }
  
  @Override
  public final void transmitResourceGet(int resourceId, String id) {
    Message message = this.handler.obtainMessage(1);
    message.arg1 = resourceId;
    message.obj = id;
    message.sendToTarget();
  }
  
  @Override
  public final void transmitFileBrowserData(int resId, String fileName, InputStream is, int size) {
    // The stream and size take obj and arg2, which leaves only the file name for the Bundle.
    Message msg = this.handler.obtainMessage(24, resId, size, is);
    Bundle b = new Bundle();
    b.putString("1", fileName);
    msg.setData(b);
    msg.sendToTarget();
  }
  
  @Override
  public final void transmitResourceState(int resourceId, String id, boolean exists) {
    Message message = this.handler.obtainMessage(2);
    message.arg1 = resourceId;
    // The boolean becomes 1 or 0 in arg2, and case 2 turns it back by comparing with 1.
    message.arg2 = (exists ? 1 : 0);
    message.obj = id;
    message.sendToTarget();
  }
  
  @Override
  public final void transmitScriptData(int formId, List<Integer> objectIds, List<Object> values) {
    Message message = this.handler.obtainMessage(25);
    message.arg1 = formId;
    // Both lists share obj as the two-element array {objectIds, values}, which cases 25 and 28 read
    // back by index 0 and 1.
    message.obj = new Object[] { objectIds, values };
    message.sendToTarget();
  }
  
  @Override
  public final void transmitCheckboxData(int checkboxId, boolean active) {
    Message message = this.handler.obtainMessage(19);
    message.arg1 = checkboxId;
    message.obj = Boolean.valueOf(active);
    message.sendToTarget();
  }
  
  @Override
  public final void transmitResourceList(int resourceId, String... ids) {
    Message message = this.handler.obtainMessage(3);
    message.arg1 = resourceId;
    // The varargs array itself is queued, not a copy, so any change the caller makes to it before
    // the looper runs is what the delegate sees.
    message.obj = ids;
    message.sendToTarget();
  }
  
  @Override
  public final void start(CommandHandler handler, String host, int port) {
    // Start the looper thread that forwards queued calls to the delegate, and wait for its new
    // handler, so no transmit finds it null or still the old one.
    Handler old = this.handler;
    new Thread(this, "AsyncClient").start();
    synchronized (this) {
      // Looping on the field instead of waiting once covers spurious wakeups. It returns only when
      // run has installed a handler different from the one seen before the thread started.
      while (this.handler == old) {
        try {
          wait();
        } catch (InterruptedException e) {
          // An interrupt ends the wait early, and the delegate then starts even though handler may
          // still be the old one or null.
          break;
        }
      }
    }
    // The delegate starts on the calling thread, only after the looper is ready.
    this.delegate.start(handler, host, port);
  }
  
  @Override
  public final void transmitEcho(String value) {
    this.handler.obtainMessage(29, value).sendToTarget();
  }
  
  @Override
  public final void transmitPlatformRequestAnswer(String id, String url) {
    Message m = this.handler.obtainMessage(9);
    android.os.Bundle b = new android.os.Bundle();
    b.putString("1", id);
    b.putString("2", url);
    m.setData(b);
    m.sendToTarget();
  }
  
  @Override
  public final void transmitGCMRegistrationId(String regId, Map<String, String> props) {
    // The map travels in obj and the registration id goes under "1" as a CharSequence, which case
    // 38 reads back with getString.
    Message m = this.handler.obtainMessage(38, props);
    Bundle bundle = new Bundle();
    bundle.putCharSequence("1", regId);
    m.setData(bundle);
    m.sendToTarget();
  }
  
  @Override
  public final void transmitImageStatus(String id, boolean exists) {
    Message m = this.handler.obtainMessage(5);
    Bundle data = new Bundle();
    data.putString("1", id);
    data.putBoolean("2", exists);
    m.setData(data);
    m.sendToTarget();
  }
  
  @Override
  public final void transmitAppInfo(Map<String, String> map) {
    // Maps and string arrays for cases 6, 7 and 8 are queued by reference, like the lists in cases
    // 25 and 28.
    this.handler.obtainMessage(7, map).sendToTarget();
  }
  
  @Override
  public final void transmitRmsImages(String... images) {
    this.handler.obtainMessage(6, images).sendToTarget();
  }
  
  @Override
  public final void transmitActionAnimationMark(int screenId, int keyframeIndex) {
    this.handler.obtainMessage(16, screenId, keyframeIndex).sendToTarget();
  }
  
  @Override
  public final void transmitActionCombobox(int screenId, int comboboxId, int index) {
    this.handler.obtainMessage(14, screenId, comboboxId, Integer.valueOf(index)).sendToTarget();
  }
  
  @Override
  public final void transmitChatCommandWriteNew(int commandId, int userId, String value) {
    this.handler.obtainMessage(31, commandId, userId, value).sendToTarget();
  }
  
  @Override
  public final void transmitParam(int id, String s) {
    Message message = this.handler.obtainMessage(4);
    message.arg1 = id;
    message.obj = s;
    message.sendToTarget();
  }
  
  @Override
  public final void transmitScriptAjax(int formId, List<Integer> objectIds, List<Object> values) {
    Message message = this.handler.obtainMessage(28);
    message.arg1 = formId;
    message.obj = new Object[] { objectIds, values };
    message.sendToTarget();
  }
  
  @Override
  public final void transmitFileAcceptResult(String url, boolean accepted) {
    Message msg = this.handler.obtainMessage(26);
    Bundle b = new Bundle();
    b.putString("1", url);
    b.putBoolean("2", accepted);
    msg.setData(b);
    msg.sendToTarget();
  }
  
  @Override
  public final void transmitClientProperties(Map<String, String> map) {
    this.handler.obtainMessage(8, map).sendToTarget();
  }
  
  @Override
  public final boolean isConnected() {
    return this.delegate.isConnected();
  }
  
  @Override
  public final void markStopped() {
    this.delegate.markStopped();
  }
  
  @Override
  public final void transmitRadioButtonData(int checkboxId, int index) {
    this.handler.obtainMessage(20, checkboxId, index).sendToTarget();
  }
  
  @Override
  public final void transmitActionPageGallery(int screenId, int photoId, int direction) {
    this.handler.obtainMessage(37, screenId, photoId, Integer.valueOf(direction)).sendToTarget();
  }
  
  @Override
  public final void transmitActionLink(int linkId, String link) {
    Message m = this.handler.obtainMessage(13);
    m.arg1 = linkId;
    m.obj = link;
    m.sendToTarget();
  }
  
  @Override
  public final void closeSocket() {
    this.delegate.closeSocket();
  }
  
  @Override
  public final void transmitActionButton(int screenId, int buttonId, int buttonStatus) {
    this.handler.obtainMessage(17, screenId, buttonId, Integer.valueOf(buttonStatus)).sendToTarget();
  }
  
  @Override
  public final void transmitTextfieldData(int textboxId, String text) {
    Message m = this.handler.obtainMessage(21);
    m.arg1 = textboxId;
    m.obj = text;
    m.sendToTarget();
  }
  
  @Override
  public final void flush() {
    // Messages sent without delay are handled in order, so this flush runs after every transmit
    // queued before it.
    this.handler.obtainMessage(35).sendToTarget();
  }
  
  @Override
  public final void transmitActionTabPanel(int screenId, int layoutId, int index) {
    this.handler.obtainMessage(18, screenId, layoutId, Integer.valueOf(index)).sendToTarget();
  }
  
  @Override
  public final void transmitBoxData(int screenId, int componentIndex, int data) {
    this.handler.obtainMessage(22, screenId, componentIndex, Integer.valueOf(data)).sendToTarget();
  }
  
  @Override
  public final boolean handleMessage(Message m) {
    // While the delegate reports no connection, each dequeued message is dropped and still counted
    // as handled, so nothing is retried after a reconnect.
    if (!this.delegate.isConnected()) {
      return true;
    }
    // A code with no case is ignored. Each cast assumes the obj type its sender stored, and a
    // different type throws ClassCastException on the looper thread.
    switch (m.what) {
    case 35: 
      this.delegate.flush();
      break;
    case 19: 
      this.delegate.transmitCheckboxData(m.arg1, ((Boolean)m.obj).booleanValue());
      break;
    case 21: 
      this.delegate.transmitTextfieldData(m.arg1, (String)m.obj);
      break;
    case 20: 
      this.delegate.transmitRadioButtonData(m.arg1, m.arg2);
      break;
    case 22: 
      this.delegate.transmitBoxData(m.arg1, m.arg2, ((Integer)m.obj).intValue());
      break;
    case 23: 
      this.delegate.transmitPhotoData(m.arg1, (InputStream)m.obj, m.arg2);
      break;
    case 24: 
      this.delegate.transmitFileBrowserData(m.arg1, m.getData().getString("1"), (InputStream)m.obj, m.arg2);
      break;
    case 25: 
      // Index 0 holds the object ids and index 1 the values, as packed by transmitScriptData.
      this.delegate.transmitScriptData(m.arg1, (List)((Object[])m.obj)[0], (List)((Object[])m.obj)[1]);
      break;
    case 26: 
      this.delegate.transmitFileAcceptResult(m.getData().getString("1"), m.getData().getBoolean("2"));
      break;
    case 27: 
      this.delegate.transmitRmsFull();
      break;
    case 16: 
      this.delegate.transmitActionAnimationMark(m.arg1, m.arg2);
      break;
    case 11: 
      this.delegate.transmitActionMenu(m.arg1, m.arg2, ((Integer)m.obj).intValue());
      break;
    case 13: 
      this.delegate.transmitActionLink(m.arg1, (String)m.obj);
      break;
    case 14: 
      this.delegate.transmitActionCombobox(m.arg1, m.arg2, ((Integer)m.obj).intValue());
      break;
    case 15: 
      this.delegate.transmitActionCheckbox(m.arg1, m.arg2, ((Boolean)m.obj).booleanValue());
      break;
    case 17: 
      this.delegate.transmitActionButton(m.arg1, m.arg2, ((Integer)m.obj).intValue());
      break;
    case 18: 
      this.delegate.transmitActionTabPanel(m.arg1, m.arg2, ((Integer)m.obj).intValue());
      break;
    case 12: 
      this.delegate.transmitActionMessageBox(m.arg1, m.arg2);
      break;
    case 36: 
      this.delegate.transmitActionTextfield(m.arg1, m.arg2, (String)m.obj);
      break;
    case 37: 
      this.delegate.transmitActionPageGallery(m.arg1, m.arg2, ((Integer)m.obj).intValue());
      break;
    case 1: 
      this.delegate.transmitResourceGet(m.arg1, (String)m.obj);
      break;
    case 2: 
      // Any arg2 other than 1 counts as false.
      this.delegate.transmitResourceState(m.arg1, (String)m.obj, m.arg2 == 1);
      break;
    case 3: 
      this.delegate.transmitResourceList(m.arg1, (String[])m.obj);
      break;
    case 4: 
      this.delegate.transmitParam(m.arg1, (String)m.obj);
      break;
    case 5: 
      this.delegate.transmitImageStatus(m.getData().getString("1"), m.getData().getBoolean("2"));
      break;
    case 6: 
      this.delegate.transmitRmsImages((String[])m.obj);
      break;
    case 10: 
      this.delegate.transmitGetImage((String)m.obj);
      break;
    case 7: 
      this.delegate.transmitAppInfo((Map)m.obj);
      break;
    case 8: 
      this.delegate.transmitClientProperties((Map)m.obj);
      break;
    case 9: 
      this.delegate.transmitPlatformRequestAnswer(m.getData().getString("1"), m.getData().getString("2"));
      break;
    case 38: 
      this.delegate.transmitGCMRegistrationId(m.getData().getString("1"), (Map<String, String>)m.obj);
      break;
    case 28: 
      this.delegate.transmitScriptAjax(m.arg1, (List)((Object[])m.obj)[0], (List)((Object[])m.obj)[1]);
      break;
    case 29: 
      this.delegate.transmitEcho((String)m.obj);
      break;
    case 30: 
      int[] v = (int[])m.obj;
      // The order is width, height, color count, then the rms image count.
      this.delegate.transmitDisplaySize(v[0], v[1], v[2], v[3]);
      break;
    case 32: 
      Bundle b = m.getData();
      this.delegate.transmitChatCommandMenuPressed(b.getInt("1"), b.getInt("2"), b.getInt("3"), b.getInt("4"), b.getLong("5"), b.getString("6"));
      break;
    case 31: 
      this.delegate.transmitChatCommandWriteNew(m.arg1, m.arg2, (String)m.obj);
      break;
    case 33: 
      this.delegate.transmitLocationStatus(m.arg1);
      break;
    case 34: 
      // This is the last case, so it needs no break.
      Bundle loc = m.getData();
      this.delegate.transmitLocation(loc.getDouble("1"), loc.getDouble("2"), loc.getDouble("3"), loc.getFloat("4"), loc.getInt("5"), loc.getFloat("6"), loc.getFloat("7"), loc.getLong("8"));
    }
    return true;
  }
  
  @Override
  public final void run() {
    // On a restart the previous looper is told to quit, which ends its thread; Looper.quit
    // discards any messages still queued on it.
    if (this.handler != null) {
      this.handler.getLooper().quit();
    }
    // prepare binds a new Looper to this thread. The Handler built next attaches to that Looper
    // with this object as its callback, so its messages reach handleMessage.
    Looper.prepare();
    synchronized (this) {
      this.handler = new Handler(this);
      // Wakes the waiting start call; the field is written under the same lock that start waits
      // on.
      notifyAll();
    }
    // Blocks, handling messages, until the next run quits this looper.
    Looper.loop();
  }
}
