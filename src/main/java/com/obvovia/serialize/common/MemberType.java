package com.obvovia.serialize.common;

public enum MemberType {
    LIST,
    FIELD
}
