/*
 * A view that shows a cached image, either a whole bitmap scaled down to fit or a region cut from
 * a larger image and drawn inside fixed bounds, optionally mirrored and outlined. The image
 * arrives through attachSource, which for non-bitmap sources clamps the region to the image and
 * defaults the bounds to the region size. onMeasure, getMinWidth and placeIn share one size rule:
 * a bitmap with zero bounds uses the image's own size, otherwise the bounds are used. setAction
 * makes the view focusable and clickable, sending its action text as an action link for the active
 * screen. A StateDrawable set through onStateChanged replaces the default focus rectangle.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;
import com.talbevan.uclient.ui2.FlowLayout;

public final class ImageItem extends View implements View.OnClickListener, StateListener, Attachable, LayoutItem, Scriptable {

	private final int index;
	private final ClientStyle action;
	private final boolean mirrored, showBorder;

	private String text;
	/**
	 * offsetX and offsetY are the origin of the source region inside the image, imageWidth and
	 * imageHeight its size, and boundsWidth and boundsHeight the size of the view.
	 */
	private int offsetX, offsetY, imageWidth, imageHeight, boundsWidth, boundsHeight;
	private String label;

	private StateDrawable stateDrawer;
	private CachedImage image;
	private final Paint borderPaint = new Paint();
	private final Paint focusPaint = new Paint();

	private boolean enabled = true;
	private int state = 0;

	public ImageItem(int index, ClientStyle action, boolean mirrored, boolean showBorder) {
		super(Launcher.getContext());
		this.index = index;
		this.action = action;
		this.mirrored = mirrored;
		this.showBorder = showBorder;
		initPaints();
	}

	/**
	 * Copies the layout values and flags but not the image, state drawer, state or enabled flag;
	 * an image has to be attached before the copy is measured or drawn.
	 */
	public ImageItem(ImageItem parent) {
		super(Launcher.getContext());

		this.index = parent.index;
		this.action = parent.action;
		this.mirrored = parent.mirrored;
		this.showBorder = parent.showBorder;
		
		this.text = parent.text;
		this.offsetX = parent.offsetX;
		this.offsetY = parent.offsetY;
		this.imageWidth = parent.imageWidth;
		this.imageHeight = parent.imageHeight;
		this.boundsWidth = parent.boundsWidth;
		this.boundsHeight = parent.boundsHeight;
		this.label = parent.label;

		initPaints();
	}

	private void initPaints() {
		borderPaint.setColor(action.getOutlineColor());
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);

		focusPaint.setColor(action.getGravity());
		focusPaint.setStyle(Paint.Style.STROKE);
		focusPaint.setStrokeWidth(action.getAlignment());
	}

	@Override
	public final int invokeInt(Interpreter interpreter, String name, int id, Node[] args) {
		throw new IllegalArgumentException();
	}

	@Override
	public final Object invokeObject(Interpreter interpreter, String name, int id, Node[] args) {
		// Only one script method id is handled; any other id, and every call to invokeInt, throws
		// IllegalArgumentException.
		switch (id) {
			case 590631156:
				// loads the image at the given path into this item
				final String path = args[0].eval(interpreter).toString();
				// This item is handed to the image cache as the target for the image loaded from
				// the path.
				Launcher.getImageCache().loadImage(path, this);
				
				return NullValue.INSTANCE;

			default:
				throw new IllegalArgumentException();
		}
	}

	public final String getLabel() {
		return label;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setBounds(int w, int h) {
		this.boundsWidth = w;
		this.boundsHeight = h;
	}

	public final void setImageRect(int x, int y, int w, int h) {
		this.offsetX = x;
		this.offsetY = y;
		this.imageWidth = w;
		this.imageHeight = h;
	}

	/**
	 * Parses decimal strings, with null read as 0; text that is not a number throws
	 * NumberFormatException.
	 */
	public final void setBounds(String w, String h) {
		setBounds(w != null ? Integer.valueOf(w).intValue() : 0,
				  h != null ? Integer.valueOf(h).intValue() : 0);
	}

	public final void setImageRect(String x, String y, String w, String h) {
		setImageRect(x != null ? Integer.valueOf(x).intValue() : 0,
					 y != null ? Integer.valueOf(y).intValue() : 0,
					 w != null ? Integer.valueOf(w).intValue() : 0,
					 h != null ? Integer.valueOf(h).intValue() : 0);
	}

	public final void setEnabledFlag(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	@Override
	protected final void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	public final int getAlign() {
		return index;
	}

	@Override
	public final int getMaxWidth() {
		// Minimum and maximum width are the same value, so a flow layout cannot stretch or shrink
		// the item.
		return getMinWidth();
	}

	@Override
	public final int getMinWidth() {
		return image.isFromBitmap() && boundsWidth == 0 && boundsHeight == 0 ? image.getWidth() : boundsWidth;
	}

	@Override
	public final void onClick(View view) {
		ClientSender sender = Launcher.getConnection();
		ContentPanel panel = Launcher.getController().getActiveScreen();
		if (panel != null) {
			sender.transmitActionLink(panel.getId(), text);
			sender.flush();
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A bitmap larger than the view is scaled down with its aspect ratio kept and then
		// centred. Example: a 200x100 image in a 100x100 view gets scale min(0.5, 1.0) = 0.5, so
		// it draws 100x50 translated by (0, 25). A smaller bitmap is centred at its own size.
		if (image.isFromBitmap()) {
			final int imageWidth = image.getWidth(), imageHeight = image.getHeight();

			final int width = getWidth(), height = getHeight();
			if (imageWidth > width || imageHeight > height) {
				final float scale = (Math.min((float) width / imageWidth, (float) height / imageHeight));

				final Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				matrix.postTranslate((width - (imageWidth * scale)) / 2, (height - (imageHeight * scale)) / 2);

				image.drawMatrix(canvas, matrix, null);
			} else {
				image.drawAt(canvas, ((width - imageWidth) / 2), ((height - imageHeight) / 2), null);
			}
		} else {
			// The region is centred in the bounds and clipped, and the image is shifted by the
			// region origin so the region lands in the clip. Example: bounds 40x40 and a 20x20
			// region at (60, 0) clip to (10,10)-(30,30) and draw the image at (-50, 10).
			final int offsetX = (boundsWidth - this.imageWidth) / 2, offsetY = (boundsHeight - this.imageHeight) / 2;

			canvas.save();
			canvas.clipRect(offsetX, offsetY, offsetX + this.imageWidth, offsetY + this.imageHeight);

			final Paint paint = stateDrawer != null ? stateDrawer.paintFor(isPressed()) : null;
			if (mirrored) {
				// Scaling by -1 maps image x to T - x, with T = clip left + region width + region
				// x, so the region's span lands mirrored exactly on the clip.
				final Matrix matrix = new Matrix();
				matrix.postScale(-1, 1);
				matrix.postTranslate(offsetX + this.imageWidth + this.offsetX, offsetY - this.offsetY);
				image.drawMatrix(canvas, matrix, paint);
			} else {
				image.drawAt(canvas, offsetX - this.offsetX, offsetY - this.offsetY, paint);
			}

			canvas.restore();

			if (showBorder) {
				// The outline ends at bounds minus 1 so the 1-pixel stroke stays inside the view.
				canvas.drawRect(0, 0, boundsWidth - 1, boundsHeight - 1, borderPaint);
			}
		}

		// A state drawer takes over focus drawing; otherwise the focus rectangle is inset by half
		// its stroke width so the whole stroke stays inside the view.
		if (stateDrawer != null) {
			stateDrawer.drawLayer(canvas, isFocused());
		} else if (isFocused() || isPressed()) {
			final float inset = focusPaint.getStrokeWidth() / 2;
			canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, focusPaint);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (image.isFromBitmap() && boundsWidth == 0 && boundsHeight == 0) {
			setMeasuredDimension(image.getWidth(), image.getHeight());
		} else {
			setMeasuredDimension(boundsWidth, boundsHeight);
		}
	}

	@Override
	public final void attachSource(CachedImage drawable) {
		this.image = drawable;

		// Only non-bitmap sources are adjusted. Example: for a 64x32 image, a region width of 0 or
		// 100 becomes 64, and zero bounds then take the region size.
		if (!image.isFromBitmap()) {
			int imageWidth = image.getWidth();
			if (this.imageWidth <= 0 || this.imageWidth > imageWidth) {
				this.imageWidth = imageWidth;
			}

			int imageHeight = image.getHeight();
			if (this.imageHeight <= 0 || this.imageHeight > imageHeight) {
				this.imageHeight = imageHeight;
			}

			if (boundsWidth <= 0) {
				boundsWidth = this.imageWidth;
			}
			if (boundsHeight <= 0) {
				boundsHeight = this.imageHeight;
			}

			requestLayout();
		}
	}

	@Override
	public final void onStateChanged(StateDrawable drawable) {
		this.stateDrawer = drawable;
	}

	/**
	 * Uses the same size rule as onMeasure for the width and passes state as the gravity.
	 */
	@Override
	public final void placeIn(FlowLayout layout) {
		if (image.isFromBitmap() && boundsWidth == 0 && boundsHeight == 0) {
			layout.addViewWithGravity(this, image.getWidth(), state);
		} else {
			layout.addViewWithGravity(this, boundsWidth, state);
		}
	}

	/**
	 * A null action leaves the item unfocusable and without a click listener.
	 */
	public final void setAction(String action) {
		if (action != null) {
			this.text = action;
			setFocusable(true);
			setOnClickListener(this);
		}
	}
}
