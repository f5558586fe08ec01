/*
 * A sprite showing an integer that the player steps up or down with a button, wrapping within a
 * fixed range. TumblerValue holds the number and its bounds; Tumbler passes the value as text to
 * its text object and tells one listener after each click. tumblerValue, text and button come in
 * through setters and must be set before the value or click methods run.
 */
package com.talbevan.casinosdk;

import com.talbevan.casinosdk.screeen.slot.component.TumblerListener;

import org.andengine.c.e.a_2;
import org.andengine.c.e.b;
import org.andengine.c.f.b_2;
import org.andengine.opengl.d.e;

public class Tumbler extends CasinoSprite {
    private TumblerValue tumblerValue;
    private CasinoButton button;
    private b_2 text;
    private TumblerListener tumblerListener;

    public Tumbler(float pX, float pY, org.andengine.opengl.c.c.b pTextureRegion, e pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public void applyValue() {
        // Passes the decimal form of the current value to text, so 7 becomes "7".
        text.a(Integer.toString(tumblerValue.getCurrentValue()));
    }

    public void decValue() {
        tumblerValue.dec();
        applyValue();
    }

    public void incValue() {
        tumblerValue.inc();
        applyValue();
    }

    /**
     * Must follow setButton, since it registers on the button held at this moment.
     */
    public void initButtonListener() {
        button.setOnClickListener(new b() {
            @Override
            public void onClick(a_2 sprite, float touchX, float touchY) {
                // Left half of the button decreases the value, right half increases it
                if (touchX < sprite.getWidth() / 2) {
                    decValue();
                } else {
                    incValue();
                }
                notifyListeners();
            }
        });
    }

    /**
     * Only the click handler calls this, so setValue changes the shown value without telling the
     * listener; with no listener set, nothing happens.
     */
    public void notifyListeners() {
        if (tumblerListener != null) {
            tumblerListener.onChangeValue(tumblerValue.getCurrentValue());
        }
    }

    public void setButton(CasinoButton button) {
        this.button = button;
    }

    public void setText(b_2 text) {
        this.text = text;
    }

    public void setTumblerListener(TumblerListener tumblerListener) {
        this.tumblerListener = tumblerListener;
    }

    public void setTumblerValue(TumblerValue tumblerValue) {
        this.tumblerValue = tumblerValue;
    }

    public void setValue(int value) {
        tumblerValue.setValue(value);
        applyValue();
    }

    public static class TumblerValue {
        private int currentValue;
        private int minValue;
        private int maxValue;

        /**
         * The start value is stored as given, without the wrap check in setValue.
         */
        public TumblerValue(int minValue, int maxValue, int currentValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.currentValue = currentValue;
        }

        public void dec() {
            setValue(currentValue - 1);
        }

        public int getCurrentValue() {
            return currentValue;
        }

        public void inc() {
            setValue(currentValue + 1);
        }

        // Values outside the range wrap around to the opposite bound
        public void setValue(int value) {
            // Wrapping, not clamping: with range 1 to 5, inc at 5 gives 6 and then 1, dec at 1
            // gives 0 and then 5, and setValue(100) gives 1.
            if (value > maxValue) {
                value = minValue;
            }
            if (value < minValue) {
                value = maxValue;
            }
            this.currentValue = value;
        }
    }
}
