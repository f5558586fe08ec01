package com.talbevan.uclient.data;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A drawing queued on the engine by a script's window object; ScriptView paints the hooks.
 */
public interface ScriptHook {

	void draw(Canvas canvas, Paint paint);

}
