/*
 * Builds and draws sprites for the casino screens. A builder family picks a texture region from
 * the screen's plain or tiled texture source, sizes and places the sprite, and wires click
 * handling, while the static create loads a texture straight from assets or from a file. Once
 * built, a sprite can clip its own drawing to a scissor box computed by initClipping, and it
 * passes alpha and enabled changes down its child tree. Every path needs a non-null Screen, since
 * textures, the scene and the clip maths all read from it.
 */
package com.talbevan.casinosdk;

import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.talbevan.casinosdk.common.FileUtils;

import java.io.File;

import org.andengine.c.b_2;
import org.andengine.c.e.d;
import org.andengine.opengl.c.a.a.a_2;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.c.c.f;
import org.andengine.opengl.c.c.g;
import org.andengine.opengl.d.e;

public class CasinoSprite extends d {

    interface SpriteClickListener {
        void onClick();
    }

    public static class Builder extends AbstractBuilder<Builder> {

        @Override
        public Builder self() {
            return this;
        }
    }

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Self-typed base builder: each setter returns self(), so chained calls keep the concrete
     * subclass type and TiledBuilder setters can follow the shared ones. Sizing fields left unset
     * stay null and are skipped in build().
     */
    public static abstract class AbstractBuilder<T extends AbstractBuilder<T>> {
        protected Screen screen;
        protected String texture;
        protected float x;
        protected float y;
        protected b_2 parent;
        protected OnClickListener onClickListener;

        protected Float proportionWidth;
        protected Float proportionHeight;

        protected Float measureWidth;
        protected Float measureHeight;

        /**
         * Creates the sprite at the origin, then sizes it in a fixed order: proportion, then width
         * measure, then height measure, so when both measures are set the height one wins. For
         * example, a 200x150 region with measureWidth 100 becomes 100x75, and a following
         * measureHeight 150 turns it into 200x150. Position is applied after sizing, and x and y
         * default to 0.
         */
        public CasinoSprite build() {
            b textureRegion = createTextureRegion();
            CasinoSprite sprite = new CasinoSprite(0, 0, textureRegion, screen.engine.g()) {
                @Override
                public boolean onAreaTouched(org.andengine.input.a.a_2 touchEvent, float touchX, float touchY) {
                    // A release with a listener set fires onClick and consumes the touch; every
                    // other action, and every touch when no listener is set, goes to the default
                    // handling.
                    if (touchEvent.j().getAction() == MotionEvent.ACTION_UP && onClickListener != null) {
                        onClickListener.onClick();
                    } else {
                        return super.onAreaTouched(touchEvent, touchX, touchY);
                    }
                    return true;
                }
            };
            // Only sprites with a listener are passed to the scene's a(...) here.
            if (onClickListener != null) screen.getScene().a(sprite);
            if (proportionWidth != null && proportionHeight != null) sprite.setProportion(proportionWidth, proportionHeight);
            if (measureWidth != null) sprite.measureByWidth(measureWidth);
            if (measureHeight != null) sprite.measureByHeight(measureHeight);
            sprite.setPosition(x, y);
            sprite.screen = screen;
            if (parent != null) {
                parent.attachChild(sprite);
            }
            return sprite;
        }

        protected b createTextureRegion() {
            return screen.getTextureSource().get(texture);
        }

        public abstract T self();

        public T setMeasureHeight(Float measureHeight) {
            this.measureHeight = measureHeight;
            return self();
        }

        public T setMeasureWidth(Float measureWidth) {
            this.measureWidth = measureWidth;
            return self();
        }

        public T setX(float x) {
            this.x = x;
            return self();
        }

        public T setY(float y) {
            this.y = y;
            return self();
        }

        /**
         * Only the ratio matters: build() keeps the region's width and sets the height to width *
         * proportionHeight / proportionWidth.
         */
        public T setProportion(float proportionWidth, float proportionHeight) {
            this.proportionWidth = proportionWidth;
            this.proportionHeight = proportionHeight;
            return self();
        }

        public T setOnClickListener(OnClickListener listener) {
            this.onClickListener = listener;
            return self();
        }

        public T setParent(b_2 parent) {
            this.parent = parent;
            return self();
        }

        public T setTexture(String texture) {
            this.texture = texture;
            return self();
        }

        public T setScreen(Screen screen) {
            this.screen = screen;
            return self();
        }
    }

    /**
     * Tile indices and counts default to 0 when their setters are not called, and are passed
     * unchanged, together with the texture name, to the tiled source.
     */
    public static class TiledBuilder extends AbstractBuilder<TiledBuilder> {
        private int textureIndexX;
        private int textureIndexY;
        private int textureColCount;
        private int textureRowCount;

        @Override
        protected b createTextureRegion() {
            return screen.getTiledTextureSource().get(textureIndexX, textureIndexY, textureColCount, textureRowCount, texture);
        }

        @Override
        public TiledBuilder self() {
            return this;
        }

        public TiledBuilder setTextureIndexX(int textureIndexX) {
            this.textureIndexX = textureIndexX;
            return self();
        }

        public TiledBuilder setTextureIndexY(int textureIndexY) {
            this.textureIndexY = textureIndexY;
            return self();
        }

        public TiledBuilder setTextureColCount(int textureColCount) {
            this.textureColCount = textureColCount;
            return self();
        }

        public TiledBuilder setTextureRowCount(int textureRowCount) {
            this.textureRowCount = textureRowCount;
            return self();
        }
    }

