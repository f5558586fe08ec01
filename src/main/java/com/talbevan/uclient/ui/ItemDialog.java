/*
 * A modal message box with a title line above a centred row of FormButtons, in a scrolling flow
 * layout 80% of the screen wide. Buttons queued with addItem are placed only when show runs; with
 * none queued, a lone OK button with align -1 is used instead. A click sends either the button's
 * action link or its align as the message-box choice under the dialog id, then dismisses the
 * dialog; align -1 sends nothing. Back does not cancel the dialog, and its key events go through
 * SearchKeyFilter.
 */
package com.talbevan.uclient.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.SearchKeyFilter;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.ui2.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public final class ItemDialog implements View.OnClickListener {

	private final int id;
	private final ClientStyle theme;
	private final String title;
	private final List<FormButton> items = new ArrayList<FormButton>();

	private Dialog dialog;
	private int width;
	private FlowLayout content;

	public ItemDialog(int id, ClientStyle theme, String title) {
		this.id = id;
		this.theme = theme;
		this.title = title;

		content = new FlowLayout(true);
		content.setDefaultGravity(Gravity.CENTER_HORIZONTAL);

		final ScrollView view = new ScrollView(Launcher.getContext());
		view.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		view.setBackgroundColor(this.theme.getTextColor());
		view.setPadding(0, 3, 0, 3);
		view.addView(content);
		view.setFocusable(true);

		width = Launcher.percentOfWidth(80);

		dialog = new Dialog(Launcher.getContext(), R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new SearchKeyFilter());
	}

	public final void addItem(FormButton item) {
		items.add(item);
	}

	/**
	 * Places the title, starts a new centred row, then places the buttons, each bound to onClick.
	 */
	public final void show() {
		content.setMaxWidth(width);
		TextItem.create(theme, title).placeIn(content);
		content.startNewRow();
		content.restartCenteredRow();

		if (items.isEmpty()) {
			final FormButton button = new FormButton(-1, theme, null, "OK");
			button.setOnClickListener(this);
			button.placeIn(content);
		} else {
			for (FormButton item : items) {
				item.setOnClickListener(this);
				item.placeIn(content);
			}
		}

		Launcher.showDialog(dialog);
	}

	public final void close() {
		if (dialog.isShowing()) {
			dialog.hide();
		}
		dialog.dismiss();
	}

	@Override
	public final void onClick(View view) {
		final FormButton button = (FormButton) view;
		// Align -1 marks the generated OK button, which only closes the dialog.
		if (button.getAlign() != -1) {
			final ClientSender sender = Launcher.getConnection();

			final String action = button.getAction();
			// An empty action counts as no action, so the button's align is sent instead.
			if (action != null && !action.equals("")) {
				sender.transmitActionLink(id, action);
			} else {
				sender.transmitActionMessageBox(id, button.getAlign());
			}

			sender.flush();
		}

		dialog.dismiss();
	}
}
