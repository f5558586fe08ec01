package com.talbevan.casinosdk.screeen.slot.component;

/**
 * Слушатель {@link Tumbler}.
 */
public interface TumblerListener {
    /**
     * Вызывается, когда значение {@link Tumbler} поменялось.
     *
     * @param newValue - новое (текущее) значение.
     */
    void onChangeValue(int newValue);
}
