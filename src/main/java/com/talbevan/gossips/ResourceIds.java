package com.talbevan.gossips;

import com.talbevan.mmeet.R;

public final class ResourceIds {
    public static final int resourceId = 2131558400;
    /** Chats, Settings, Logout: the order OptionsDialogFragment handles. */
    public static final int OPTIONS = R.array.options;
    /** Chat privacy levels, by their number. */
    public static final int PRIVACY_LEVELS = R.array.privacy_levels;
}
