/*
 * A full-screen white view with a centered logo and a wait message that starts the connection on
 * its first layout pass. The constructor only builds the widgets and keeps the host and port.
 * onLayout then acts once through the Launcher singleton: it refreshes the screen size and either
 * connects and checks play services, or shows the no-network dialog.
 */
package com.talbevan.uclient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevan.mmeet.R;

public final class ConnectingView extends LinearLayout {
    /**
     * Cleared after the first onLayout, so later layout passes never connect again.
     */
    private boolean firstLayout = true;
    private String host;
    private int port;

    protected ConnectingView(final Context ctx, final String host, final int port) {
        super(ctx);

        this.host = host;
        this.port = port;

        final ImageView icon = new ImageView(ctx);
        final Drawable drawable = ctx.getResources().getDrawable(R.drawable.logo);
        icon.setImageDrawable(drawable);
        icon.setScaleType(ImageView.ScaleType.CENTER);

        final TextView text = new TextView(ctx);
        text.setText(R.string.conn_please_wait);
        text.setTextColor(Color.BLACK);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        addView(icon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Connection work waits for the first layout rather than running in the constructor, and
        // it runs after super.onLayout has placed the children.
        if (firstLayout) {
            final Launcher l = Launcher.getInstance();
            l.updateScreenSize();

            if (l.isNetworkAvailable()) {
                l.connect(host, port);
                l.checkPlayServices();
            } else {
                l.showNoInternetDialog();
            }

            firstLayout = false;
        }
    }
}
