package com.obvovia.serialize.test.testentity;

public class TestEntityCustom {
}
