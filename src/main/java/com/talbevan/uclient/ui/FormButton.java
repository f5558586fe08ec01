/*
 * Implements a form button made of a label, optional side views, and a frame drawn either from the
 * style's decorator images or as painted nested rectangles. The label is a TextItem, or a
 * TextBlock whose font is requested when an icon name is given. A click on the active screen sends
 * an action link. When the action is empty, the click instead sends a button event followed by the
 * values of the form items whose ids are in itemIndexes, gathered by collectItems and written by
 * writeItems. addChild stores up to four side views and widens the padding for them; onLayout
 * centres them in that padding and onDraw shows left and right when idle, top and bottom when
 * focused.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.talbevan.gossips.ChatSession;
import com.talbevan.gossips.GossipListActivity;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;
import com.talbevan.uclient.ui2.FlowLayout;
import com.talbevan.uclient.ui2.TextStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public final class FormButton extends FlowLayout implements View.OnClickListener, LayoutItem, Scriptable {

    private final int menuId;
    
    private final ClientStyle style;
    private final String action;
    private final String label;
    /**
     * Ids of the form items to submit; the array stays empty until setItemIndexes is called, so a
     * plain button sends no values.
     */
    private int[] itemIndexes;
    
    /**
     * The label content, to which placement and width limits are delegated.
     */
    private LayoutGroup delegate;

    /**
     * Side views for positions 0 to 3 from addChild, kept as fields; this class positions them in
     * onLayout and draws them in onDraw.
     */
    private View leftView;
    private View rightView;
    private View topView;
    private View bottomView;
    

    /**
     * True when the style has both a left and a background image; the two images then replace the
     * painted frame, and paint stays null.
     */
    private boolean useDrawables;

    private Paint paint;
    
	public FormButton(int menuId, ClientStyle style, String action, String label) {
		super(false);

		 this.itemIndexes = new int[0];
		
		 this.menuId = menuId;
		 this.style = style;
		 this.action = action;
		 this.label = label;
		
		 init(null);
	}
	
	public FormButton(int menuId, ClientStyle style, String action, String label, String icon) {
		super(false);

		 this.itemIndexes = new int[0];
				
		 this.menuId = menuId;
		 this.style = style;
		 this.action = action;
		 this.label = label;
		
		 init(icon);
	}

	/**
	 * Returns null when the file cannot be opened. The error is only logged; a photo is then sent
	 * with length 0, and a chosen file with a null stream is sent as no file.
	 */
	private static FileInputStream openStream(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Log.e("Button.toInputStream", "File not found", e);
		}
		return in;
	}
	
	/**
	 * Looks up each id on the panel in order, skipping ids with no match and radio groups with
	 * nothing checked (-1); a repeated id adds the item twice. The size of this list is what
	 * onClick announces before writing the items.
	 */
	public static List<LayoutItem> collectItems(ContentPanel panel, int[] indexes) {
        final List<LayoutItem> items = new ArrayList<LayoutItem>();
        for (int i = 0; i < indexes.length; i++) {
            LayoutItem item = panel.findChildById(indexes[i]);
            if (item instanceof RadioGroup) {
                int checked = ((RadioGroup) item).getCheckedValue();
                if (checked != -1) {
                    items.add(item);
                }
            } else if (item != null) {
                items.add(item);
            }
        }
        return items;
	}
	
    private static void drawChild(Canvas canvas, View child) {
        // Translates to the child's position and clips to its size, so the child draws in its own
        // coordinates; the restore then undoes both.
        canvas.save();
        canvas.translate(child.getLeft(), child.getTop());
        canvas.clipRect(0, 0, child.getWidth(), child.getHeight());
        child.draw(canvas);
        canvas.restore();
    }
    
    private void layoutSide(View side, boolean left) {
        if (side == null) {
            return;
        }
        
        final int width = side.getMeasuredWidth();
        final int height = side.getMeasuredHeight();

        // Centres the view vertically and within the side padding: with paddingLeft 60 and width
        // 40 the left view spans 10 to 50; with measured width 200, paddingRight 60 and width 40
        // the right view spans 150 to 190.
        final int top = (getMeasuredHeight() - height) / 2;
        final int left2 = left ? (getPaddingLeft() - width)/2
                : getMeasuredWidth() - (getPaddingRight() + width)/2;

        side.layout(left2, top, left2 + width, top + height);
    }
    
    private void init(String icon) {
		setWillNotDraw(false);
		setFocusable(true);
		setOnClickListener(this);
		
        // Side views sit inside the padding area, so clipping to padding would hide them.
        setClipToPadding(false);
        
        setDefaultGravity(Gravity.CENTER_HORIZONTAL);
        
        if (icon != null) {
        	// An icon name switches the label to a horizontally centred TextBlock, which is handed
        	// to the image cache's font request.
        	TextBlock block = new TextBlock(-1, style, label, 2);
        	block.setDefaultGravity(Gravity.CENTER_HORIZONTAL);
        	
    		Launcher.getImageCache().requestFont(icon, block);
        	
        	delegate = block;
        } else {
        	delegate = TextItem.create(style, label);
        }
        setMinPadding(9, 9, 9, 9);

		useDrawables = style.getLeftImage() != null
				&& style.getBackgroundImage() != null;
		if (useDrawables) {
			// The left image is the idle look; onDraw swaps to the background image while focused
			// or pressed.
			setDecorator(style.getLeftImage());
		} else {
			paint = new Paint();
		}
    }
    
	public static void writeItems(List<LayoutItem> items, ClientSender out) {
		// Writes one record per item, chosen by its type and keyed by getAlign; items of any other
		// type write nothing. Box data uses kind 3 for option pickers and kind 5 for item groups.
		for (int i = 0, total = items.size(); i < total; i++) {
			final LayoutItem item = items.get(i);
			int align = item.getAlign();
            if (item instanceof CheckBoxView) {
                out.transmitCheckboxData(align, ((CheckBoxView) item).isChecked());
            } else if (item instanceof RadioGroup) {
                out.transmitRadioButtonData(align, ((RadioGroup) item).getCheckedValue());
            } else if (item instanceof TextField) {
                out.transmitTextfieldData(align, ((TextField) item).getText().toString());
            } else if (item instanceof OptionPicker) {
                out.transmitBoxData(align, 3, ((OptionPicker) item).getSelectedId());
            } else if (item instanceof ItemGroup) {
                out.transmitBoxData(align, 5, ((ItemGroup) item).getDepth());
            } else if (item instanceof PhotoCapture) {
				File file = ((PhotoCapture) item).getPhotoFile();
				// A missing photo and a photo file that fails to open are both sent with length 0.
				if (file == null) {
					out.transmitPhotoData(align, null, 0);
				} else {
					FileInputStream in = openStream(file);
					out.transmitPhotoData(align, in,
							in == null ? 0 : (int) file.length());
				}
            } else if (item instanceof FileChooser) {
				File file = ((FileChooser) item).getSelectedFile();
				if (file == null) {
					out.transmitFileBrowserData(align, null, null, 0);
				} else {
					// The length comes from the file even when openStream returns null.
					out.transmitFileBrowserData(align, file.getName(),
							openStream(file), (int) file.length());
				}
            } else if (item instanceof ScriptHost) {
            	ScriptHost host = (ScriptHost) item;            	
            	// The script engine fills the keys and values lists, which are then sent together
            	// for this item.
            	ArrayList<Integer> keys = new ArrayList<Integer>();
            	ArrayList<Object> values = new ArrayList<Object>();
            	
            	host.getEngine().writeToServer(keys, values);
            	
            	out.transmitScriptData(align, keys, values);
            }
		}
	}
	
	@Override
	public int getAlign() {
		return menuId;
	}

    @Override
    public int invokeInt(Interpreter runner, String name, int target, Node[] args) {
        // Script calls on a button do nothing: the int call returns 0 and the object call returns
        // NullValue.
        return 0;
    }
    
	public void addChild(LayoutItem item, int position) {
        if (!(item instanceof View)) {
            return;
        }
        
        final View view = (View) item;
        // UNSPECIFIED specs give the view's natural size, which sizes the padding before any
        // layout happens.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (position == 0) {
            leftView = view;
            // Left padding becomes the view width plus half the old left padding, and layoutSide
            // centres the view in it. Vertical padding is the mean of top and bottom, or, for a
            // view taller than the default text size, half the excess plus 3 dp: height 60 and
            // text size 30 give 15 + 3 dp.
            width += getPaddingLeft() / 2;
            int vpad = (getPaddingTop() + getPaddingBottom())/2;
            if (height > TextStyle.defaultStyle.getTextSize()) {
                vpad = (height - TextStyle.defaultStyle.getTextSize())/2 + Launcher.dpToPx(3);
            }
            setPadding(width, vpad, getPaddingRight(), vpad);
        } else if (position == 1) {
            // Mirrors the left case, using the right padding.
            rightView = view;
            width += getPaddingRight() / 2;
            int vpad = (getPaddingTop() + getPaddingBottom())/2;
            if (height > TextStyle.defaultStyle.getTextSize()) {
                vpad = (height - TextStyle.defaultStyle.getTextSize())/2 + Launcher.dpToPx(3);
            }
            setPadding(getPaddingLeft(), vpad, width, vpad);
        } else if (position == 2) {
            // Top and bottom views leave the padding unchanged; they reuse the left and right
            // slots and are drawn only while focused.
            topView = view;
        } else if (position == 3) {
            bottomView = view;
        }
        // Every position, even one outside 0 to 3, raises the minimum height to the view's height.
        setMinimumHeight(Math.max(getSuggestedMinimumHeight(), height));
    }

    @Override
    public void placeIn(FlowLayout parent) {
    	final int maxWidth = parent.getInnerWidth();
    	// Inside a SlotView the parent carries SlotView.TAG, which is compared by identity.
    	final boolean embedded = parent.getTag() == SlotView.TAG;
    	final Decorator decorator = getDecorator();
    	
        // A PaddedBox decorator fixes the size to its own dimensions, capped at the parent's
        // width; inside a slot the button fills the parent width; otherwise the width bounds come
        // from the style as percentages.
        if (decorator instanceof PaddedBox) {
            PaddedBox p = (PaddedBox) decorator;
            int width = Math.min(maxWidth, p.getWidth());
            int height = p.getHeight();
            setMinimumWidth(width);
            setMinimumHeight(height);
            setMaxWidth(width);
            delegate.placeIn(this);
            parent.addViewWithWidth(this, width);
        } else if (embedded) {
            setMaxWidth(maxWidth);
            delegate.placeIn(this);
            parent.addViewWithWidth(this, maxWidth);
        } else {
            // Example: maxWidth 400 with border width 50 and corner radius 25 gives 200 and 100,
            // so the cap is 200, the larger of the two, and the minimum width is 100.
            final int borderWidth = style.getBorderWidth() * maxWidth / 100;
            final int corner = style.getCornerRadius() * maxWidth / 100;
            
            setMaxWidth(borderWidth < corner ? corner : borderWidth);
            setMinimumWidth(corner);
            delegate.placeIn(this);
            parent.addMeasuredView(this);
        }
    }
    
    public void setItemIndexes(int[] itemIndexes) {
        // The array is stored without copying, and onClick reads it on every click.
        this.itemIndexes = itemIndexes;
    }
    
    @Override
    public Object invokeObject(Interpreter runner, String name, int target, Node[] args) {
        return NullValue.INSTANCE;
    }

    public String getAction() {
        return action;
    }
	
    public void restartAnimations() {
        // Restarts each side view that is an AnimationView; other views are skipped.
        if (leftView instanceof AnimationView) {
        	((AnimationView) leftView).onShow();
        }
        if (topView instanceof AnimationView) {
        	((AnimationView) topView).onShow();
        }
        if (rightView instanceof AnimationView) {
        	((AnimationView) rightView).onShow();
        }
        if (bottomView instanceof AnimationView) {
        	((AnimationView) bottomView).onShow();
        }
    }
    
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// Don't pass to child views
	}

	@Override
	public int getMaxWidth() {
		// Adds the horizontal padding, which includes any space addChild reserved for side views.
		return delegate.getMaxWidth()
				+ (getPaddingLeft() + getPaddingRight());
	}

	@Override
	public int getMinWidth() {
		return delegate.getMinWidth()
				+ (getPaddingLeft() + getPaddingRight());
	}

	@Override
	public void onClick(View v) {
        final ClientSender connection = Launcher.getConnection();
        final ContentPanel panel = Launcher.getController().getActiveScreen();
        
        // With no active screen nothing is sent and the connection is not flushed.
        if (panel == null) {
            return;
        }
        
        // A button with exactly this label does not submit anything: it requests a reconnect,
        // clears the chat session and opens the gossip list instead.
        if ("<left>Сплетни".equals(label)) {
        	
        	Launcher instance = Launcher.getInstance();
        	instance.requestReconnect();
        	GossipsApp.getInstance().setSession((ChatSession) null);
        	
        	GossipListActivity.start(instance, false);
        	return;
        }
        
        // A null or empty action means a form submit: the button event carries the item count, and
        // each item's data follows it.
        if (action == null || "".equals(action)) {
        	final List<LayoutItem> items = collectItems(panel, itemIndexes);
        	connection.transmitActionButton(panel.getId(), menuId, items.size());
        	writeItems(items, connection);
        } else {
        	connection.transmitActionLink(panel.getId(), action);
        }
        
        // Both sending paths end with a single flush, so the records go out together.
        connection.flush();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();

        final boolean focused = isFocused() || isPressed();

        if (useDrawables) {
            if (focused) {
                style.getBackgroundImage().draw(canvas, width, height);
            } else {
                getDecorator().draw(canvas, width, height);
            }
        } else {
        	// Painted mode draws a filled rectangle, then one-pixel outlines each stepping one
        	// pixel inward: two outlines when idle and three when focused, with every colour taken
        	// from the focused set while focused.
        	final int textHighlight = focused ? style.getTextHighlightColor() : style.getBackgroundColor();
        	final int border = (focused ? style.getFocusBorderColor() : style.getBorderColor());
        	final int pressed = (focused ? style.getFocusFillColor() : style.getPressedColor());
        	final int color = focused ? style.getFillColor() : style.getTextColor();
        	
        	paint.setStyle(Paint.Style.FILL);
        	paint.setColor(color);
        	canvas.drawRect(0, 0, width - 1, height - 1, paint);
        	paint.setStyle(Paint.Style.STROKE);
        	paint.setColor(textHighlight);
        	canvas.drawRect(0, 0, width - 1, height - 1, paint);
        	if (focused) {
                paint.setColor(border);
                canvas.drawRect(1, 1, width - 2, height - 2, paint);
                paint.setColor(pressed);
                canvas.drawRect(2, 2, width - 3, height - 3, paint);
        	} else {
                paint.setColor(pressed);
                canvas.drawRect(1, 1, width - 2, height - 2, paint);
        	}
        }
        
        // Idle shows the left and right views, while focus or press shows the top and bottom ones,
        // each in the same side slot.
        if (leftView!= null && !focused) {
            drawChild(canvas, leftView);
        } else if (topView != null && focused) {
            drawChild(canvas, topView);
        }
        if (rightView != null && !focused) {
            drawChild(canvas, rightView);
        } else if (bottomView != null && focused) {
            drawChild(canvas, bottomView);
        }
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Side views are positioned after the base layout, so their bounds come from the final
        // measured size and padding.
        super.onLayout(changed, left, top, right, bottom);
        layoutSide(leftView, true);
        // The top view shares the left slot and the bottom view shares the right slot.
        layoutSide(topView, true);
        layoutSide(rightView, false);
        layoutSide(bottomView, false);
    }
}
