/*
 * Builds a ComponentList of styled text by passing the text and the new list to a
 * StyledTextHandler, either a given one or the launcher's; the short form uses align -1.
 */
package com.talbevan.uclient.ui;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.StyledTextHandler;

public final class TextItem extends ComponentList {

	private TextItem(int align, ClientStyle s) {
		super(align, s);
	}

	public static TextItem create(int align, ClientStyle style, StyledTextHandler handler, String text) {
		final TextItem ti = new TextItem(align, style);
		handler.start(text, ti);
		return ti;
	}

	public static TextItem create(ClientStyle style, String text) {
		TextItem ti = new TextItem(-1, style);
		Launcher.getTextHandler().start(text, ti);
		return ti;
	}
}
