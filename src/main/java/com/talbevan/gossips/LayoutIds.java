package com.talbevan.gossips;

import com.talbevan.mmeet.R;

/** Layouts of the gossips part. */
public final class LayoutIds {
    public static final int COMMENT_ITEM = R.layout.comment_item;
    public static final int GOSSIP_ITEM = R.layout.gossip_item;
    public static final int OPTION_ITEM = R.layout.option_item;
    public static final int chat = R.layout.chat;
    public static final int chatList = R.layout.chat_list;
    public static final int chat_item = R.layout.chat_item;
    public static final int country_item = R.layout.country_item;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int loading_item = R.layout.loading_item;
    public static final int message_item = R.layout.message_item;
    public static final int createGossip = R.layout.create_gossip;
    public static final int gossip = R.layout.gossip;
    public static final int gossipList = R.layout.gossip_list;
    public static final int registration = R.layout.registration;
    public static final int settings = R.layout.settings;
}
