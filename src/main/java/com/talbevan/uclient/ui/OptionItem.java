package com.talbevan.uclient.ui;

import android.view.View;

import com.talbevan.uclient.ui2.RadioItem;

/**
 * One option of an ItemGroup: a radio row with its text, and below it the content the server sent
 * into the option, shown only while the option is checked. Tapping the row checks it.
 */
public final class OptionItem extends GroupView implements View.OnClickListener {

	private final RadioItem header;
	private final String text;
	private final boolean initiallyChecked;
	private ItemGroup group;

	public OptionItem(int id, ClientStyle style, String text, boolean checked) {
		super(id, style, false);
		this.text = text;
		this.initiallyChecked = checked;
		header = new RadioItem(id, style);
		header.setOnClickListener(this);
	}

	final boolean isInitiallyChecked() {
		return initiallyChecked;
	}

	/**
	 * Reopens the option: the content sent next replaces the old one.
	 */
	public final void attach() {
		clear();
	}

	final void placeIn(ItemGroup group, boolean checked) {
		this.group = group;
		final int width = group.getInnerWidth();
		setMaxWidth(width);
		header.setLabel(text, width);
		header.setSelected(checked);
		addViewWithWidth(header, width);
		if (checked) {
			startNewRow();
			placeIn(this);
		}
		group.addMeasuredView(this);
	}

	@Override
	public final void onClick(View v) {
		group.onPicked(this);
	}
}
