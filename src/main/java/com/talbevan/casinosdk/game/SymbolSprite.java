/*
 * Sprite showing one slot symbol, cut from a symbols image laid out as a grid of 5 columns by 6
 * rows. It uses either the static or the spin image. initTexture(Screen) must run before any
 * sprite is built, because it fills textureAtlas, textureAtlasSpin and SOURCE_PARAMS_MAP.
 * createTextureRegion reads all three, and with the map empty its lookup returns null. Both images
 * are shared by every sprite through static fields.
 */
package com.talbevan.casinosdk.game;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.andengine.opengl.c.a.a.a.b;
import org.andengine.opengl.c.a.a.a_2;
import org.andengine.opengl.c.c.f;

public class SymbolSprite extends CasinoSprite {

    public static final int MAX_SPRITE_COUNT = 5 * 3 * 2;
    private static final int SYMBOLS_COL_COUNT = 5;
    private static final int SYMBOLS_ROW_COUNT = 6;
    private static final String TEXTURE = "slot/slot_symbols.png";
    private static final String TEXTURE_SPIN = "slot/slot_symbols_spin.png";
    private static final Map<String, SourceParams> SOURCE_PARAMS_MAP = new HashMap<>();
    /**
     * Grid cell index, read row by row; the javadoc limits it to below 30.
     */
    public final int id;
    static a_2 textureAtlas;
    static a_2 textureAtlasSpin;
    private float offsetY;

    /**
     * @param id        &lt; 5 * 6 (5 max collums * 6 max rows)
     */
    public SymbolSprite(float pX, float pY, int id, boolean spinAnimated, Screen screen) {
        // The region has to exist before the super constructor runs, so a static helper computes
        // it from the arguments alone.
        super(pX, pY, createTextureRegion(id, spinAnimated), screen.engine.g());
        this.id = id;
    }

    private static f createTextureRegion(int id, boolean spinAnimated) {
        var path = spinAnimated ? TEXTURE_SPIN : TEXTURE;
        var sourceParams = SOURCE_PARAMS_MAP.get(path);

        // Example: id 13 → column 3, row 2. For a 500×600 image each cell is 100×100, with its
        // origin at (300, 200).
        int col = id % SYMBOLS_COL_COUNT;
        int row = id / SYMBOLS_COL_COUNT;

        // Integer division happens before the float conversion, so a remainder is dropped.
        // Example: a width of 502 gives 100-pixel cells.
        float symbolWidth = sourceParams.width / SYMBOLS_COL_COUNT;
        float symbolHeight = sourceParams.height / SYMBOLS_ROW_COUNT;
        float pTextureX = col * (sourceParams.width / SYMBOLS_COL_COUNT);
        float pTextureY = (sourceParams.height / SYMBOLS_ROW_COUNT) * row;
        // The same flag picks both the path and the matching static field, so the size and the
        // image agree.
        return new f(spinAnimated ? textureAtlasSpin : textureAtlas,
                pTextureX, pTextureY,
                symbolWidth, symbolHeight);
    }

    public static a_2 initTexture(Screen screen, String path) {
        // Reads from a textures folder under FileUtils.dir on the file system, using the same
        // relative path that keys the map.
        var source = b.a(new File(FileUtils.dir.getPath() + "/textures/" + path));
        a_2 atlas = new a_2(screen.activity.getTextureManager(), source.c(), source.d());
        screen.engine.h().a(atlas);
        atlas.a(source, 0, 0);
        // Keyed by the exact path constant that createTextureRegion looks up; calling this again
        // for a path replaces its entry.
        SOURCE_PARAMS_MAP.put(path, new SourceParams(source.c(), source.d()));
        return atlas;
    }

    public static void initTexture(Screen screen) {
        textureAtlas = initTexture(screen, TEXTURE);
        textureAtlasSpin = initTexture(screen, TEXTURE_SPIN);
    }

    public void release() {

    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    // Pixel size of a loaded symbols texture
    private static class SourceParams {
        int width;
        int height;

        SourceParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
