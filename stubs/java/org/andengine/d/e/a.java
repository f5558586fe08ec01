package org.andengine.d.e;

/**
 * Stand-in for AndEngine's Color (obfuscated name org.andengine.d.e.a).
 */
public class a {
    /** WHITE */
    public static final a a = new a(1, 1, 1);

    private final float red;
    private final float green;
    private final float blue;

    public a(final float pRed, final float pGreen, final float pBlue) {
        red = pRed;
        green = pGreen;
        blue = pBlue;
    }

    /** getARGBPackedInt */
    public int f() {
        return android.graphics.Color.argb(255, (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }
}
