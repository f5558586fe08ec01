package com.talbevan.casinosdk.screeen.slot.component;

import com.talbevan.casinosdk.CasinoButton;
import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Fonts;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.Tumbler;
import com.talbevan.casinosdk.Tumbler.TumblerValue;

import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.a.a_2;
import org.andengine.opengl.c.c.b;
import org.andengine.util.HorizontalAlign;

/**
 * Билдер для {@link Tumbler}.
 * Использование (см. build()):
 * <p/>
 * new TumblerBuilder()
 * .setScreen(...)
 * .setParent(...)
 * .setHeightCoef(...)
 * .setWidthCoef(...)
 * .setPositionCoefX(...)
 * .setPositionCoefY(...)
 * .setBackgroundTexture(..)
 * .setButtonTexture(...)
 * .setButtonWidthCoef(...)
 * .setButtonHeightCoef(...)
 * .setProporion(...)
 * .setTumblerListener(...)
 * .setTumblerValue(...)
 * .build();
 */
public class TumblerBuilder {
    private String backgroundTexture;
    private Float buttonHeightCoef;
    private String buttonTexture;
    private String buttonTexturePressed;
    /**
     * Defaults to 1, so the button spans the full tumbler width unless changed. Null keeps the
     * button's own width.
     */
    private Float buttonWidthCoef = 1f;
    private Float heightCoef;
    private CasinoSprite parent;
    private Float positionCoefX;
    private Float positionCoefY;
    private Float proportionHeight;
    private Float proportionWidth;
    private Screen screen;
    private TumblerListener tumblerListener;
    private TumblerValue tumblerValue;
    private Float widthCoef;

    /**
     * Создает {@link Tumbler} по заданным параметрам и аттачит к родителю.
     *
     * @return {@link Tumbler}.
     */
    public Tumbler build() {
        // The background is created first because the button and text are sized from the tumbler.
        Tumbler tumbler = createBackground();
        CasinoButton button = createButton(tumbler);
        // tumblerValue must be set before build(), since createText reads its current value.
        Text text = createText(tumbler);

        tumbler.setButton(button);
        tumbler.setText(text);

        tumbler.attachChild(button);
        tumbler.attachChild(text);

        // Listener and value are assigned before initButtonListener() is called.
        tumbler.setTumblerListener(tumblerListener);
        tumbler.setTumblerValue(tumblerValue);
        tumbler.initButtonListener();
        // parent must be set: it is always dereferenced here.
        parent.attachChild(tumbler);

        return tumbler;
    }

    public Tumbler createBackground() {
        b textureRegion = screen.getTextureSource().get(backgroundTexture);
        Tumbler tumbler = new Tumbler(0, 0, textureRegion, screen.activity.getVertexBufferObjectManager());

        // The proportion is applied only when both parts are set, and before any sizing below.
        if (proportionWidth != null && proportionHeight != null) {
            tumbler.setProportion(proportionWidth, proportionHeight);
        }

        // Sizes relative to the parent. Parent width 200 with coefficient 0.5 gives
        // measureByWidth(100). When both coefficients are set, the height measure runs last.
        if (widthCoef != null) {
            tumbler.measureByWidth(parent.getWidth() * widthCoef);
        }

        if (heightCoef != null) {
            tumbler.measureByHeight(parent.getHeight() * heightCoef);
        }

        // Positions relative to the parent. Width 200 with coefficient 0.25 gives x=50.
        if (positionCoefX != null) {
            tumbler.setX(positionCoefX * parent.getWidth());
        }

        if (positionCoefY != null) {
            tumbler.setY(positionCoefY * parent.getHeight());
        }

        return tumbler;
    }


    /**
     * The button is not attached here; build() attaches it to the tumbler.
     */
    public CasinoButton createButton(CasinoSprite parent) {
        CasinoButton button = CasinoButton.create(screen, buttonTexture);

        if (buttonWidthCoef != null) {
            button.setWidth(parent.getWidth() * buttonWidthCoef);
        }

        if (buttonHeightCoef != null) {
            button.setHeight(parent.getHeight() * buttonHeightCoef);
        }

        // Centres the button horizontally and sits it on the bottom edge. A 100x80 parent with a
        // 60x20 button gives (20, 60).
        button.setPosition((parent.getWidth() - button.getWidth()) / 2, parent.getHeight() - button.getHeight());
        screen.getScene().a(button);

        return button;
    }


