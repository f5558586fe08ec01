package com.obvovia.serialize.test.testentity;

public enum TestEnum {
    ONE,
    TWO
}