    /**
     * Read on every draw. It is true only after initClipping(true), and the clip fields below then
     * hold a box computed from the position and size at that moment.
     */
    public boolean clippingOn;
    public CasinoSprite(float pX, float pY, b pTextureRegion, e pRectangleVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pRectangleVertexBufferObjectManager);
    }

    float coefW;
    float coefH;

    int clipX;
    int clipY;
    int clipW;
    int clipH;

    /**
     * Loads a texture outside the builder path. With fromStorage, the image is read from the
     * textures folder under FileUtils.dir and its atlas is built from two values of that file
     * source; otherwise the named asset goes into a fixed 256 by 256 atlas. The constructor places
     * the sprite at x and y, and it gets no click listener.
     */
    public static CasinoSprite create(final Screen screen, String name, float x, float y, boolean fromStorage) {
        Log.i("S2W", "load texture: " + name);
        org.andengine.opengl.c.a.a.b.a("textures/");
        f texture;
        if (fromStorage) {
            org.andengine.opengl.c.a.a.a.b atlasSource = org.andengine.opengl.c.a.a.a.b.a(new File(FileUtils.dir.getPath() + "/textures/" + name));
            a_2 textureAtlas = new a_2(screen.activity.getTextureManager(), atlasSource.c(), atlasSource.d());
            screen.engine.h().a(textureAtlas);
            texture = g.a(textureAtlas, atlasSource, 0, 0);
        } else {
            a_2 textureAtlas = new a_2(screen.activity.getTextureManager(), 256, 256);
            texture = org.andengine.opengl.c.a.a.b.a(textureAtlas, screen.activity, name);
            textureAtlas.f();
        }
        CasinoSprite sprite = new CasinoSprite(x, y, texture, screen.engine.g()) {
            @Override
            public boolean onAreaTouched(org.andengine.input.a.a_2 touchEvent, float touchX, float touchY) {
                System.out.println("touch");
                return super.onAreaTouched(touchEvent, touchX, touchY);
            };
        };
        sprite.screen = screen;
        return sprite;
    }
    Screen screen;

    public Screen getScreen() {
        return screen;
    }

    /**
     * Computes the scissor box once from the sprite's current position and size, so it must be
     * called after the sprite is sized and placed. Moving or resizing later leaves the old box in
     * use until this runs again.
     */
    public void initClipping(boolean clipping) {
        clippingOn = clipping;

        if (clipping) {
            // Each denominator adds the offsets back, so it is always 800 for width and 480 for
            // height. If engine.e() returns 1600, coefW is 2, and a sprite at x 100 with width 50
            // gets clipX 200 and clipW 100.
            coefW = screen.engine.e() / (screen.getScrenWidth() + screen.getHorisontalOffset() * 2);
            coefH = screen.engine.f() / (screen.getScrenHeight() + screen.getVerticalOffset() * 2);

            // scissor box in surface pixels, Y measured from the bottom edge
            clipX = (int) (this.getX() * coefW);
            // Y is flipped against the 480-unit height: with y 100, height 80 and coefH 1.5, clipY
            // = (480 - 80 - 100) * 1.5 = 450.
            clipY = (int) (((screen.getScrenHeight() + screen.getVerticalOffset() * 2) - this.getHeight() - this.getY()) * coefH);
            clipW = (int) (getWidth() * coefW);
            clipH = (int) (getHeight() * coefH);
        }
    }

    /**
     * Scales both sides by one factor to keep the aspect ratio; for example, 200x150 with
     * newHeight 75 gives coef 0.5 and a size of 100x75.
     */
    public void measureByHeight(float newHeight) {
        float coef = newHeight / getHeight();
        this.setWidth(this.getWidth() * coef);
        this.setHeight(this.getHeight() * coef);
    }

    public void measureByWidth(float newWidth) {
        float coef = newWidth / getWidth();
        this.setWidth(this.getWidth() * coef);
        this.setHeight(this.getHeight() * coef);
    }

    /**
     * Scissor testing is on only while this sprite, children included, is drawn, and it is
     * switched off afterwards so later entities draw unclipped.
     */
    @Override
    protected void onManagedDraw(org.andengine.opengl.util.f pGLState, org.andengine.b.a.a_2 pCamera) {
        if (clippingOn) {
            pGLState.f();

            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(clipX, clipY, clipW, clipH);
            super.onManagedDraw(pGLState, pCamera);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

            pGLState.g();
        } else {
            super.onManagedDraw(pGLState, pCamera);
        }
    }

    /**
     * Direct children get the same alpha, and CasinoSprite children repeat this for their own
     * children, so the value reaches the whole CasinoSprite subtree.
     */
    @Override
    public void setAlpha(float pAlpha) {
        super.setAlpha(pAlpha);
        for (int i = 0; i < getChildCount(); i++) {
            getChildByIndex(i).setAlpha(pAlpha);
        }
    }

    /**
     * Only walks children: CasinoSprite children recurse and CasinoButton children take the flag.
     * Other entities are ignored, and the sprite itself keeps no enabled state.
     */
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            b_2 ent = getChildByIndex(i);
            if (ent instanceof CasinoSprite) {
                ((CasinoSprite) ent).setEnabled(enabled);
            } else if (ent instanceof CasinoButton) {
                 ((CasinoButton) ent).setEnabled(enabled);
            }
        }
    }

    /**
     * Keeps the width and derives the height; for example, width 200 with proportion 4 by 3 gives
     * 3 / 4 * 200 = 150.
     */
    public void setProportion(float width, float height) {
        float newHeight = (float) height / width * getWidth();
        setHeight(newHeight);
    }
}
