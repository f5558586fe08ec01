package org.andengine.c;

/**
 * Stand-in for AndEngine's IEntity (obfuscated name org.andengine.c.b_2): a node of the entity
 * tree. a_2 is its one implementation.
 */
public interface b_2 {
    void attachChild(b_2 pEntity);

    boolean detachChild(b_2 pEntity);

    b_2 getParent();

    void setParent(b_2 pEntity);

    float getX();

    float getY();

    void setPosition(float pX, float pY);

    float getWidth();

    float getHeight();

    boolean isVisible();

    void setAlpha(float pAlpha);

    void setRotation(float pRotation);

    int getZIndex();

    void onUpdate(float pSecondsElapsed);
}
