package com.talbevan.casinosdk.common;

/**
 * An ARGB colour split into components from 0 to 1.
 */
public class Color {
    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public float getA() {
        return (argb >>> 24) / 255f;
    }

    public float getR() {
        return (argb >> 16 & 0xFF) / 255f;
    }

    public float getG() {
        return (argb >> 8 & 0xFF) / 255f;
    }

    public float getB() {
        return (argb & 0xFF) / 255f;
    }
}
