/*
 * Card view for one post, laid out by the post's subtype. Subtype 0 is a full post with a label,
 * counts, vote and share buttons and a chat footer; 2 and 4 show the SECRET_DELETED or
 * SECRET_HIDDEN text on black; 5 shows CREATE_PROMPT with a button that opens
 * CreateGossipActivity. findViews caches the children and must run before bind. Voting flips the
 * post's liked flag and count locally, then sends the change through the app's ApiClient.
 * onMeasure keeps the empty placeholder at least as tall as the image is wide.
 */
package com.talbevan.gossips.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevan.gossips.ChatActivity;
import com.talbevan.gossips.CreateGossipActivity;
import com.talbevan.gossips.DrawableIds;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.gossips.StringIds;
import com.talbevan.gossips.ViewIds;
import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.network.ApiClient;
import com.talbevan.gossips.network.DefaultApiCallback;

public class GossipLayout extends FrameLayout {

	private ImageView image;

	private TextView titleText;
	private TextView infoText; // subtitle
	private ImageButton menuButton;
	private TextView replyCountText; // comment count

	private ImageButton voteButton;
	private TextView voteCountText;
	private ImageButton shareButton;
	private Button createButton;
	private View emptyView;
	private ViewGroup footerLayout;
	private ImageView footerIcon;
	private TextView footerText;

	public GossipLayout(Context context) {
		super(context);
	}

	public GossipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GossipLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final void updateVoteIcon(final Post post) {
		if (post.isLiked()) {
			voteButton.setImageResource(DrawableIds.VOTE_ON);
		} else {
			voteButton.setImageResource(DrawableIds.VOTE_OFF);
		}
	}

	// Sends the like state of a post
	private static void sendLike(Post post, boolean liked) {
		// Unlike the comment version, the post is passed in directly rather than read from the
		// session.
		GossipsApp app = GossipsApp.getInstance();
		ApiClient api = app.getUserAgent();
		DefaultApiCallback callback = new DefaultApiCallback(app);
		if (liked) {
			api.likeSecret(post, callback);
		} else {
			api.unlikeSecret(post, callback);
		}
	}

	final void setVoteCount(final Post post) {
		voteCountText.setText(Integer.toString(post.getLikes()));
	}

	/**
	 * bind sets no listener on the menu button, so any handling must be attached through this
	 * getter.
	 */
	public final ImageButton getMenuButton() {
		return menuButton;
	}

	public final void bind(final Post post, final int position) {

		GossipsApp.getInstance().getImageLoader();

		// Stores the list position on the image view under the POSITION_TAG key, where code that
		// holds only the image can read it back.
		image.setTag(ViewIds.POSITION_TAG, position);

		// Each branch sets the visibility of the info, reply count, menu, vote count, vote, share,
		// create and empty views, because a recycled card may still show another subtype's state.
		// Subtypes other than 0, 2, 4 and 5 change nothing.
		if (post.getSubtype() == 0) {
			infoText.setVisibility(View.VISIBLE);
            replyCountText.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            voteCountText.setVisibility(View.VISIBLE);
            voteButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			
			createButton.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			titleText.setText(post.getText());

			Resources resources = getResources();
			// The label stays empty when whoseType is outside 0 to 3.
			String whose = "";

			int whoseType = post.getWhoseType();
			if (whoseType == 0) {
				whose = resources.getString(StringIds.TYPE0_LABEL);
			} else if (whoseType == 1) {
				whose = resources.getString(StringIds.TYPE1_LABEL);
			} else if (whoseType == 2) {
				whose = resources.getString(StringIds.TYPE2_LABEL);
			} else if (whoseType == 3) {
				int distance = post.getDistance();
				if (distance > 0) {
					// The distance is divided by 1000 as a float for the format argument, so 2500
					// becomes 2.5. A value of zero or below uses the no-distance label instead.
					whose = resources.getString(StringIds.DISTANCE_LABEL, (float) distance / 1000);					
				} else {
					whose = resources.getString(StringIds.NO_DISTANCE_LABEL);
				}
			}

			infoText.setText(whose);

			// The handler reads whoseType and distance again when tapped and shows the matching
			// description as a short toast. An unknown type shows an empty toast.
			infoText.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
					String msg = "";

					Resources resources = getResources();
					int whoseType = post.getWhoseType();
					if (whoseType == 0) {
						msg = resources.getString(StringIds.TYPE0_DESC);
					} else if (whoseType == 1) {
						msg = resources.getString(StringIds.TYPE1_DESC);
					} else if (whoseType == 2) {
						msg = resources.getString(StringIds.TYPE2_DESC);
					} else if (whoseType == 3) {
						if (post.getDistance() > 0) {
							msg = resources.getString(StringIds.DISTANCE_DESC);							
						} else {
							msg = resources.getString(StringIds.NO_DISTANCE_DESC);
						}
					}
					
					Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});

			// The colour is set and the old bitmap is cleared first, so a reused card shows no
			// stale picture. Loading starts only when the URL is non-empty.
			image.setBackgroundColor(post.getBgColor());
			image.setImageDrawable(null);

			String bgFileUrl = post.getBgFileUrl();
			if (!TextUtils.isEmpty(bgFileUrl)) {
				GossipsApp.getInstance().getImageLoader().loadBitmap(bgFileUrl, image);
			}

			replyCountText.setText(Integer.toString(post.getComments()));

			setVoteCount(post);
			updateVoteIcon(post);

