/*
 * Groups layout items without drawing anything: placeIn hands each child to the parent's layout in
 * order, so the children sit there directly. Lookups by align value search the direct children
 * first and then nested groups in order, and an item only matches when its being an ActionButton
 * agrees with the requested kind.
 */
package com.talbevan.uclient.ui;

import com.talbevan.uclient.ui2.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * Used as simple not drawing collection of ui components
 * and simplifying their manipulation
 */
public class ComponentList implements LayoutGroup {

	private final List<LayoutItem> children = new ArrayList<LayoutItem>();
	private final int index;
	private final ClientStyle context;
	
	public ComponentList(int index, ClientStyle context) {
		this.index = index;
		this.context = context;
	}
	
	@Override
	public int getAlign() {
		return index;
	}

	@Override
	public LayoutItem findChild(int align, boolean isButton) {
		// Example: findChild(5, true) skips a non-button with align 5 and only returns an
		// ActionButton with align 5; a match among direct children wins over any deeper one, and
		// null means nothing matched.
		for (int i = 0, size = children.size(); i < size; ++i) {
			LayoutItem child = children.get(i);
			boolean isChildButton = child instanceof ActionButton;
			
			if (child.getAlign() == align
					&& ((isButton && isChildButton) || (!isButton && !isChildButton))) {
				return child;
			}
		}
		
		for (int i = 0, size = children.size(); i < size; ++i) {
			LayoutItem child = children.get(i);
			if (child instanceof LayoutGroup) {
				LayoutItem result = ((LayoutGroup) child).findChild(align, isButton);
				if (result != null) {
					return result;
				}
			}
		}
		
		return null;
	}

	@Override
	public void insertChild(int idx, LayoutItem item) {
		children.add(idx, item);
	}

	@Override
	public void addChild(LayoutItem child) {
		children.add(child);
	}

	@Override
	public void placeIn(FlowLayout layout) {
		for (int i = 0, size = children.size(); i < size; ++i) {
			LayoutItem child = children.get(i);
			child.placeIn(layout);
		}
	}

	@Override
	public LayoutItem replaceChild(int align, LayoutItem item) {
		// Whether item is an ActionButton decides which kind of child it may replace; the old
		// child is returned, or null when none matched and nothing changed.
		boolean isButton = item instanceof ActionButton;
		for (int i = 0, size = children.size(); i < size; ++i) {
			LayoutItem child = children.get(i);
			boolean isChildButton = child instanceof ActionButton;
			
			if (child.getAlign() == align
					&& ((isButton && isChildButton) || (!isButton && !isChildButton))) {
				LayoutItem oldChild = children.remove(i);
				children.add(i, item);
				return oldChild;
			}
		}
		
		for (int i = 0, size = children.size(); i < size; ++i) {
			LayoutItem child = children.get(i);
			if (child instanceof LayoutGroup) {
				LayoutItem result = ((LayoutGroup) child).replaceChild(align, item);
				if (result != null) {
					return result;
				}
			}
		}
		
		return null;
	}

	@Override
	public LayoutItem removeChildAt(int index) {
		return children.remove(index);
	}

	@Override
	public void clear() {
		children.clear();
	}

	@Override
	public LayoutItem getChild(int i) {
		return children.get(i);
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public LayoutItem findChildById(int id) {
		// Ids are looked up as non-button align values.
		return findChild(id, false);
	}

	@Override
	public ClientStyle getStyle() {
		return context;
	}

	@Override
	public int getMinWidth() {
		// Widest single child; with no children, or only children reporting -1, the result is 0.
		// Children 100, -1 and 50 give 100.
		int minWidth = 0;
		
		for (int i = 0, size = children.size(); i < size; ++i) {
			LayoutItem child = children.get(i);
			minWidth = Math.max(minWidth, child.getMinWidth());
		}
		
		return minWidth;
	}

	@Override
	public int getMaxWidth() {
		// Sum of the fixed widths: children 100, -1 and 50 give 150.
		int maxWidth = 0;
		
		for (int i = 0, size = children.size(); i < size; ++i) {
			LayoutItem child = children.get(i);
			int currentMaxWidth = child.getMaxWidth();
			// -1 marks an item without a fixed width
			if (currentMaxWidth != -1) {
				maxWidth += currentMaxWidth;
			}
		}
		
		return maxWidth;
	}
}
