/*
 * Creates and holds the app-wide fonts: initialize builds five bold default-typeface fonts through
 * the activity's font and texture managers, and the static getters hand them to screens. Every
 * getter returns null until initialize has run, so it has to be called before any screen builds
 * text.
 */
package com.talbevan.casinosdk;

import android.graphics.Typeface;

import org.andengine.d.e.a;
import org.andengine.opengl.a.a_2;
import org.andengine.opengl.a.b;

public class Fonts {
    private static a_2 font;
    private static a_2 fontBrown;
    private static a_2 fontBig;
    private static a_2 fontBigGrey;
    private static a_2 fontMiddle;

    public static a_2 getFont() {
        return font;
    }

    public static a_2 getFontBig() {
        return fontBig;
    }

    public static a_2 getFontBigGrey() {
        return fontBigGrey;
    }

    public static a_2 getFontBrown() {
        return fontBrown;
    }

    public static a_2 getFontMiddle() {
        return fontMiddle;
    }

    /**
     * Sizes are 32 for the plain and brown fonts, 48 for the middle and grey ones, and 64 for the
     * big one. Brown and grey use their own RGB values, and the rest share a.a. Each font has b()
     * called right after it is created.
     */
    public static void initialize(CasinoActivity activity) {
        font = b.a(
                activity.getFontManager(),
                activity.getTextureManager(),
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
                32,
                a.a.f());
        font.b();

        fontMiddle = b.a(
                activity.getFontManager(),
                activity.getTextureManager(),
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
                48,
                a.a.f());
        fontMiddle.b();

        fontBrown = b.a(
                activity.getFontManager(),
                activity.getTextureManager(),
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
                32,
                new a(0.6f, 0.2f, 0.0f).f());
        fontBrown.b();
        fontBig = b.a(
                activity.getFontManager(),
                activity.getTextureManager(),
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
                64, a.a.f());
        fontBig.b();

        fontBigGrey = b.a(
                activity.getFontManager(),
                activity.getTextureManager(),
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
                48,
                new a(0.5f, 0.5f, 0.5f).f());
        fontBigGrey.b();
    }
}