			voteButton.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
					// For example, with 10 likes and not liked, one tap gives 11 and VOTE_ON, and
					// a second tap gives 10 and VOTE_OFF; the request is sent after the local
					// change.
					if (post.isLiked()) {
						post.setLiked(false);
						post.decrementLikes();
						
						sendLike(post, false);
					} else {
						post.setLiked(true);
						post.incrementLikes();
						
						sendLike(post, true);
					}

					updateVoteIcon(post);
					setVoteCount(post);
				}
			});

			shareButton.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
                    String text = post.getText();
					// A plain-text ACTION_SEND wrapped in a chooser, so the user picks the
					// receiving app and the post text goes in EXTRA_TEXT.
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

					// Add data to the intent, the receiving app will decide
					// what to do with it.
					share.putExtra(Intent.EXTRA_SUBJECT,
							getResources().getString(StringIds.SHARE_SUBJECT));
					share.putExtra(Intent.EXTRA_TEXT, text);

					getContext().startActivity(
							Intent.createChooser(share,
									getResources().getString(StringIds.SHARE_CHOOSER_TITLE)));
				}
			});

			Chat chat = post.getChat();
			// The footer follows the same empty-or-badge rule as CommentLayout, using this class's
			// own empty icon.
			if (chat == null || chat.isEmpty()) {
				footerIcon.setImageResource(DrawableIds.FOOTER_ICON_EMPTY);
				footerText.setVisibility(View.INVISIBLE);
			} else {
				footerIcon.setImageResource(DrawableIds.FOOTER_ICON_CHAT);
				GossipsApp.setBadgeCount(footerText, chat.getMsgCount());
			}

			footerLayout.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
					// null goes in the comment slot, where CommentLayout passes its comment, and
					// the chat is read from the post when tapped.
					ChatActivity.start(getContext(), post, null, post.getChat());
				}
			});
		} else if (post.getSubtype() == 2) {
			infoText.setVisibility(View.GONE);
            replyCountText.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            voteCountText.setVisibility(View.GONE);
            voteButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			createButton.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);

			titleText.setText(StringIds.SECRET_DELETED);
			image.setBackgroundColor(Color.BLACK);
			image.setImageDrawable(null);
		} else if (post.getSubtype() == 4) {
			infoText.setVisibility(View.GONE);
            // Here the reply count and menu are INVISIBLE and keep their space, while the other
            // non-zero subtypes use GONE.
            replyCountText.setVisibility(View.INVISIBLE);
            menuButton.setVisibility(View.INVISIBLE);
            voteCountText.setVisibility(View.GONE);
            voteButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.GONE);
			createButton.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			titleText.setText(StringIds.SECRET_HIDDEN);
			image.setBackgroundColor(Color.BLACK);
			image.setImageDrawable(null);

			// A hidden post shows the vote button fixed at VOTE_ON and clears its listener, so
			// taps send nothing.
			voteButton.setImageResource(DrawableIds.VOTE_ON);
			voteButton.setOnClickListener(null);
		} else if (post.getSubtype() == 5) {
            infoText.setVisibility(View.GONE);
            replyCountText.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            voteCountText.setVisibility(View.GONE);
            voteButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			createButton.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			titleText.setText(StringIds.CREATE_PROMPT);
			image.setBackgroundColor(Color.BLACK);
			image.setImageDrawable(null);

			// The listener is set on every bind of this subtype; the other branches leave
			// createButton's listener as it was but hide the button.
			createButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CreateGossipActivity.start(getContext());
				}
			});
		}
	}
	
	public final void findViews() {
		image = (ImageView) findViewById(ViewIds.GOSSIP_IMAGE);
		titleText = (TextView) findViewById(ViewIds.TITLE_TEXT);
		infoText = (TextView) findViewById(ViewIds.INFO_TEXT);
		menuButton = (ImageButton) findViewById(ViewIds.MENU_BUTTON);
		replyCountText = (TextView) findViewById(ViewIds.REPLY_COUNT);
		voteButton = (ImageButton) findViewById(ViewIds.LIKE_BUTTON);
		voteCountText = (TextView) findViewById(ViewIds.LIKE_COUNT);
		shareButton = (ImageButton) findViewById(ViewIds.SHARE_BUTTON);
		createButton = (Button) findViewById(ViewIds.CREATE_BUTTON);
		emptyView = findViewById(ViewIds.EMPTY_VIEW);
		footerLayout = (ViewGroup) findViewById(ViewIds.FOOTER);
		// Unlike CommentLayout, the footer's icon and text are searched across the whole card, not
		// inside footerLayout.
		footerIcon = (ImageView) findViewById(ViewIds.FOOTER_ICON);
		footerText = (TextView) findViewById(ViewIds.FOOTER_TEXT);
	}
	
	/**
	 * bind makes the menu button VISIBLE again for subtype 0, so this takes effect only if called
	 * after bind.
	 */
	public final void hideMenuButton() {
		menuButton.setVisibility(View.GONE);
	}
	
	/**
	 * Like hideMenuButton, this must follow bind, which shows the count for subtype 0.
	 */
	public final void hideReplyCount() {
		replyCountText.setVisibility(View.GONE);
	}
	
	/**
	 * bind never changes footerLayout's visibility, so the footer stays as this method or the
	 * layout file left it.
	 */
	public final void showFooter() {
		footerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Fields are null until findViews runs, and a measure pass can come before that. For
		// example, an image measured at 720 px wide makes the empty view at least 720 px tall.
		if (emptyView != null && image != null) {
			emptyView.setMinimumHeight(image.getMeasuredWidth());
		}
	}

}
