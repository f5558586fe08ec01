package com.talbevan.gossips;

import com.talbevan.mmeet.R;

/** View ids of the gossips layouts. */
public final class ViewIds {
    public static final int AVATAR = R.id.avatar;
    public static final int BADGE = R.id.badge;
    public static final int BUBBLE = R.id.bubble;
    public static final int CREATE_BUTTON = R.id.create_button;
    public static final int EMPTY_VIEW = R.id.empty_view;
    public static final int FOOTER = R.id.footer;
    public static final int FOOTER_ICON = R.id.footer_icon;
    public static final int FOOTER_TEXT = R.id.footer_text;
    public static final int GOSSIP_IMAGE = R.id.gossip_image;
    public static final int INFO_TEXT = R.id.info_text;
    public static final int LEFT_AVATAR = R.id.left_avatar;
    public static final int LIKE_BUTTON = R.id.like_button;
    public static final int LIKE_COUNT = R.id.like_count;
    public static final int MENU_BUTTON = R.id.menu_button;
    public static final int NAME_TEXT = R.id.name_text;
    public static final int OPTION_TEXT = R.id.option_text;
    public static final int REPLY_COUNT = R.id.reply_count;
    public static final int RIGHT_AVATAR = R.id.right_avatar;
    public static final int SHARE_BUTTON = R.id.share_button;
    public static final int TIME_TEXT = R.id.time_text;
    public static final int TITLE_TEXT = R.id.title_text;
    /** Tag keys: the row position a view was bound for. */
    public static final int POSITION_TAG = R.id.position_tag;
    public static final int TAG_INDEX = POSITION_TAG;
    public static final int position_tag = POSITION_TAG;
    public static final int adView = R.id.ad_view;
    public static final int avatar = R.id.avatar;
    public static final int country_code = R.id.country_code;
    public static final int country_name = R.id.country_name;
    public static final int list = R.id.list;
    public static final int messageInput = R.id.message_input;
    public static final int progress = R.id.progress;
    public static final int sendButton = R.id.send_button;
    public static final int title = R.id.title;
    public static final int commentBar = R.id.comment_bar;
    public static final int logoutButton = R.id.logout_button;
    public static final int nameInput = R.id.name_input;
    public static final int optionsButton = R.id.options_button;
    public static final int phoneInput = R.id.phone_input;
    public static final int photoButton = R.id.photo_button;
    public static final int swipe = R.id.swipe;
}
