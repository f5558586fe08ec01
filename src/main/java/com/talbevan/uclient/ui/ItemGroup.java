package com.talbevan.uclient.ui;

import com.talbevan.uclient.ui2.FlowLayout;

public final class ItemGroup extends GroupView {

	private int depth;

	protected ItemGroup() {
		super(0, null, false);
	}

	@Override
	public final void placeIn(FlowLayout layout) {
		// The group's width is capped at the layout's inner width before any child is placed.
		setMaxWidth(layout.getInnerWidth());

		for (int n = 0, max = getCount(); n < max; n++) {
			final LayoutItem item = detachChildAt(n);

			// Each child starts a new row, so children stack vertically.
			startNewRow();

			item.placeIn(this);
		}

		layout.addMeasuredView(this);
	}

	public final int getDepth() {
		return depth;
	}
}
