/*
 * Row view for one chat: findViews caches the child views by id after inflation, then bind fills
 * them from a Chat with the other side's avatar, the text and formatted time of the chat's
 * message, and a badge holding the message count. findViews must run before bind, because bind
 * uses the cached fields without checks.
 */
package com.talbevan.gossips.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbevan.gossips.GossipsApp;
import com.talbevan.gossips.ViewIds;
import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Message;

public class ChatLayout extends RelativeLayout {

	private Avatar avatar;

	private TextView titleText;
	private TextView timeText;
	private TextView countText;

	public ChatLayout(Context context) {
		super(context);
	}

	public ChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void findViews() {
		avatar = (Avatar) findViewById(ViewIds.AVATAR);
		titleText = (TextView) findViewById(ViewIds.TITLE_TEXT);
		timeText = (TextView) findViewById(ViewIds.TIME_TEXT);
		countText = (TextView) findViewById(ViewIds.FOOTER_TEXT);
	}

	public final void bind(final Chat chat) {
		// The avatar shows the other side's image and background indexes, so (-1, -1) gives the
		// default icon.
		avatar.setIcons(chat.getOtherAvatarImg(), chat.getOtherAvatarBg());

		// getMessage must not return null here, since its text and timestamp are read without a
		// check.
		Message message = chat.getMessage();
		titleText.setText(message.getText());
		timeText.setText(GossipsApp.formatTime(message.getTs()));

		GossipsApp.setBadgeCount(countText, chat.getMsgCount());
	}
}
