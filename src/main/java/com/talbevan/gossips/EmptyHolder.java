package com.talbevan.gossips;

public final class EmptyHolder {
}
