/*
 * Radio button that shows HTML-formatted text and carries an integer value for
 * RadioGroup.getCheckedValue.
 */
package com.talbevan.uclient.ui;

import android.text.Html;
import android.widget.RadioButton;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

public final class RadioOption extends RadioButton implements LayoutItem {

	private final ClientStyle owner;
	private final int index;
	
	private final String text;
	private final int value;
	
	public RadioOption(ClientStyle owner, String text, int value) {
		super(Launcher.getContext());
		// Always -1, so align lookups find an option only when searching for -1.
		this.index = -1;
		this.owner = owner;
		this.text = text;
		this.value = value;
		
		setText(Html.fromHtml(text));
	}
	
	@Override
	public int getAlign() {
		return index;
	}

	@Override
	public void placeIn(FlowLayout layout) {
		layout.addMeasuredView(this);
	}
	
	public int getValue() {
		return value;
	}

	@Override
	public int getMinWidth() {
		// -1 means no fixed width, so ComponentList.getMaxWidth leaves it out of the sum.
		return -1;
	}

	@Override
	public int getMaxWidth() {
		return -1;
	}
}
