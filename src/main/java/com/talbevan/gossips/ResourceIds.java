package com.talbevan.gossips;

public final class ResourceIds {
    public static final int resourceId = 2131558400;
}
