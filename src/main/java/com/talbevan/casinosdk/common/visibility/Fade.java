/*
 * The two directions an opacity fade can run.
 */
package com.talbevan.casinosdk.common.visibility;

public enum Fade {
    FADE_IN, FADE_OUT
}
