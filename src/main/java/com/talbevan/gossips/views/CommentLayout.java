/*
 * Row view for one comment on the current post: findViews caches the children, and bind fills in
 * the comment text, an avatar chosen by bindAvatar, a pending label or a formatted time, the like
 * count and icon, and for comments the user does not own, a chat footer that opens ChatActivity.
 * Tapping like flips the comment's liked flag and count locally, redraws both, then sends the
 * change through the app's ApiClient. The post for that request and for the chat screen is read
 * from the session's current peer, not from the comment.
 */
package com.talbevan.gossips.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbevan.gossips.ChatActivity;
import com.talbevan.gossips.DrawableIds;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.gossips.StringIds;
import com.talbevan.gossips.ViewIds;
import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Comment;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.network.ApiClient;
import com.talbevan.gossips.network.DefaultApiCallback;

public class CommentLayout extends RelativeLayout {

	private Avatar avatar;

	private TextView nameText;
	private TextView timeText;
	private TextView likeCountText;
	private ImageButton likeButton;

	private ViewGroup footerLayout;
	private ImageView footerIcon;
	private TextView footerText; // footer count

	public CommentLayout(Context context) {
		super(context);
	}

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Check order matters: null or pending clears both images before isSecretOwner is asked, so
	 * a pending comment never shows an avatar.
	 */
	public static void bindAvatar(Comment comment, Avatar avatar) {
		if (comment == null || comment.isCidEmpty()) {
			avatar.clearIcons();
		} else if (comment.isSecretOwner()) {
			avatar.resetIcons();
		} else {
			avatar.setIcons(comment.getAvatarImgIndex(), comment.getAvatarBgIndex());
		}
	}

	// Sends the like state of a comment on the current post
	private static void sendLike(Comment comment, boolean liked) {
		// The post is taken from the session's current peer at call time, so the request goes
		// against whichever post the session holds when the tap happens.
		GossipsApp app = GossipsApp.getInstance();
		ApiClient api = app.getUserAgent();
		Post post = app.getSession().getCurrentPeer();
		DefaultApiCallback callback = new DefaultApiCallback(app);
		if (liked) {
			api.likeComment(post, comment, callback);
		} else {
			api.unlikeComment(post, comment, callback);
		}
	}

	/**
	 * Called on bind and again after every tap, so the number follows the local change without a
	 * reload.
	 */
	final void setLikeCount(Comment comment) {
		likeCountText.setText(Integer.toString(comment.getLikes()));
	}

	final void setLikeIcon(Comment comment) {
		if (comment.isLiked()) {
			likeButton.setImageResource(DrawableIds.LIKE_ON);
		} else {
			likeButton.setImageResource(DrawableIds.LIKE_OFF);
		}
	}

	public final void findViews() {
		avatar = (Avatar) findViewById(ViewIds.AVATAR);
		nameText = (TextView) findViewById(ViewIds.NAME_TEXT);
		timeText = (TextView) findViewById(ViewIds.TIME_TEXT);
		likeCountText = (TextView) findViewById(ViewIds.LIKE_COUNT);
		likeButton = (ImageButton) findViewById(ViewIds.LIKE_BUTTON);
		footerLayout = (ViewGroup) findViewById(ViewIds.FOOTER);
		// The footer's icon and text are searched only inside footerLayout, so the footer must be
		// found first.
		footerIcon = (ImageView) footerLayout.findViewById(ViewIds.FOOTER_ICON);
		footerText = (TextView) footerLayout.findViewById(ViewIds.FOOTER_TEXT);
	}

	public final void bind(final Comment comment) {
		nameText.setText(comment.getText());

		bindAvatar(comment, avatar);

		// An empty cid is treated as pending, the same test bindAvatar uses to blank the avatar.
		if (comment.isCidEmpty()) {
			timeText.setText(StringIds.PENDING_TEXT);
		} else {
			timeText.setText(GossipsApp.formatTime(comment.getTs()));
		}

		setLikeCount(comment);
		setLikeIcon(comment);

		// A new listener is set on each bind because a reused row must act on the comment it now
		// shows; setOnClickListener replaces the previous one.
		likeButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Local state changes before the request is sent, so the screen updates at once.
				// For example, 4 likes and not liked becomes 5 with LIKE_ON after one tap, and 4
				// with LIKE_OFF after a second.
				if (comment.isLiked()) {
					comment.setLiked(false);
					comment.decrementLikes();
					sendLike(comment, false);
				} else {
					comment.setLiked(true);
					comment.incrementLikes();
					sendLike(comment, true);
				}
				
				setLikeCount(comment);
				setLikeIcon(comment);
			}
		});

		if (comment.isCommentOwner()) {
			// INVISIBLE keeps the footer's space in the row, so owned and other comments line up.
			footerLayout.setVisibility(View.INVISIBLE);
		} else {
			footerLayout.setVisibility(View.VISIBLE);
			Chat chat = comment.getChat();
			// No chat, or an empty chat, shows the empty footer icon and hides the count;
			// otherwise the count goes through setBadgeCount.
			if (chat == null || chat.isEmpty()) {
				footerIcon.setImageResource(DrawableIds.COMMENT_FOOTER_ICON_EMPTY);
				footerText.setVisibility(View.INVISIBLE);
			} else {
				footerIcon.setImageResource(DrawableIds.FOOTER_ICON_CHAT);
				GossipsApp.setBadgeCount(footerText, chat.getMsgCount());
			}
			footerLayout.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
					// The chat is read from the comment when tapped, not when bound.
					Post post = GossipsApp.getInstance().getSession().getCurrentPeer();
					ChatActivity.start(getContext(), post, comment, comment.getChat());
				}
			});
		}
	}
}
