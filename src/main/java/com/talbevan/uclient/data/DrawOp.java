/*
 * Replays one recorded drawing command on an Android Canvas, chosen by opcode: 1 draws a line, 2
 * sets the paint colour, 3 and 4 draw an outlined and a filled rectangle, and 5 and 6 draw an
 * outlined and a filled arc; other opcodes draw nothing. Colour and style stay set on the shared
 * Paint, so later ops inherit them.
 */
package com.talbevan.uclient.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public final class DrawOp implements ScriptHook {

	private byte opcode;
	
	private int[] args;

	public DrawOp(byte opcode, int[] args) {
		this.opcode = opcode;
		this.args = args;
	}

	public final void draw(Canvas canvas, Paint paint) {
		switch (opcode) {
		case 1: {
			// line
			int x1 = args[0];
			int y1 = args[1];
			int x2 = args[2];
			int y2 = args[3];
			canvas.drawLine(x1, y1, x2, y2, paint);
			break;
		}
		case 2: {
			// color, either packed RGB or separate components
			if (args.length == 1) {
				// A single packed value is forced opaque: 0x336699 becomes 0xFF336699.
				paint.setColor(0xFF000000 | args[0]);
				break;
			}
			paint.setColor(Color.argb(255, args[0], args[1], args[2]));
			break;
		}
		case 3: {
			int x = args[0];
			int y = args[1];
			int width = args[2];
			int height = args[3];
			// Adding and then subtracting gives left x, top y, right x+width, bottom y+height; for
			// 10,20,5,8 that is 10,20,15,28.
			x += width;
			y += height;
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(x - width, y - height, x, y, paint);
			break;
		}
		case 4: {
			int x = args[0];
			int y = args[1];
			int width = args[2];
			int height = args[3];
			x += width;
			y += height;
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x - width, y - height, x, y, paint);
			break;
		}
		case 5: {
			int x = args[0];
			int y = args[1];
			int width = args[2];
			int height = args[3];
			int startAngle = args[4];
			int arcAngle = args[5];
			// The oval is one pixel taller than height; angles are degrees, as Canvas.drawArc
			// takes them.
			RectF oval = new RectF(x, y, x + width, y + height + 1);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, startAngle, arcAngle, false, paint);
			break;
		}
		case 6: {
			int x = args[0];
			int y = args[1];
			int width = args[2];
			int height = args[3];
			int startAngle = args[4];
			int arcAngle = args[5];
			RectF oval = new RectF(x, y, x + width, y + height + 1);
			paint.setStyle(Paint.Style.FILL);
			// With useCenter false, the fill covers the area between the arc and its chord.
			canvas.drawArc(oval, startAngle, arcAngle, false, paint);
			break;
		}
		}
	}

}
