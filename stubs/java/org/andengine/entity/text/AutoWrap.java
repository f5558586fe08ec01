package org.andengine.entity.text;

/**
 * Stand-in for AndEngine's AutoWrap.
 */
public enum AutoWrap {
    WORDS, LETTERS
}
