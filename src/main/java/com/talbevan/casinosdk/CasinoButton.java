/*
 * Creates sprite buttons from image files in the textures folder under FileUtils.dir. create loads
 * the image into a texture atlas, cuts it into three tiles stacked in one column, hands the atlas
 * to the engine and returns a button that picks its tile from each touch while enabled. Builder
 * gathers optional size, position, parent, label and listener settings, and build applies them in
 * a fixed order, so later sizing and positioning steps override earlier ones before the button
 * goes to the screen's scene and is enabled.
 */
package com.talbevan.casinosdk;

import com.talbevan.casinosdk.common.FileUtils;
import com.talbevan.casinosdk.screeen.slot.component.TextBuilder;

import java.io.File;

import org.andengine.c.e.a_2;
import org.andengine.c.f.b_2;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.c.c.c;
import org.andengine.opengl.c.c.h;
import org.andengine.opengl.d.e;

public class CasinoButton extends a_2 {

    public CasinoButton(final float pX, final float pY, final b pTextureRegion, final b pTiledTextureRegion, final e pSpriteGroupVertexBufferObject) {
        super(pX, pY, pTextureRegion, pTiledTextureRegion, pSpriteGroupVertexBufferObject);

    }

    public CasinoButton(final float pX, final float pY, final c pTiledTextureRegion, final e pSpriteGroupVertexBufferObject) {
        super(pX, pY, pTiledTextureRegion, pSpriteGroupVertexBufferObject);
    }

    public static CasinoButton create(Screen screen, String texture) {
        org.andengine.opengl.c.a.a.a.b bitmapTextureAtlasSourceFactory = org.andengine.opengl.c.a.a.a.b.a(CasinoButton.imgFile(texture));
        // The atlas's second size argument is the factory's d() doubled, while the tile region
        // below uses d() as is.
        org.andengine.opengl.c.a.a_2<org.andengine.opengl.c.a.a.a.c> bitmapTextureAtlas = new org.andengine.opengl.c.a.a.a_2(screen.activity.getTextureManager(),
                bitmapTextureAtlasSourceFactory.c(), bitmapTextureAtlasSourceFactory.d() * 2);

        // One column, three rows: the button states stacked vertically
        h b = h.a(bitmapTextureAtlas, 0, 0, bitmapTextureAtlasSourceFactory.c(), bitmapTextureAtlasSourceFactory.d(), 1, 3, false);

        bitmapTextureAtlas.a(bitmapTextureAtlasSourceFactory, 0, 0);
        screen.engine.h().a(bitmapTextureAtlas);
        final CasinoButton button = new CasinoButton(0, 0, b, screen.engine.g()) {
            @Override
            public final boolean onAreaTouched(final org.andengine.input.a.a_2 pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if (isEnabled()) {
                    // Tile 1 is shown while the event's e() value is 0 and tile 0 for any other
                    // value; a disabled button skips this and returns false.
                    setCurrentTileIndex(pSceneTouchEvent.e() == 0 ? 1 : 0);
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }
                return false;
            }
        };
        button.sortChildren();
        return button;
    }

    private static File imgFile(String texture) {
        return new File(FileUtils.dir.getPath() + "/textures/" + texture);
    }

    public void measureByHeight(float height) {
        // Scales both sides by one factor so the aspect ratio holds: a 100x40 button measured to
        // height 20 gets factor 0.5 and becomes 50x20.
        float aspect = height / getHeight();
        setWidth(getWidth() * aspect);
        setHeight(getHeight() * aspect);
    }

    public void measureByWidth(float width) {
        // Same as measureByHeight but driven by width: a 100x40 button measured to width 200
        // becomes 200x80.
        float aspect = width / getWidth();
        setWidth(getWidth() * aspect);
        setHeight(getHeight() * aspect);
    }

    public void setProportion(float aspectWidth, float aspectHeight) {
        // Only the height changes: width 120 with proportion 3 to 1 gives height 1/3*120 = 40.
        float height = aspectHeight / aspectWidth * getWidth();
        setHeight(height);
    }

