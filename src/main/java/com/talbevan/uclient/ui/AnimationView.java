/*
 * Plays a frame animation in a view of fixed size and, when an action is set, sends that action
 * when clicked. Frames come from addFrame or from script calls to invokeObject, which set or clear
 * the images inside a frame. onShow starts a CountdownTicker that calls onTick, which moves
 * currentFrame along the chain given by each frame's getNextFrame and can send an animation mark
 * at one chosen frame. onDraw paints the background image, the current frame and then the
 * StateDrawable layer, a focus highlight or a plain border.
 */
package com.talbevan.uclient.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;
import com.talbevan.uclient.ui2.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed-size view that plays a frame animation of AnimationFrames. A click sends the action link
 * to the server.
 */
public final class AnimationView extends View implements View.OnClickListener,
		StateListener, Lifecycle, LayoutItem, CountdownListener, Scriptable {

	private final int index;
	private final int width;
	private final int height;
	private final int backgroundColor;
	private final int borderColor;

	private final Paint borderPaint = new Paint();
	private final List<AnimationFrame> frames = new ArrayList<AnimationFrame>();
	
	private int selectedIndex = -1;
	
	private CountdownTicker timer;
	private PlacedImage backgroundImage;
	private AnimationFrame currentFrame;
	
	/**
	 * The dt value recorded at the last frame change; onShow starts it at Long.MAX_VALUE, the same
	 * value it gives the ticker.
	 */
	private long lastTime;

	private String actionName;
	private StateDrawable drawer;
	private Paint highlightPaint;

	public AnimationView(int index, int width, int height, int backgroundColor,
			int borderColor) {
		super(Launcher.getContext());
		this.index = index;
		this.width = width;
		this.height = height;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;

		setBackgroundColor(this.backgroundColor);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
	}

	@Override
	public int getAlign() {
		return index;
	}

	@Override
	public int invokeInt(Interpreter intr, String name, int id, Node[] args) {
		throw new IllegalArgumentException();
	}

	/**
	 * Takes a one-based frame number: setSelectedIndex(3) marks the frame stored at index 2.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex - 1;
	}

	@Override
	public void onTick(long dt) {
		// A frame advances once lastTime minus dt reaches currentFrame.getDuration().
		// currentFrame.getNextFrame() gives the index of the next frame. When that index equals
		// selectedIndex, the animation mark is sent once and selectedIndex is reset.
		if (lastTime - dt >= currentFrame.getDuration()) {
			int index = currentFrame.getNextFrame();

			// A next index past the end leaves the frame and lastTime unchanged, so the same check
			// repeats on every later tick and the animation stays on this frame.
			if (index >= frames.size()) {
				return;
			}

			currentFrame = frames.get(index);

			// Example: with lastTime 5000, a tick with dt 4900 moves on from a frame whose
			// duration is 100 or less, and the next frame is then measured from 4900.
			lastTime = dt;

			invalidate();

			if (index == selectedIndex) {
				selectedIndex = -1;
				Launcher.getConnection().transmitActionAnimationMark(Launcher.getController().getActiveScreen().getId(), this.index);
			}
		}
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onStateChanged(StateDrawable drawer) {
		this.drawer = drawer;
	}

	public void setBackgroundImage(PlacedImage backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void addFrame(AnimationFrame frame) {
		frames.add(frame);
	}

	@Override
	public void placeIn(FlowLayout layout) {
		layout.addViewWithWidth(this, width);
	}

	public void setAction(String actionName, ClientStyle style) {
		// An empty or null name leaves the view unclickable, unfocusable and without
		// highlightPaint, so drawFrame falls back to the plain border.
		if (actionName != null && actionName.length() > 0) {
			this.actionName = actionName;
			
			setOnClickListener(this);
			setFocusable(true);
			highlightPaint = new Paint();
			highlightPaint.setColor(style.getGravity());
			highlightPaint.setStyle(Paint.Style.STROKE);
			highlightPaint.setStrokeWidth(style.getAlignment());
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		invalidate();
	}

	@Override
	public Object invokeObject(Interpreter intr, String name, int id, Node[] args) {
		// Dispatches script calls by numeric id; the three handled ids clear one child image of a
		// frame, clear all frames, or load an image into a frame child. Any other id throws, and
		// every handled call returns null.
		switch (id) {
		case -858645303:
			int x = args[0].evalInt(intr);
			int y = args[1].evalInt(intr);

			frames.get(x).setChild(y, null);

			break;
		case 94746185:
			clearFrames();

			break;
		case 194545191:
			x = args[0].evalInt(intr);
			y = args[1].evalInt(intr);
			String name1 = args[2].eval(intr).toString();
			int regX = args[3].evalInt(intr);
			int regY = args[4].evalInt(intr);
			int placeX = args[5].evalInt(intr);
			int placeY = args[6].evalInt(intr);
			int width = args[7].evalInt(intr);
			int height = args[8].evalInt(intr);
			// Args 3 to 8 go in order to the PlacedImage constructor; the image cache then loads
			// name1 into it before it becomes child y of frame x.
			PlacedImage image = new PlacedImage(regX, regY, false, placeX,
					placeY, width, height);

			Launcher.getImageCache().loadImage(name1, image);

			frames.get(x).setChild(y, image);

			break;
		default:
			throw new IllegalArgumentException();
		}
		return null;
	}

	@Override
	public void onShow() {
		// With no frames no ticker starts, since onTick reads currentFrame; each show restarts at
		// frame 0 with a new ticker.
		if (frames.size() > 0) {
			lastTime = Long.MAX_VALUE;
			currentFrame = frames.get(0);

			timer = new CountdownTicker(this, lastTime, 41);
			timer.start();
		}
	}

	@Override
	public void onHide() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void clearFrames() {
		selectedIndex = -1;
		frames.clear();
	}

	@Override
	public int getMinWidth() {
		return width;
	}

	@Override
	public int getMaxWidth() {
		return width;
	}

	@Override
	public void onClick(View v) {
		ClientSender connection = Launcher.getConnection();
		connection.transmitActionLink(Launcher.getController().getActiveScreen().getId(),
				actionName);
		connection.flush();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (drawer != null) {
			// When the StateDrawable returns a paint for the current pressed state, the whole
			// frame is first drawn into a new width by height ARGB_8888 bitmap and then copied to
			// the screen with that paint, so the paint acts on the composed image as one.
			Paint stroke = drawer.paintFor(isPressed());

			if (stroke != null) {
				Bitmap inverseBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);

				Canvas cacheCanvas = new Canvas(inverseBitmap);

				drawFrame(cacheCanvas);

				canvas.drawBitmap(inverseBitmap, 0, 0, stroke);
			} else {
				drawFrame(canvas);
			}
		} else {
			drawFrame(canvas);
		}
	}

	private void drawFrame(Canvas canvas) {
		if (backgroundImage != null) {
			backgroundImage.draw(canvas, 0, 0);
		}

		if (currentFrame != null) {
			currentFrame.draw(canvas, 0, 0);
		}

		if (drawer != null) {
			drawer.drawLayer(canvas, isFocused());
		} else {
			if ((isFocused() || isPressed()) && highlightPaint != null) {
				// Half the stroke width as inset keeps the stroke inside the view: with width 4
				// the rectangle runs from 2 to getWidth() - 2.
				float width = highlightPaint.getStrokeWidth() / 2;
				
				canvas.drawRect(width, width,
						getWidth() - width, getHeight() - width, highlightPaint);
			} else {
				canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1,
						borderPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the view always takes the constructor's size.
		setMeasuredDimension(width, height);
	}
}
