/*
 * Drives the sine blink from an engine object. start registers an UpdateHandler with parent, and
 * its onUpdate passes frame time to update; reset unregisters it, so setParent must come before
 * start or reset.
 */
package com.talbevan.casinosdk.common.blink;

import org.andengine.b.b.c;
import org.andengine.c.a_2;

public class BlinkValueChanger<T extends a_2> extends BaseSinusValueChanger {
    public T parent;
    protected UpdateHandler updateHandler = new UpdateHandler(this);

    @Override
    public void reset() {
        super.reset();
        parent.unregisterUpdateHandler(updateHandler);
    }

    public void setParent(T parent) {
        this.parent = parent;
    }

    public void start() {
        parent.registerUpdateHandler(updateHandler);
    }

    static class UpdateHandler implements c {
        final BlinkValueChanger owner;

        UpdateHandler(BlinkValueChanger owner) {
            this.owner = owner;
        }

        @Override
        public void onUpdate(float dt) {
            owner.update(dt);
        }

        /**
         * Resetting the handler ends the whole blink through stop, which also notifies the
         * listener.
         */
        @Override
        public void reset() {
            owner.stop();
        }
    }

}
