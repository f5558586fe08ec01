package com.talbevan.uclient.ui;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

/**
 * A group of OptionItem rows, one per row, of which one is checked and shows its content. The
 * checked index is submitted as the group's value; with a non-zero mode a pick is also sent to the
 * server at once.
 */
public final class ItemGroup extends GroupView {

	private int depth;
	private final int mode;
	private FlowLayout parentLayout;

	public ItemGroup(int id, ClientStyle style, int mode) {
		super(id, style, false);
		this.mode = mode;
	}

	public final void initialize() {
		enableBorder(getStyle().getBorderColor());
	}

	/**
	 * The first option sent as checked becomes the checked one; without one it stays the first.
	 */
	public final void finish() {
		for (int n = getCount() - 1; n >= 0; n--) {
			if (getItemAt(n).isInitiallyChecked()) {
				depth = n;
			}
		}
	}

	public final OptionItem getItemAt(int index) {
		return index >= 0 && index < getCount() ? (OptionItem) getChild(index) : null;
	}

	public final void setChecked(int index) {
		depth = index;
		if (parentLayout != null) {
			layoutItems(parentLayout.getInnerWidth());
			requestLayout();
		}
	}

	final void onPicked(OptionItem item) {
		for (int n = 0, max = getCount(); n < max; n++) {
			if (getChild(n) == item && n != depth) {
				setChecked(n);
				if (mode != 0) {
					Launcher.getConnection().transmitActionTabPanel(Launcher.getController().getActiveScreen().getId(), getAlign(), n);
					Launcher.getConnection().flush();
				}
			}
		}
	}

	private void layoutItems(int width) {
		// The group's width is capped at the layout's inner width before any child is placed.
		setMaxWidth(width);

		for (int n = 0, max = getCount(); n < max; n++) {
			final OptionItem item = getItemAt(n);

			// Each child starts a new row, so children stack vertically.
			startNewRow();

			item.placeIn(this, n == depth);
		}
	}

	@Override
	public final void placeIn(FlowLayout layout) {
		parentLayout = layout;
		layoutItems(layout.getInnerWidth());
		layout.addMeasuredView(this);
	}

	public final int getDepth() {
		return depth;
	}
}
