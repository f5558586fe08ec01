/*
 * A flow-layout view that is also a layout group. Child bookkeeping, alignment and style all come
 * from a ComponentList built from the constructor's align and style. Only the width queries add
 * this view's own padding. Most forwarders are final, but placeIn, replaceChild and the two width
 * methods stay overridable, and TextBlock overrides placeIn and both width methods.
 */
package com.talbevan.uclient.ui;

import com.talbevan.uclient.ui2.FlowLayout;

public class GroupView extends FlowLayout implements LayoutGroup {
    private final LayoutGroup delegate;

    public GroupView(int align, ClientStyle style, boolean wrap) {
        super(wrap);
        delegate = new ComponentList(align, style);
    }

	@Override
	public final int getAlign() {
		return delegate.getAlign();
	}

	@Override
	public final LayoutItem findChild(int id, boolean isButton) {
		return delegate.findChild(id, isButton);
	}

	@Override
	public final void insertChild(int i, LayoutItem item) {
		delegate.insertChild(i, item);
	}

	@Override
	public final void addChild(LayoutItem item) {
		delegate.addChild(item);
	}

	@Override
	public void placeIn(FlowLayout layout) {
		delegate.placeIn(layout);
	}

	@Override
	public LayoutItem replaceChild(int i, LayoutItem item) {
		return delegate.replaceChild(i, item);
	}

	@Override
	public final LayoutItem removeChildAt(int index) {
		return delegate.removeChildAt(index);
	}

	@Override
	public final void clear() {
		delegate.clear();
	}

	@Override
	public final LayoutItem getChild(int i) {
		return delegate.getChild(i);
	}

	@Override
	public final int getCount() {
		return delegate.getCount();
	}

	@Override
	public final LayoutItem findChildById(int id) {
		return delegate.findChildById(id);
	}

	@Override
	public final ClientStyle getStyle() {
		return delegate.getStyle();
	}

	@Override
	public int getMaxWidth() {
		// Delegate width plus horizontal padding: 200 with 9 pixels on each side gives 218.
		return delegate.getMaxWidth() + getPaddingLeft() + getPaddingRight();
	}

	@Override
	public int getMinWidth() {
		return delegate.getMinWidth() + getPaddingLeft() + getPaddingRight();
	}
}
