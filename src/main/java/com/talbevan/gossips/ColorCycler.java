/*
 * Paints an image view's background from a ten-entry color palette, starting at a random entry and
 * stepping to the next entry on each click.
 */
package com.talbevan.gossips;

import android.view.View;
import android.widget.ImageView;

import java.util.Random;

final class ColorCycler implements View.OnClickListener {
    private static final int[] COLOR_RES_IDS = {
        ColorIds.palette_1,
        ColorIds.palette_2,
        ColorIds.palette_3,
        ColorIds.palette_4,
        ColorIds.palette_5,
        ColorIds.palette_6,
        ColorIds.palette_7,
        ColorIds.palette_8,
        ColorIds.palette_9,
        ColorIds.palette_10
    };
    private int index;
    private final ImageView target;

    public ColorCycler(ImageView target) {
        this.target = target;
        // Seeded with the current time, so the starting color varies between instances.
        index = new Random(System.currentTimeMillis()).nextInt(COLOR_RES_IDS.length);
        applyColor(index);
    }

    private void applyColor(int index) {
        int color = resolveColor(index);
        target.setBackgroundColor(color);
    }

    private int resolveColor(int index) {
        return target.getResources().getColor(COLOR_RES_IDS[index]);
    }

    public final int getCurrentColor() {
        return resolveColor(index);
    }

    @Override
    public final void onClick(View view) {
        // Wraps after the last entry: index 9 goes back to 0.
        index = (index + 1) % COLOR_RES_IDS.length;
        applyColor(index);
    }
}
