package org.andengine.c;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's Entity (obfuscated name org.andengine.c.a_2). No drawing: it keeps the
 * tree (children in attach order, sortChildren orders them by z-index), position, size, scale,
 * rotation, colour, alpha and visibility. Each frame it runs its update handlers, then its
 * modifiers (a finished one that unregisters itself is dropped), then its children. The lists
 * take changes from any thread.
 */
public class a_2 implements b_2 {
    private final List<b_2> children = new CopyOnWriteArrayList<b_2>();
    private final List<org.andengine.b.b.c> updateHandlers = new CopyOnWriteArrayList<org.andengine.b.b.c>();
    private final List<org.andengine.c.a.f> entityModifiers = new CopyOnWriteArrayList<org.andengine.c.a.f>();
    private b_2 parent;
    private float x;
    private float y;
    private float width;
    private float height;
    private float rotation;
    private float rotationCenterX;
    private float rotationCenterY;
    private float scale = 1;
    private float scaleCenterX;
    private float scaleCenterY;
    private float red = 1;
    private float green = 1;
    private float blue = 1;
    private float alpha = 1;
    private int zIndex;
    private boolean visible = true;
    private boolean applyVisibleForChildren = true;

    public a_2() {
    }

    public a_2(final float pX, final float pY) {
        x = pX;
        y = pY;
    }

    @Override
    public void attachChild(final b_2 pEntity) {
        pEntity.setParent(this);
        children.add(pEntity);
    }

    @Override
    public boolean detachChild(final b_2 pEntity) {
        final boolean removed = children.remove(pEntity);
        if (removed) {
            pEntity.setParent(null);
        }
        return removed;
    }

    public int getChildCount() {
        return children.size();
    }

    public b_2 getChildByIndex(final int pIndex) {
        return children.get(pIndex);
    }

    public void sortChildren() {
        children.sort(new Comparator<b_2>() {
            @Override
            public int compare(final b_2 a, final b_2 b) {
                return Integer.compare(a.getZIndex(), b.getZIndex());
            }
        });
    }

    @Override
    public b_2 getParent() {
        return parent;
    }

    @Override
    public void setParent(final b_2 pEntity) {
        parent = pEntity;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    public void setX(final float pX) {
        x = pX;
    }

    public void setY(final float pY) {
        y = pY;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        x = pX;
        y = pY;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public void setWidth(final float pWidth) {
        width = pWidth;
    }

    public void setHeight(final float pHeight) {
        height = pHeight;
    }

    public void setSize(final float pWidth, final float pHeight) {
        width = pWidth;
        height = pHeight;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean pVisible) {
        visible = pVisible;
    }

    /** Flag of the engine fork for its drawing; children follow their parent's visibility either way. */
    public void setApplyVisibleForChildren(final boolean pApplyVisibleForChildren) {
        applyVisibleForChildren = pApplyVisibleForChildren;
    }

    @Override
    public void setAlpha(final float pAlpha) {
        alpha = pAlpha;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        red = pRed;
        green = pGreen;
        blue = pBlue;
        alpha = pAlpha;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(final int pZIndex) {
        zIndex = pZIndex;
    }

    @Override
    public void setRotation(final float pRotation) {
        rotation = pRotation;
    }

    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
        rotationCenterX = pRotationCenterX;
        rotationCenterY = pRotationCenterY;
    }

    public void setScale(final float pScale) {
        scale = pScale;
    }

    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        scaleCenterX = pScaleCenterX;
        scaleCenterY = pScaleCenterY;
    }

    public void registerUpdateHandler(final org.andengine.b.b.c pUpdateHandler) {
        updateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(final org.andengine.b.b.c pUpdateHandler) {
        return updateHandlers.remove(pUpdateHandler);
    }

    public void clearUpdateHandlers() {
        updateHandlers.clear();
    }

    public void registerEntityModifier(final org.andengine.c.a.f pEntityModifier) {
        entityModifiers.add(pEntityModifier);
    }

    public boolean unregisterEntityModifier(final org.andengine.c.a.f pEntityModifier) {
        return entityModifiers.remove(pEntityModifier);
    }

    /** Visible itself and through all its parents. */
    public boolean isVisibleInTree() {
        for (b_2 entity = this; entity != null; entity = entity.getParent()) {
            if (!entity.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /** Scene coordinates less the positions of this entity and its parents. */
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        float localX = pX;
        float localY = pY;
        for (b_2 entity = this; entity != null; entity = entity.getParent()) {
            localX -= entity.getX();
            localY -= entity.getY();
        }
        return new float[] {localX, localY};
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        for (org.andengine.b.b.c updateHandler : updateHandlers) {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        for (org.andengine.c.a.f entityModifier : entityModifiers) {
            entityModifier.onUpdate(pSecondsElapsed, this);
            if (entityModifier.isFinished() && entityModifier.isAutoUnregisterWhenFinished()) {
                entityModifiers.remove(entityModifier);
            }
        }
        for (b_2 child : children) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    /** Nothing is drawn. */
    protected void onManagedDraw(final org.andengine.opengl.util.f pGLState, final org.andengine.b.a.a_2 pCamera) {
    }
}
