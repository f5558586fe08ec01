/*
 * Row view for one chat message, placed left or right by who sent it. setMessage stores the Chat
 * that supplies the avatar indexes, and findViews caches the children; both must happen before
 * bind. bind shows the text and a pending label or formatted time. Own messages align right with
 * the right avatar and bubble, and other messages align left with the left ones.
 */
package com.talbevan.gossips.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevan.gossips.DrawableIds;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.gossips.StringIds;
import com.talbevan.gossips.ViewIds;
import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Message;

public class MessageLayout extends LinearLayout {
	
	private Avatar leftAvatar;
	private Avatar rightAvatar;

	private ViewGroup bubble;
	private TextView titleText;
	private TextView timeText;

	/**
	 * Kept across binds and used for both sides' avatar indexes.
	 */
	private Chat chat;

	public MessageLayout(Context context) {
		super(context);
	}

	public MessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The three-argument LinearLayout constructor exists only from API 11, which this annotation
	 * tells lint.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void findViews() {
		leftAvatar = (Avatar) findViewById(ViewIds.LEFT_AVATAR);
		rightAvatar = (Avatar) findViewById(ViewIds.RIGHT_AVATAR);
		bubble = (ViewGroup) findViewById(ViewIds.BUBBLE);
		titleText = (TextView) findViewById(ViewIds.TITLE_TEXT);
		timeText = (TextView) findViewById(ViewIds.TIME_TEXT);
	}

	/**
	 * The value stored is a Chat, not a message, and it applies to every later bind.
	 */
	public final void setMessage(Chat chat) {
		this.chat = chat;
	}

	public final void bind(Message msg) {
		titleText.setText(msg.getText());
		if (msg.isPending()) {
			timeText.setText(StringIds.PENDING_TEXT);
		} else {
			timeText.setText(GossipsApp.formatTime(msg.getTs()));
		}

		if (msg.isOwn()) {
			setGravity(Gravity.RIGHT);

			// The unused avatar is INVISIBLE, not GONE, so it keeps its space in the row.
			leftAvatar.setVisibility(View.INVISIBLE);
			rightAvatar.setVisibility(View.VISIBLE);

			bubble.setBackgroundResource(DrawableIds.MESSAGE_BUBBLE_RIGHT);

			// A missing or empty chat clears the own avatar, but the other side below reads the
			// chat without a check. setMessage must therefore have stored a non-null chat before
			// any message from the other side is bound.
			if (chat == null || chat.isEmpty()) {
				rightAvatar.clearIcons();
			} else {
				rightAvatar.setIcons(chat.getOwnAvatarImg(), chat.getOwnAvatarBg());
			}
		} else {
			setGravity(Gravity.LEFT);

			leftAvatar.setVisibility(View.VISIBLE);
			rightAvatar.setVisibility(View.INVISIBLE);

			bubble.setBackgroundResource(DrawableIds.MESSAGE_BUBBLE_LEFT);

			leftAvatar.setIcons(chat.getOtherAvatarImg(), chat.getOtherAvatarBg());
		}
	}
}
