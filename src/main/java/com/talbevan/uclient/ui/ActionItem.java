/*
 * A one-slot SlotView whose first child becomes a focusable click target; bind also hands the
 * style to that child if it is a StateListener and puts a line break after it. A click sends the
 * active screen's id and this item's label through the launcher's connection, then flushes it.
 */
package com.talbevan.uclient.ui;

import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;

public final class ActionItem extends SlotView implements View.OnClickListener  {

	private final String label;

    public ActionItem(ClientStyle frontRenderer, String label) {
        super(frontRenderer, 1);
        this.label = label;
        setSlotGravity(49);
    }

	public final void bind(StateDrawable style) {
		if (getCount() > 0) {
			LayoutItem iconItem = getChild(0);
			if (iconItem instanceof View) {
				View view = (View)iconItem;
				view.setFocusable(true);
				view.setOnClickListener(this);
			}
			if (iconItem instanceof StateListener) {
				((StateListener)iconItem).onStateChanged(style);
			}
			insertChild(1, Alignment.NEWLINE);
		}
	}

	@Override
	public final void onClick(View v) {
		ClientSender sender = Launcher.getConnection();
		sender.transmitActionLink(Launcher.getController().getActiveScreen().getId(), label);
		sender.flush();
	}

}
