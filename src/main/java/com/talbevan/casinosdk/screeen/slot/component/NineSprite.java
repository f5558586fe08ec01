package com.talbevan.casinosdk.screeen.slot.component;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;

import org.andengine.c.e.d;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.c.c.f;

/**
 * A texture cut into a 3 by 3 grid: the corners keep their size, the edges and the centre stretch
 * with the sprite's width and height. Content goes on the centre sprite.
 */
public class NineSprite extends CasinoSprite {

    public static class Builder {
        private Screen screen;
        private String texture;

        public NineSprite build() {
            return new NineSprite(screen.getTextureSource().get(texture), screen);
        }

        public Builder setScreen(Screen screen) {
            this.screen = screen;
            return this;
        }

        public Builder setTexture(String texture) {
            this.texture = texture;
            return this;
        }
    }

    /** Row by row from the top left; index 4 is the centre. */
    private final d[] parts = new d[9];
    private final float cornerWidth;
    private final float cornerHeight;

    private NineSprite(b textureRegion, Screen screen) {
        super(0, 0, textureRegion, screen.engine.g());
        cornerWidth = textureRegion.b() / 3;
        cornerHeight = textureRegion.c() / 3;
        for (int i = 0; i < parts.length; i++) {
            parts[i] = new d(0, 0, new f(textureRegion.a(), i % 3 * cornerWidth, i / 3 * cornerHeight,
                    cornerWidth, cornerHeight), screen.engine.g());
            attachChild(parts[i]);
        }
        layout();
    }

    private void layout() {
        float[] xs = {0, cornerWidth, getWidth() - cornerWidth};
        float[] widths = {cornerWidth, getWidth() - 2 * cornerWidth, cornerWidth};
        float[] ys = {0, cornerHeight, getHeight() - cornerHeight};
        float[] heights = {cornerHeight, getHeight() - 2 * cornerHeight, cornerHeight};
        for (int i = 0; i < parts.length; i++) {
            parts[i].setPosition(xs[i % 3], ys[i / 3]);
            parts[i].setSize(widths[i % 3], heights[i / 3]);
        }
    }

    public d getCenterSprite() {
        return parts[4];
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        layout();
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        layout();
    }
}
