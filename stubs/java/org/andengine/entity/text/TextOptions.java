package org.andengine.entity.text;

/**
 * Stand-in for AndEngine's TextOptions: wrapping and alignment only matter for drawing.
 */
public class TextOptions {
    public TextOptions(final AutoWrap pAutoWrap, final float pAutoWrapWidth,
            final org.andengine.util.HorizontalAlign pHorizontalAlign) {
    }
}