    /**
     * Создает текст, который будет отображать текущее значение.
     *
     * @param parent - родитель, к которому привяжется.
     * @return {@link Text}.
     */
    public Text createText(CasinoSprite parent) {
        // The text starts at 0,0 and spans the full parent width, centred. It wraps by letters and
        // is not attached here.
        a_2 font = Fonts.getFont();
        String text = Integer.toString(tumblerValue.getCurrentValue());
        TextOptions textOptions = new TextOptions(AutoWrap.LETTERS, parent.getWidth(), HorizontalAlign.CENTER);
        Text textEntity = new Text(0f, 0f, font, text, 10, textOptions, screen.engine.g());

        textEntity.setWidth(parent.getWidth());

        return textEntity;
    }


    /**
     * Текстура заднего фона.
     *
     * @param backgroundTexture - текстура.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setBackgroundTexture(String backgroundTexture) {
        this.backgroundTexture = backgroundTexture;
        return this;
    }

    /**
     * Коэффициент высоты для кнопки.
     *
     * @param buttonHeightCoef - коэффициент.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setButtonHeightCoef(Float buttonHeightCoef) {
        this.buttonHeightCoef = buttonHeightCoef;
        return this;
    }

    /**
     * Текстура для кнопки.
     *
     * @param buttonTexture - текстура.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setButtonTexture(String buttonTexture) {
        this.buttonTexture = buttonTexture;
        return this;
    }

    /**
     * Текстура для нажатой кнопки.
     *
     * @param buttonTexture - текстура.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setButtonTexturePressed(String buttonTexture) {
        this.buttonTexturePressed = buttonTexture;
        return this;
    }

    /**
     * Коэффициент ширины для кнопки.
     *
     * @param buttonWidthCoef - коэффициент.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setButtonWidthCoef(Float buttonWidthCoef) {
        this.buttonWidthCoef = buttonWidthCoef;
        return this;
    }

    /**
     * Коэффициент высоты относительно parent'a.
     *
     * @param heightCoef - коэффициент.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setHeightCoef(Float heightCoef) {
        this.heightCoef = heightCoef;
        return this;
    }

    /**
     * Родитель, к которому привязывается.
     *
     * @param parent - родитель.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setParent(CasinoSprite parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Позиция по оси x, относительно родителя.
     *
     * @param positionCoefX - коэффициент.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setPositionCoefX(Float positionCoefX) {
        this.positionCoefX = positionCoefX;
        return this;
    }

    /**
     * Позиция по оси y, относительно родителя.
     *
     * @param positionCoefY - коэффициент.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setPositionCoefY(Float positionCoefY) {
        this.positionCoefY = positionCoefY;
        return this;
    }

    /**
     * Пропорция.
     *
     * @param proporionWidth  - ширина.
     * @param proporionHeight - высота.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setProporion(float proporionWidth, float proporionHeight) {
        this.proportionWidth = proporionWidth;
        this.proportionHeight = proporionHeight;
        return this;
    }

    /**
     * Сцена, к которой принадлежит кнопка.
     *
     * @param screen - сцена.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setScreen(Screen screen) {
        this.screen = screen;
        return this;
    }

    /**
     * Слушатель, будет запускать событие при изменении значения.
     *
     * @param tumblerListener - слушатель.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setTumblerListener(TumblerListener tumblerListener) {
        this.tumblerListener = tumblerListener;
        return this;
    }

    /**
     * Значения, которые может принимать {@link Tumbler}.
     *
     * @param tumblerValue - значения.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setTumblerValue(TumblerValue tumblerValue) {
        this.tumblerValue = tumblerValue;
        return this;
    }

    /**
     * Коэффициент ширины относительно parent'a.
     *
     * @param widthCoef - коэффициент.
     * @return {@link TumblerBuilder}
     */
    public TumblerBuilder setWidthCoef(Float widthCoef) {
        this.widthCoef = widthCoef;
        return this;
    }
}
