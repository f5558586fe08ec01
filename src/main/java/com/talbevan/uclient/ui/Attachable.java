/*
 * Receives a CachedImage; ComponentView implements it and passes itself to loadImage.
 */
package com.talbevan.uclient.ui;

public interface Attachable {
    void attachSource(CachedImage ci);
}
