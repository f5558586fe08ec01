/*
 * Builds and controls a fading yes/no dialog drawn on a nine-part sprite. Builder.build sizes the
 * dialog, centers it on the screen and lays out the nine-sprite body. It then adds the "Да" and
 * "Нет" buttons and the message text to the body's center sprite and starts the visibility
 * animator in the invisible state. Dialog itself only forwards show and hide to that animator, so
 * both calls need a dialog produced by build. The "Нет" listener reads the builder's dialog field
 * at click time, so it hides the dialog that builder built most recently.
 */
package com.talbevan.casinosdk.screeen.slot.component;

import android.graphics.Rect;

import com.talbevan.casinosdk.CasinoButton;
import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Fonts;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.FileUtils;
import com.talbevan.casinosdk.common.visibility.AnimatedVisibleStateModifier;

import java.io.File;

import org.andengine.c.e.b;
import org.andengine.c.e.d;
import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.c.a.a.a_2;
import org.andengine.opengl.c.c.e;
import org.andengine.util.HorizontalAlign;

/**
 * Диалог, который можно показать / скрыть. Анимация подключается через {@link AnimatedVisibleStateModifier}.
 * Создается через {@link Builder}.
 */
public class Dialog extends Entity {
    private CasinoSprite bodySprite;
    /**
     * Set by build; show and hide call straight into it, so on a Dialog whose modifier was never
     * set they throw NullPointerException.
     */
    private AnimatedVisibleStateModifier visibleStateModifier;

    public void hide() {
        visibleStateModifier.hide();
    }

    public void setBodySprite(CasinoSprite bodySprite) {
        this.bodySprite = bodySprite;
    }

    public void setVisibleStateModifier(AnimatedVisibleStateModifier visibleStateModifier) {
        this.visibleStateModifier = visibleStateModifier;
    }

    public void show() {
        visibleStateModifier.show();
    }

    /**
     * Билдер для {@link Dialog}.
     * Использование (см. build()):
     * <p/>
     * new Dialog.Builder()
     * .setScreen(...)
     * .setParent(...)
     * .setWidth(...)
     * .setHeight(...)
     * .setText(...)
     * .setTexture(...)
     * .setYesOnClickListener(...)
     * .build();
     */
    public static class Builder {
        static a_2 textureAtlas;
        /**
         * Reassigned on every build call and read by the "Нет" listener only when that button is
         * clicked.
         */
        Dialog dialog;
        /**
         * Filled by initTexture with the loaded image's pixel width and height.
         */
        float textureWidth, textureHeight;
        /**
         * Center part of the nine-sprite; buttons and text attach to it and are placed relative to
         * its size, so it must be assigned before any create call.
         */
        private d centerSprite;
        private CasinoButton noCasinoButton;
        private Entity parent;
        private Screen screen;
        private String text;
        private String texture = "ui/dialog_back.png";
        private b yesOnClickListener;
        private CasinoButton yesCasinoButton;
        /**
         * NaN marks "not set"; build then replaces it with half the screen's dimension.
         */
        private float width = Float.NaN;
        private float height = Float.NaN;

        /**
         * Создает {@link CasinoButton} и привязывает к передаваемому {@link d}.
         *
         * @param sprite   - {@link d} к которому привязывается.
         * @param text     - текст кнопки.
         * @param listener - слушатель, срабатывающий при нажатии.
         * @return {@link CasinoButton}
         */
        private CasinoButton createButton(d sprite, String text, b listener) {
            // Each button is 48% of the center sprite's width, so the two buttons sit at the left
            // and right edges with a 4% gap; a 300-wide center gives 144-wide buttons.
            CasinoButton casinoButton = new CasinoButton.Builder().setScreen(screen)
                    .setTexture("ui/button_tiled.png")
                    .setProportionWidth(100f)
                    .setProportionHeight(30f)
                    .setWidth(sprite.getWidth() * 0.48f)
                    .setText(text)
                    .setOnClickListener(listener)
                    .build();

            // Anchors the button to the bottom edge of the sprite.
            casinoButton.setY(sprite.getHeight() - casinoButton.getHeight());

            sprite.attachChild(casinoButton);

            return casinoButton;
        }

        /**
         * Создает кнопку для диалогового окна, которое закрывает данное окно.
         */
        private void createNoButton() {
            noCasinoButton = createButton(centerSprite, "Нет", new b() {
                @Override
                public void onClick(org.andengine.c.e.a_2 pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    // Hides through the animator, so the dialog stays attached to its parent.
                    dialog.hide();
                }
            });
        }

        /**
         * Создает кнопку "Да" для диалогового окна, нажатие которой
         * обрабатывает слушатель, назначенный в yesOnClickListener.
         */
        private void createYesButton() {
            yesCasinoButton = createButton(centerSprite, "Да", yesOnClickListener);
            // Moves "Да" to the right edge: with a 300-wide center and a 144-wide button it lands
            // at x = 156, while "Нет" keeps x = 0.
            yesCasinoButton.setX(centerSprite.getWidth() - yesCasinoButton.getWidth());
        }

        private Text creteText() {
            Text textView = new TextBuilder().setScreen(screen).setParent(centerSprite)
                    .setWidth(centerSprite.getWidth())
                    .setHorizontalAlign(HorizontalAlign.CENTER)
                    .setMaxChars(500)
                    .setTextValue(text)
                    .setFont(Fonts.getFontBrown()).build();
            // Centers the text vertically in the space above the buttons and needs the yes
            // button's height, so createYesButton must run first; center height 200, button 40 and
            // text 60 give y = (200 - 40 - 60) / 2 = 50.
            textView.setY((centerSprite.getHeight() - yesCasinoButton.getHeight() - textView.getHeight()) / 2);
            return textView;
        }

