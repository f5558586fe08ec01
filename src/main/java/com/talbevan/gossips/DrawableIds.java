package com.talbevan.gossips;

import com.talbevan.mmeet.R;

/** Images of the gossips part. */
public final class DrawableIds {
    public static final int DEFAULT_ICON = R.drawable.default_icon;
    public static final int LIKE_ON = R.drawable.like_on;
    public static final int LIKE_OFF = R.drawable.like_off;
    public static final int VOTE_ON = R.drawable.vote_on;
    public static final int VOTE_OFF = R.drawable.vote_off;
    public static final int FOOTER_ICON_CHAT = R.drawable.footer_icon_chat;
    public static final int FOOTER_ICON_EMPTY = R.drawable.footer_icon_empty;
    public static final int COMMENT_FOOTER_ICON_EMPTY = R.drawable.comment_footer_icon_empty;
    public static final int MESSAGE_BUBBLE_LEFT = R.drawable.message_bubble_left;
    public static final int MESSAGE_BUBBLE_RIGHT = R.drawable.message_bubble_right;
    public static final int sendDisabled = R.drawable.send_disabled;
}
