package com.talbevan.uclient.ui;

import com.talbevan.uclient.ui2.FlowLayout;

/**
 * A grid of SlotView cells. As a table, setSizes gives the column count and each column's width
 * in percent of the inner width, and a cell spans getColumn() columns. With enableImages, the
 * cells share the width equally in setColumns columns. The cells of one row get the height of the
 * tallest, and a row is full when its spans reach the column count.
 */
public final class FlowContainer extends GroupView {

	private int columns = 1;
	private int[] widths;
	private boolean images;

	public FlowContainer(int id, ClientStyle style, boolean fixedWidth) {
		super(id, style, fixedWidth);
	}

	/**
	 * The row count is not needed: rows end when the cells fill the columns.
	 */
	public final void setSizes(int columns, int rows, int[] widths) {
		this.columns = Math.max(columns, 1);
		this.widths = widths;
	}

	public final void setColumns(int columns) {
		this.columns = Math.max(columns, 1);
	}

	public final void enableImages() {
		images = true;
	}

	private int cellWidth(int column, int span, int inner) {
		if (images || widths == null) {
			return inner * span / columns;
		}
		int percent = 0;
		for (int i = column; i < column + span && i < widths.length; i++) {
			percent += widths[i];
		}
		return inner * percent / 100;
	}

	@Override
	public final void placeIn(FlowLayout layout) {
		final int inner = layout.getInnerWidth();
		setMaxWidth(inner);
		final int width = getInnerWidth();
		int first = 0;
		while (first < getCount()) {
			// Collects one row of cells, then lays them out at the row's height.
			int last = first, column = 0, height = 0;
			for (; last < getCount() && (column == 0 || column < columns); last++) {
				final SlotView cell = (SlotView) getChild(last);
				final int span = images ? 1 : Math.max(cell.getColumn(), 1);
				cell.setWidth(cellWidth(column, span, width));
				height = Math.max(height, cell.getMeasuredHeight());
				column += span;
			}
			startNewRow();
			for (column = 0; first < last; first++) {
				final SlotView cell = (SlotView) getChild(first);
				final int span = images ? 1 : Math.max(cell.getColumn(), 1);
				final int w = cellWidth(column, span, width);
				cell.newRow(w, height);
				addViewWithWidth(cell, w);
				column += span;
			}
		}
		layout.addViewWithWidth(this, inner);
	}
}