        /**
         * Builds the nine-sprite from the current texture name; build sets its width and height
         * afterwards.
         */
        private NineSprite iniNine() {
            NineSprite nineSprite = new NineSprite.Builder()
                    .setScreen(screen)
                    .setTexture(texture).build();
            return nineSprite;
        }

        /**
         * Собирает {@link Dialog}.
         *
         * @return {@link Dialog}
         */
        public Dialog build() {
            org.andengine.opengl.c.c.b textureRegion = screen.getTextureSource().get(texture);
            org.andengine.opengl.c.a_2 source = textureRegion.a();

            // Region covers the whole texture, with an inner rectangle inset one pixel on each
            // side.
            e region = new e(source, (int) textureRegion.b(), (int) textureRegion.c(),
                    new Rect(1, 1, (int) textureRegion.b() - 1, (int) textureRegion.c() - 1 ),
                    new Rect(0, 0, 0, 0));

            screen.getTextureSource().get(texture);
            org.andengine.opengl.c.c.d ninePatch = new org.andengine.opengl.c.c.d(region, screen.engine.g());

            ninePatch.setZIndex(1000);

            // An unset width or height defaults to half of the screen's width or height.
            if (Float.isNaN(width)) {
                width = screen.getScrenWidth() / 2;
            }

            if (Float.isNaN(height)) {
                height = screen.getScrenHeight() / 2;
            }


            // Centers the dialog inside the screen area; screen width 800, offset 0 and width 400
            // give x = 0 + (800 - 400) / 2 = 200.
            float x = screen.getHorisontalOffset() + (screen.getScrenWidth() - width) / 2;
            float y = screen.getVerticalOffset() + (screen.getScrenHeight() - height) / 2;

            // The new dialog must exist before the buttons are created, because the "Нет" listener
            // refers to this field.
            dialog = new Dialog();
            dialog.setZIndex(1000);
            // Девятка
            NineSprite nineSprite = iniNine();
            centerSprite = nineSprite.getCenterSprite();
            nineSprite.setWidth(width);
            nineSprite.setHeight(height);
            dialog.setPosition(x, y);
            dialog.setBodySprite(nineSprite);
            dialog.attachChild(nineSprite);

            // Аниматор состояний
            AnimatedVisibleStateModifier visibleStateModifier = new AnimatedVisibleStateModifier();
            visibleStateModifier.setFade(true);
            // The dialog starts hidden with fading enabled; show() must be called to make it
            // appear.
            visibleStateModifier.setVisibilityState(AnimatedVisibleStateModifier.VisibilityState.INVISIBLE);
            visibleStateModifier.setSprite(nineSprite);
            dialog.setVisibleStateModifier(visibleStateModifier);

            // Buttons come before the text because creteText reads the yes button's height.
            createYesButton();

            createNoButton();

            creteText();

            // Called after the body and all its children are attached; the modifier's target is
            // the nine-sprite.
            visibleStateModifier.init();

            // With no parent, the dialog is returned detached and the caller must attach it.
            if (parent != null) {
                parent.attachChild(dialog);
            }

            return dialog;
        }


        /**
         * Loads textures/<name> from FileUtils.dir into a new atlas sized exactly to the image,
         * passes the atlas to screen.engine.h().a, places the image at 0,0 and records its size in
         * textureWidth and textureHeight.
         */
        public a_2 initTexture(Screen screen, String name) {
            org.andengine.opengl.c.a.a.a.b source = org.andengine.opengl.c.a.a.a.b.a(new File(FileUtils.dir.getPath() + "/textures/" + name));

            a_2 textureAtlas = new a_2(screen.activity.getTextureManager(), source.c(), source.d());
            screen.engine.h().a(textureAtlas);
            textureAtlas.a(source, 0, 0);

            textureWidth = source.c();
            textureHeight = source.d();
            return textureAtlas;
        }

        /**
         * Высота диалогового окна.
         *
         * @param height - высота.
         * @return this
         */
        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        /**
         * Контейнер, к которому прикрепится диалоговое окно.
         *
         * @param parent - контейнер.
         * @return this
         */
        public Builder setParent(Entity parent) {
            // Optional; build attaches the dialog here only when it is non-null.
            this.parent = parent;
            return this;
        }

        /**
         * Сцена.
         *
         * @param screen - сцена.
         * @return this
         */
        public Builder setScreen(Screen screen) {
            this.screen = screen;
            return this;
        }

        /**
         * Текст диалогового окна.
         *
         * @param text - текст.
         * @return this
         */
        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Текстура под диалоговое окно.
         *
         * @param texture - текстура.
         * @return this
         */
        public Builder setTexture(String texture) {
            // Looked up in the screen's texture source and used for the nine-sprite; defaults to
            // ui/dialog_back.png.
            this.texture = texture;
            return this;
        }

        /**
         * Ширина диалогового окна.
         *
         * @param width - ширина.
         * @return this
         */
        public Builder setWidth(float width) {
            // Passing Float.NaN brings back the default of half the screen width.
            this.width = width;
            return this;
        }

        /**
         * Слушатель, обрабатывающий нажатие кнопки "Да".
         *
         * @param listener - слушатель.
         * @return this
         */
        public Builder setYesOnClickListener(b listener) {
            // Passed unchanged to the "Да" button; build adds no hide call for yes, so the dialog
            // stays visible unless this listener hides it.
            yesOnClickListener = listener;
            return this;
        }
    }
}
