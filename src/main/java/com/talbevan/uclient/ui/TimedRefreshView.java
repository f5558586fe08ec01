/*
 * A list view holding at most maxItems text items, newest first, that records when its window last
 * scrolled. refreshIfStale reloads the whole panel if more than 10 seconds passed since the last
 * scroll or placement. Otherwise it only lays the children out again.
 */
package com.talbevan.uclient.ui;

import android.view.ViewTreeObserver;

import com.talbevan.uclient.ui2.FlowLayout;

public final class TimedRefreshView extends GroupView implements ViewTreeObserver.OnScrollChangedListener {

	private final int maxItems;
	private long lastScrollTime;

	public TimedRefreshView(int align, ClientStyle style, boolean wrap, int maxItems) {
		super(align, style, wrap);
		this.maxItems = maxItems;
	}

	private void refreshChildren(int maxWidth) {
		setMaxWidth(maxWidth);
		for (int i = 0, total = getCount(); i < total; i++) {
			final LayoutItem item = getChild(i);
			// Each child starts its own row, so the items stack vertically.
			startNewRow();
			item.placeIn(this);
		}
	}

	public final void addItem(TextItem item) {
		if (getCount() == maxItems) {
			// When full, the item at the end is dropped before the new one goes to index 0: with
			// maxItems 3, adding to [a, b, c] gives [new, a, b].
			removeChildAt(maxItems - 1);
		}
		insertChild(0, item);
	}

	/**
	 * Drops the items past maxItems once the server has sent the list.
	 */
	public final void finish() {
		while (getCount() > maxItems) {
			removeChildAt(getCount() - 1);
		}
	}

	public final void refreshIfStale(ContentPanel panel) {
		if (System.currentTimeMillis() - lastScrollTime > 10000) {
			panel.refresh();
		} else {
			refreshChildren(panel.getInnerWidth());
		}
	}

	@Override
	public void placeIn(FlowLayout parent) {
		final int maxWidth = parent.getInnerWidth();
		refreshChildren(maxWidth);
		parent.addViewWithWidth(this, maxWidth);
		// Placement counts as activity, so a freshly placed view is not stale.
		lastScrollTime = System.currentTimeMillis();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The scroll listener is registered only while attached, and onDetachedFromWindow removes
		// it.
		getViewTreeObserver().addOnScrollChangedListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onScrollChanged() {
		lastScrollTime = System.currentTimeMillis();
	}
}
