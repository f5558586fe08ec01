package com.talbevan.casinosdk.screeen.slot.component;

import com.talbevan.casinosdk.Fonts;
import com.talbevan.casinosdk.Screen;

import org.andengine.c.e.d;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.a.a_2;
import org.andengine.util.HorizontalAlign;

/**
 * Билдер для текста.
 * Использование (см. build()):
 * <p/>
 * new TextBuilder()
 * .setScreen(...)
 * .setPositionX(...)
 * .setPositionY(...)
 * .setTextValue(...)
 * .setMaxChars(...)
 * .setFont(...)
 * .setHorizontalAlign(...)
 * .setParent(...)
 * .setPositionCoefX(...)
 * .setPositionCoefY(...)
 * .setWidth(...)
 * .setWidthCoef(...)
 * .build();
 */
public class TextBuilder {
    /**
     * Used when setFont is not called.
     */
    private a_2 font = Fonts.getFont();
    /**
     * The default capacity is small. Dialog raises it to 500 for its text.
     */
    private int maxChars = 10;
    private HorizontalAlign horizontalAlign = HorizontalAlign.CENTER;
    private d parent;
    private Float positionCoefX;
    private Float positionCoefY;
    private Float positionX;
    private Float positionY;
    private Screen screen;
    private String textValue;
    private Float width;
    private Float widthCoef;

    /**
     * Создает текст по заданным параметрам.
     *
     * @return созданный текст.
     */
    public Text build() {
        // An explicit width wins over the parent's width. Parent height is still taken from the
        // parent, so positionCoefY stays relative to it.
        float parentWidth = 0;
        float parentHeight = 0;

        if (width != null) {
            parentWidth = width;
        }

        if (parent != null) {
            parentHeight = parent.getHeight();
        }

        if (parent != null && width == null) {
            parentWidth = parent.getWidth();
        }

        float textWidth = parentWidth;

        // Scales the base width. Width 300 with coefficient 0.5 gives 150. With no width and no
        // parent the base is 0.
        if (widthCoef != null) {
            textWidth *= widthCoef;
        }

        float x, y;

        // Absolute coordinates are used only when both X and Y are set. If just one is set, both
        // axes fall back to the coefficients, or 0.
        if (positionX != null && positionY != null) {
            x = positionX;
            y = positionY;
        } else {
            x = y = 0;

            if (positionCoefX != null) {
                x = parentWidth * positionCoefX;
            }

            if (positionCoefY != null) {
                y = parentHeight * positionCoefY;
            }
        }

        TextOptions textOptions = new TextOptions(AutoWrap.WORDS, textWidth, horizontalAlign);
        Text textEntity = new Text(x, y, font, textValue, maxChars, textOptions, screen.engine.g());
        textEntity.setWidth(textWidth);
        textEntity.h();

        // Without a parent the text is returned unattached.
        if (parent != null) {
            parent.attachChild(textEntity);
        }

        return textEntity;
    }

    /**
     * Шрифт, которым отобразится текста.
     *
     * @param font - шрифт.
     * @return this;
     */
    public TextBuilder setFont(a_2 font) {
        this.font = font;
        return this;
    }

    /**
     * Расположение текста внутри блока.
     *
     * @param horizontalAlign - выравнивание.
     * @return this;
     */
    public TextBuilder setHorizontalAlign(HorizontalAlign horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
        return this;
    }

    /**
     * Максимальное количество символов текста.
     *
     * @param maxChars - количество.
     * @return this;
     */
    public TextBuilder setMaxChars(int maxChars) {
        this.maxChars = maxChars;
        return this;
    }

    /**
     * Контейнер, к которому будет присоединен.
     *
     * @param parent - контейнер.
     * @return this;
     */
    public TextBuilder setParent(d parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Координата верхнего левого угла относительно размера parent'a.
     *
     * @param positionCoefX - коэффициент по ширине.
     * @return this;
     */
    public TextBuilder setPositionCoefX(Float positionCoefX) {
        this.positionCoefX = positionCoefX;
        return this;
    }

    /**
     * Координата верхнего левого угла относительно размера parent'a.
     *
     * @param positionCoefY - коэффициент по высоте.
     * @return this;
     */
    public TextBuilder setPositionCoefY(Float positionCoefY) {
        this.positionCoefY = positionCoefY;
        return this;
    }

    /**
     * Координата верхнего левого угла.
     *
     * @param positionX - координата.
     * @return this;
     */
    public TextBuilder setPositionX(Float positionX) {
        this.positionX = positionX;
        return this;
    }

    /**
     * Координата верхнего левого угла.
     *
     * @param positionY - координата.
     * @return this;
     */
    public TextBuilder setPositionY(Float positionY) {
        this.positionY = positionY;
        return this;
    }

    /**
     * Сцена, к которой принадлежит текст.
     *
     * @param screen - сцена.
     * @return this;
     */
    public TextBuilder setScreen(Screen screen) {
        this.screen = screen;
        return this;
    }

    /**
     * Текст.
     *
     * @param textValue - текст.
     * @return this;
     */
    public TextBuilder setTextValue(String textValue) {
        this.textValue = textValue;
        return this;
    }

    /**
     * Ширина блока, если null, то ширина блока становится равной ширине parent.
     *
     * @param width - ширина.
     * @return this;
     */
    public TextBuilder setWidth(float width) {
        this.width = width;
        return this;
    }

    /**
     * Ширина блока, согласно ширине parent'a.
     *
     * @param widthCoef - коэффициент.
     * @return this;
     */
    public TextBuilder setWidthCoef(Float widthCoef) {
        this.widthCoef = widthCoef;
        return this;
    }
}
