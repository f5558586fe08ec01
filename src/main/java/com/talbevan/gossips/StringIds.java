package com.talbevan.gossips;

import com.talbevan.mmeet.R;

/** Strings of the gossips part. */
public final class StringIds {
    public static final int CREATE_PROMPT = R.string.create_prompt;
    public static final int DISTANCE_DESC = R.string.distance_desc;
    public static final int DISTANCE_LABEL = R.string.distance_label;
    public static final int INFO_MESSAGE = R.string.info_message;
    public static final int JUST_NOW = R.string.just_now;
    public static final int LOGOUT_MESSAGE = R.string.logout_message;
    public static final int NO_DISTANCE_DESC = R.string.no_distance_desc;
    public static final int NO_DISTANCE_LABEL = R.string.no_distance_label;
    public static final int PENDING_TEXT = R.string.pending_text;
    public static final int SECRET_DELETED = R.string.secret_deleted;
    public static final int SECRET_HIDDEN = R.string.secret_hidden;
    public static final int SHARE_CHOOSER_TITLE = R.string.share_chooser_title;
    public static final int SHARE_SUBJECT = R.string.share_subject;
    public static final int TYPE0_DESC = R.string.type0_desc;
    public static final int TYPE0_LABEL = R.string.type0_label;
    public static final int TYPE1_DESC = R.string.type1_desc;
    public static final int TYPE1_LABEL = R.string.type1_label;
    public static final int TYPE2_DESC = R.string.type2_desc;
    public static final int TYPE2_LABEL = R.string.type2_label;
    public static final int appName = R.string.app_name;
    public static final int chooseFromGallery = R.string.choose_from_gallery;
    public static final int deleteChat = R.string.delete_chat;
    public static final int noCameraApp = R.string.no_camera_app;
    public static final int noGalleryApp = R.string.no_gallery_app;
    public static final int photoChooserTitle = R.string.photo_chooser_title;
    public static final int takePhoto = R.string.take_photo;
}