    /**
     * Fields stay null until set, and build skips every step whose field is null; screen is
     * required, since create reads its activity and engine.
     */
    public static class Builder {
        private Screen screen;
        private Float x;
        private Float y;
        private String texture;
        private Float proportionWidth;
        private Float proportionHeight;
        private Float width;
        private Float height;
        private CasinoSprite parent;
        private Float xRel;
        private Float yRel;
        private org.andengine.c.e.b onClickListener;
        private Float widthK;
        private String text;
        private Float heightK;

        public CasinoButton build() {
            CasinoButton button = CasinoButton.create(screen, texture);
            if (onClickListener != null) {
                button.setOnClickListener(onClickListener);
            }
            // Sizing runs proportion, width, height, then the parent coefficients, each rescaling
            // the previous result: setWidth 200 and setHeight 50 on a 100x40 image give 200x80 and
            // then 125x50, so the last measure applied wins.
            if (proportionWidth != null && proportionHeight != null) {
                button.setProportion(proportionWidth, proportionHeight);
            }
            if (width != null) {
                button.measureByWidth(width);
            }
            if (height != null) {
                button.measureByHeight(height);
            }
            // widthK, heightK, xRel and yRel read the parent's size, so they need setParent.
            if (widthK != null) {
                button.measureByWidth(parent.getWidth() * widthK);
            }
            if (heightK != null) {
                button.measureByHeight(parent.getHeight() * heightK);
            }
            if (x != null) {
                button.setX(x);
            }
            if (y != null) {
                button.setY(y);
            }
            // Relative positions come after absolute ones and replace them: xRel 0.5 with a
            // 400-wide parent puts the button at x 200.
            if (xRel != null) {
                button.setX(parent.getWidth() * xRel);
            }
            if (yRel != null) {
                button.setY(parent.getHeight() * yRel);
            }
            if (text != null) {
                final b_2 text = new TextBuilder()
                        .setScreen(screen)
                        .setParent(button)
                        .setPositionCoefY(0.2f)
                        .setTextValue(this.text)
                        .build();
                // The label is then centred vertically, replacing its 0.2 coefficient placement: a
                // 20-high label in a 60-high button lands at y 20.
                text.setY((button.getHeight() - text.getHeight()) / 2);
            }

            screen.scene.a(button);
            if (parent != null) {
                parent.attachChild(button);
            }
            // Buttons leave build enabled, so the touch handler from create reacts at once.
            button.setEnabled(true);
            return button;
        }

        /**
         * @param height zoom height to
         */
        public Builder setHeight(Float height) {
            this.height = height;
            return this;
        }

        public Builder setHeightMeasureCoef(Float heightCoef) {
            this.heightK = heightCoef;
            return this;
        }

        public Builder setOnClickListener(org.andengine.c.e.b listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setParent(CasinoSprite parent) {
            this.parent = parent;
            return this;
        }

        public Builder setPositionCoefX(Float xRel) {
            this.xRel = xRel;
            return this;
        }

        public Builder setPositionCoefY(Float yRel) {
            this.yRel = yRel;
            return this;
        }

        public Builder setPositionX(Float x) {
            this.x = x;
            return this;
        }

        public Builder setPositionY(Float y) {
            this.y = y;
            return this;
        }

        /**
         * Unset width and height take these values, so build scales the button to exactly
         * proportionWidth by proportionHeight; call setWidth or setHeight first to keep a
         * different size.
         */
        public Builder setProportion(float proportionWidth, float proportionHeight) {
            this.proportionWidth = proportionWidth;
            this.proportionHeight = proportionHeight;
            if (width == null) {
                this.width = proportionWidth;
            }
            if (height == null) {
                this.height = proportionHeight;
            }
            return this;
        }

        public Builder setProportionHeight(Float proportionHeight) {
            this.proportionHeight = proportionHeight;
            return this;
        }

        public Builder setProportionWidth(Float proportionWidth) {
            this.proportionWidth = proportionWidth;
            return this;
        }

        public Builder setScreen(Screen screen) {
            this.screen = screen;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTexture(String texture) {
            this.texture = texture;
            return this;
        }

        /**
         * @param width zoom width to
         */
        public Builder setWidth(Float width) {
            this.width = width;
            return this;
        }

        /**
         * Fraction of the parent's width applied in build before heightK, so heightK wins when
         * both are set.
         */
        public Builder setWidthMeasureCoef(Float widthCoef) {
            this.widthK = widthCoef;
            return this;
        }
    }

}
