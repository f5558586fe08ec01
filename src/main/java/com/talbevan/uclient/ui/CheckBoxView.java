/*
 * Shows a checkbox as a platform checkbox icon drawn at the left edge, beside a text label that a
 * TextItem lays out inside this FlowLayout. A click flips the checked flag. When submitOnToggle is
 * set, the click also sends the new state at once with the active screen id and menuId. Otherwise
 * the state is read later through isChecked and getAlign when a form button writes its items.
 * Focus or press fills the background and tints the icon.
 */
package com.talbevan.uclient.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.ui2.FlowLayout;

public final class CheckBoxView extends FlowLayout implements View.OnClickListener, Checkable, LayoutItem {

	private final int menuId;
	private final ClientStyle style;
	private Drawable checkedIcon;
	private Drawable uncheckedIcon;
	
	private boolean checked;
	private final boolean submitOnToggle;

	private final String label;
	
	private TextItem controller;
	private int iconWidth;
	private int iconHeight;
	
	public CheckBoxView(int menuId, ClientStyle style, String label, boolean submit) {
		super(false);
		
		this.menuId = menuId;
		this.style = style;
		this.label = label;
		this.submitOnToggle = submit;
		
		setWillNotDraw(false);
		setFocusable(true);
		setOnClickListener(this);

		controller = TextItem.create(style, label);
		
		Resources res = getContext().getResources();
		checkedIcon = res.getDrawable(android.R.drawable.checkbox_on_background);
		uncheckedIcon = res.getDrawable(android.R.drawable.checkbox_off_background);

		// The unchecked icon is also drawn at the checked icon's intrinsic size.
		iconWidth = checkedIcon.getIntrinsicWidth();
		iconHeight = checkedIcon.getIntrinsicHeight();
		
		// Left padding is the icon width (pixels) plus 3 dp, so the label starts clear of the icon.
		setPaddingAbsolute(iconWidth + Launcher.dpToPx(3), Launcher.dpToPx(9), 0, Launcher.dpToPx(9));
	}

	@Override
	public int getAlign() {
		// The align value is the menu id, which form submission sends as the field key.
		return menuId;
	}

    @Override
    public void placeIn(FlowLayout parent) {
    	// The width limit is set before the label is placed, so the label is placed against the
    	// parent's inner width.
    	setMaxWidth(parent.getInnerWidth());
    	controller.placeIn(this);
    	parent.addMeasuredView(this);
    }
	
    protected void drawableStateChanged() {
    	super.drawableStateChanged();
    	// Redraws on focus or press changes, since onDraw picks the fill and the tint from those
    	// states.
    	invalidate();
    }
    
	@Override
	public int getMaxWidth() {
		return -1;
	}

	@Override
	public int getMinWidth() {
		return -1;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onClick(View v) {
        toggle();
        // setChecked does not redraw, so the icon swap needs this invalidate.
        invalidate();
        if (submitOnToggle) {
            ClientSender cc = Launcher.getConnection();
            // Sent after toggle, so the server receives the new state, and flushed right away.
            cc.transmitActionCheckbox(Launcher.getController().getActiveScreen().getId(), menuId, isChecked());
            cc.flush();
        }
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
        final boolean focus = isFocused() || isPressed();
        if (focus) {
            canvas.drawColor(style.getFillColor());
        	
        	int color = style.getFocusBorderColor();
        	// MULTIPLY tints the icons with the focus border colour; the filter stays on the
        	// drawable, so the else branch has to clear it.
        	checkedIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        	uncheckedIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } else {
        	checkedIcon.setColorFilter(null);
        	uncheckedIcon.setColorFilter(null);
        }

        if (isChecked()) {
    		// Centres the icon vertically at the left edge: a 48 px row with a 32 px icon gets
    		// bounds from top 8 to bottom 40.
    		checkedIcon.setBounds(0, (height - iconHeight)/2, 
    				iconWidth, (height + iconHeight)/2);
    		checkedIcon.draw(canvas);
        } else {
    		uncheckedIcon.setBounds(0, (height - iconHeight)/2, 
    				iconWidth, (height + iconHeight)/2);
    		uncheckedIcon.draw(canvas);
        }
	}

	@Override
	public void setChecked(boolean checked) {
		// Only stores the flag; it does not redraw and sends nothing.
		this.checked = checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
