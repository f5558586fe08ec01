/*
 * A record with a fixed sort key and settable order, title and level; its natural ordering uses
 * order only, never sortKey.
 */
package com.talbevan.uclient.ui;

public final class SortableItem implements Comparable {
	
	private final long sortKey;
	private int order;
	private String title;
	private int level;

	public SortableItem(long sortKey) {
		this.sortKey = sortKey;
	}
	
	public final long getSortKey() {
		return sortKey;
	}
	
	public final void setOrder(int order) {
		this.order = order;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getOrder() {
		return order;
	}

	public final void setLevel(int level) {
		this.level = level;
	}
	
	public final String getTitle() {
		return title;
	}

	@Override
	public final int compareTo(Object another) {
		final SortableItem thiz = this;
		final SortableItem that = (SortableItem) another;
		// Subtracts the orders: 3 against 5 gives -2, so lower orders sort first.
		return thiz.order - that.order;
	}

    public final String getPlainTitle() {
        // Removes everything between angle brackets: "<b>News</b>" gives "News".
        return title.replaceAll("<[^>]*>", "");
    }
	
	public final int getLevel() {
		return level;
	}
}
