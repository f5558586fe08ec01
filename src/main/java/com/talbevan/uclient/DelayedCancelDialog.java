/*
 * Shows a dialog whose cancel button stays hidden for twenty seconds. show starts a thread that
 * sleeps, then posts to a Handler, and handleMessage reveals the button. Cancelling the dialog,
 * including through the button, closes the socket if it is connected and asks the Launcher to
 * reconnect.
 */
package com.talbevan.uclient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.bridge.ClientSender;

public class DelayedCancelDialog
  implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener, Handler.Callback,
        View.OnClickListener, Runnable
{
  private final Dialog dialog;
  private Handler handler;
  
  public DelayedCancelDialog(Dialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void show() {
    // The Handler binds to the looper of the thread calling show, so show needs a thread with a
    // Looper, and the reveal runs on that thread.
    this.handler = new Handler(this);
    View cancel = this.dialog.findViewById(R.id.cancel);
    cancel.setVisibility(View.GONE);
    cancel.setOnClickListener(this);
    this.dialog.setOnCancelListener(this);
    this.dialog.setOnKeyListener(this);
    new Thread(this, DelayedCancelDialog.class.getSimpleName()).start();
    this.dialog.show();
  }

  // Reveals the cancel button once the delay has passed
  @Override
  public boolean handleMessage(Message msg)
  {
    this.dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
    return true;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    ClientSender connection = Launcher.getConnection();
    if (connection.isConnected())
      connection.closeSocket();
    Launcher.getInstance().reconnect();
  }

  @Override
  public void onClick(View v) {
    // Goes through cancel, so onCancel runs the same reconnect path.
    this.dialog.cancel();
  }

  // Swallows the search key
  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }

  @Override
  public void run() {
    // An interrupt cuts the wait short, and the button appears at once.
    try { Thread.sleep(20000L); } catch (InterruptedException e) {}
    this.handler.sendEmptyMessage(1);
  }
}
