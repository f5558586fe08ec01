package com.obvovia.serialize;

public enum E {
    A,
    B
}
