/*
 * Holds the client's screens, styles, themes, fonts, smile sets, images, sounds and scripts. Each
 * request is answered from memory, then from files under the ResourceType folders, and otherwise
 * by a request over the client connection through queueDownload. A request that misses is
 * remembered in the pending collections, keyed by path. The matching store or add call later
 * writes the data, fills the cache, notifies each waiting listener and drops the entry. Images
 * record tickCounter on every use so that evictImages can drop stale ones, and landscape picks the
 * folder set that every file lookup uses.
 */
package com.talbevan.uclient;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.protocol.Sprite;
import com.talbevan.uclient.protocol.TileSet;
import com.talbevan.uclient.runtime.ScriptFunctions;
import com.talbevan.uclient.ui.Attachable;
import com.talbevan.uclient.ui.BitmapFont;
import com.talbevan.uclient.ui.CachedImage;
import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui.Decorator;
import com.talbevan.uclient.ui.SelectionListener;
import com.talbevan.uclient.ui.Smile;
import com.talbevan.uclient.ui.SmileListener;
import com.talbevan.uclient.ui.TextField;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceHandler {

    private final Resources resources;
    /**
     * Screens keyed by panel id; invalidateLayouts walks all of them, and requireScreen falls back
     * to a fresh panel when an id is missing.
     */
    private final Map<Integer, ContentPanel> animations;
    private final Map<Integer, ClientStyle> layouts;
    private final Map<Integer, Decorator> themes;
    /**
     * Decoded images by path. When loadImage runs off the main thread, it reaches deliverImage and
     * writes here from that thread.
     */
    private final Map<String, CachedImage> imageCache;
    /**
     * Placeholder given to listeners while an image is read or downloaded; no code puts it in
     * imageCache, so eviction never removes it.
     */
    private final CachedImage defaultImage;
    private final ClientStyle defaultFont;
    private final Map<String, BitmapFont> fonts;
    private final Map<String, Smile> smiles;
    private final Map<String, String> properties;
    private final Map<String, ContentPanel> namedScreens;

    /**
     * Names already requested from the connection; they keep the same request from being sent
     * twice and tell storeSound and saveScript whether stored data must be played or handed back.
     */
    private final List<String>                 pendingSounds;
    private final List<String>                 pendingScripts;
    /**
     * Listeners waiting on a download, keyed by path; an existing key means the request was
     * already sent, so later misses only join its list.
     */
    private final Map<String, List<Attachable>> pendingImages;
    private final Map<String, List<SelectionListener>> pendingFonts;
    private final Map<String, List<SmileListener>>     pendingSmiles;

    /**
     * Callback of the latest importScript call that missed the disk; saveScript hands every
     * awaited script to it, whatever path it was asked for.
     */
    private ScriptFunctions scriptListener;

    /**
     * Set by setLandscape and read by every file lookup to choose the land or port folder, so
     * files stored in one orientation are found in the other only for types whose land folder is
     * the port folder.
     */
    private volatile boolean landscape;
    /**
     * Eviction clock: each evictImages call advances it by one, and images record its value
     * whenever they are used or stored.
     */
    private short tickCounter;

    {
        // Runs before any constructor body. The maps are built first, then the default style, the
        // properties and the placeholder image are read from app resources, so Launcher must
        // already supply them.
        animations    = new HashMap<Integer, ContentPanel>();
        imageCache    = new ConcurrentHashMap<String, CachedImage>();
        themes        = new HashMap<Integer, Decorator>();
        layouts       = new HashMap<Integer, ClientStyle>();
        fonts         = new ConcurrentHashMap<String, BitmapFont>();
        smiles        = new ConcurrentHashMap<String, Smile>();
        pendingSounds  = new ArrayList<String>();
        pendingScripts = new ArrayList<String>();
        pendingImages  = new ConcurrentHashMap<String, List<Attachable>>();
        pendingFonts   = new ConcurrentHashMap<String, List<SelectionListener>>();
        pendingSmiles  = new ConcurrentHashMap<String, List<SmileListener>>();
        properties     = new HashMap<String, String>();
        namedScreens   = new HashMap<String, ContentPanel>();
        resources      = Launcher.getAppResources();
        defaultFont    = new ClientStyle(resources.openRawResource(R.raw.c));
        loadProperties();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.n200);
        defaultImage  = new CachedImage(bitmap);
    }

    /**
     * Walks dir depth first and appends each file's path relative to the type folder, with only
     * top-level names passed through decodeName. For example, a folder "a_b" holding "c_d" yields
     * "a:b", a separator, then "c_d".
     */
    private void collectFiles(ResourceType type, File dir, String parent, List<String> list, int depth) {
        for (File file : dir.listFiles()) {
            String fileName = file.getName();
            if (depth == 0) {
                fileName = type.decodeName(fileName);
            }
            String path = parent + fileName;
            if (file.isDirectory()) {
                collectFiles(type, file, path + File.separator, list, depth + 1);
            } else {
                list.add(path);
            }
        }
    }

    /**
     * Deletes everything below the directory but keeps the directory itself, so the type folder
     * stays in place for later writes; a subdirectory's contents go before the subdirectory, since
     * a directory must be empty to be deleted.
     */
    private void deleteRecursive(File fileOrDirectory) {
        File[] files = fileOrDirectory.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                }
                child.delete();
            }
        }
    }

    /**
     * Creates missing parent folders, then writes data in one call; failures are only logged, so
     * callers go on as if the write succeeded.
     */
    private static void writeFile(File file, byte[] data) {
        file.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (IOException e) {
            Log.e("ResourceHandler", "saveResource", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("ResourceHandler", "saveResource", e);
                }
            }
        }
    }

    /**
     * Caches the font, then calls each callback that requestFont queued under this name and drops
     * the queue, so a later miss starts a new request.
     */
    private void setFont(String name, BitmapFont fontObj) {
        fonts.put(name, fontObj);
        List<SelectionListener> listeners = pendingFonts.get(name);
        if (listeners != null) {
            for (SelectionListener l : listeners) {
                l.onSelected(fontObj);
            }
            pendingFonts.remove(name);
        }
    }

    /**
     * Sends a get request for the path, tagged with the type's numeric code, then flushes the
     * connection.
     */
    private static void queueDownload(ResourceType code, String path) {
        ClientSender sender = Launcher.getConnection();
        sender.transmitResourceGet(code.getCode(), path);
        sender.flush();
    }

    /**
     * Reads one modified-UTF string and treats each line as key:value. Only the text between the
     * first and second colon is kept, so "a: b:c" stores a as b. Lines without a colon are
     * skipped, and a repeated key overwrites the earlier value.
     */
    private void loadProperties() {
        DataInputStream dis = new DataInputStream(resources.openRawResource(R.raw.p));
        String propertiesString = null;
        try {
            propertiesString = dis.readUTF();
        } catch (IOException e) {
            Log.e("ResourceHandler", "readProperties", e);
        } finally {
            try {
                dis.close();
            } catch (IOException e) {
                Log.e("ResourceHandler", "readProperties", e);
            }
        }

        if (propertiesString != null && propertiesString.length() > 0) {
            String [] propLines = propertiesString.split("\n");
            for (String line : propLines) {
                String [] words = line.trim().split(":");
                if (words.length > 1) {
                    String key   = words[0].trim();
                    String value = words[1].trim();
                    properties.put(key, value);
                }
            }
        }
    }

    public ContentPanel getScreen(int id) {
        return animations.get(id);
    }

    /**
     * Answers in the order the keys were given; a key falls back to the JVM system property of
     * that name, and maps to null when neither has it.
     */
    public Map<String, String> getProperties(String [] keys) {
        Map<String, String> res = new LinkedHashMap<String, String>();
        for (String key : keys) {
            String value = properties.get(key);
            if (value == null) {
                value = System.getProperty(key);
            }
            res.put(key, value);
        }
        return res;
    }
    
    /**
     * Rebuilds the layout of each screen in animations; panels made by requireScreen's fallback
     * are not there and are skipped.
     */
    public void invalidateLayouts() {
        Collection<ContentPanel> panels = animations.values();
        for (ContentPanel panel : panels) {
            panel.recreateLayout();
        }
    }
    
    public void setTheme(int code, Decorator value) {
        themes.put(code, value);
    }
    
    public void setLayout(int code, ClientStyle style) {
        layouts.put(code, style);
    }

    /**
     * Writes the tile set to the fonts folder only when it reports active, then decodes its image
     * data and registers the font either way, which also calls the callbacks waiting in
     * pendingFonts.
     */
    public void cacheFont(TileSet tile) {
        if (tile.isActive()) {
            File file = ResourceType.FONT.getFile(tile.getPath(), landscape);
            DataOutputStream dos = null;
            try {
                dos = new DataOutputStream(new FileOutputStream(file));
                tile.save(dos);
            } catch (IOException e) {
                Log.e("ResourceHandler", "saveFont", e);
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        Log.e("ResourceHandler", "saveFont", e);
                    }
                }
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(tile.getData(), 0, tile.getData().length);
        BitmapFont fontObj = new BitmapFont(tile, bitmap);
        setFont(tile.getPath(), fontObj);
    }

    public ClientStyle findStyle(int code) {
        return layouts.get(code);
    }

    public void evictImages() {
        // drop transparent images and images not touched for more than 5 ticks
        Iterator<Map.Entry<String, CachedImage>> it = imageCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CachedImage> e = it.next();
            CachedImage image = e.getValue();
            // Example: an image tagged 3 is kept while the counter is at most 8 (8 - 3 = 5) and
            // dropped on the call made with the counter at 9 (9 - 3 = 6).
            if (image.isTransparent() || tickCounter - image.getTag() > 5) {
                it.remove();
            }
        }
        tickCounter++;
    }

    /**
     * Empties every in-memory table and pending list, but leaves files on disk, properties and
     * scriptListener as they are.
     */
    public void clearAll() {
        animations.clear();
        namedScreens.clear();
        imageCache.clear();
        themes.clear();
        layouts.clear();
        fonts.clear();
        smiles.clear();
        pendingSounds.clear();
        pendingScripts.clear();
        pendingImages.clear();
        pendingFonts.clear();
        pendingSmiles.clear();
    }

    /**
     * Builds a font from a stored tile set. It returns null when the file is missing, cannot be
     * read, or its image data does not decode, and it does not add the result to fonts.
     */
    public BitmapFont loadFont(String path) {
        File file = ResourceType.FONT.getFile(path, landscape);
        BitmapFont font = null;
        if (file.exists()) {
            DataInputStream dis = null;
            try {
                dis  = new DataInputStream(new FileInputStream(file));
                TileSet tile = new TileSet(path);
                tile.load(dis);
                Bitmap bitmap = BitmapFactory.decodeByteArray(tile.getData(), 0, tile.getData().length);
                if (bitmap != null)
                    font = new BitmapFont(tile, bitmap);
            } catch (IOException e) {
                Log.e("ResourceHandler", "loadFont", e);
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        Log.e("ResourceHandler", "loadFont", e);
                    }
                }
            }
        }
        return font;
    }

    public void setLandscape(boolean value) {
        landscape = value;
    }

    public boolean resourceExists(ResourceType code, String name) {
        File file = code.getFile(name, landscape);
        return file.exists();
    }

    /**
     * Empties the folder for the current orientation only; for images the memory cache goes too,
     * so no cached copy outlives its file.
     */
    public void clearResources(ResourceType code) {
        if (code == ResourceType.IMAGE) {
            clearImages();
        }
        File dir = code.getDir(landscape);
        deleteRecursive(dir);
    }

    /**
     * Removes one resource from disk, and for images also from memory; a missing file is simply
     * left alone.
     */
    public void deleteResource(ResourceType code, String path) {
        if (code == ResourceType.IMAGE) {
            imageCache.remove(path);
        }
        File file = code.getFile(path, landscape);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Lists paths relative to the type folder of the current orientation, with top-level names
     * turned back from their escaped form.
     */
    public String [] listResources(ResourceType code) {
        List<String> list = new ArrayList<String>();
        File dir = code.getDir(landscape);
        collectFiles(code, dir, "", list, 0);
        String [] array = new String [list.size()];
        return list.toArray(array);
    }

    /**
     * Plays a stored sound. If it is not on disk yet, the name is requested once and remembered,
     * so that storeSound plays it when the data arrives.
     */
    public void playSound(String name) {
        File file = ResourceType.SOUND.getFile(name, landscape);
        if (file.exists()) {
            MediaPlayer mp = new MediaPlayer();
            // Each player releases itself when playback ends; if setup fails, the catch block
            // releases it instead.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // MediaPlayer takes the descriptor during setDataSource, so closing the stream in
                // finally does not stop playback.
                mp.setDataSource(fis.getFD());
                mp.setVolume(100, 100);
                mp.prepare();
                mp.start();
            } catch (IOException e) {
                mp.release();
                Log.e("ResourceHandler", "playSound", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.e("ResourceHandler", "playSound", e);
                    }
                }
            }
        } else if (!pendingSounds.contains(name)) {
            pendingSounds.add(name);
            queueDownload(ResourceType.SOUND, name);
        }
    }

    public void clearImages() {
        imageCache.clear();
    }

    public void clearFonts() {
        fonts.clear();
    }

    public void removeScreen(int id) {
        animations.remove(id);
    }

    public boolean hasImage(String id) {
        return imageCache.containsKey(id);
    }

    /**
     * Never returns null. An unknown id yields a new empty panel with id -1 and the default style;
     * that panel is not registered, so each miss builds another.
     */
    public ContentPanel requireScreen(int id) {
        ContentPanel element = getScreen(id);
        if (element == null) {
            element = new ContentPanel(-1, defaultFont);
        }
        return element;
    }

    public ClientStyle getDefaultStyle() {
        return defaultFont;
    }

    public Decorator findDecorator(int code) {
        return themes.get(code);
    }

    public boolean hasFont(String path) {
        return fonts.containsKey(path);
    }

    /**
     * Builds a smile set from a sprite, using the sprite width as the layout code for its style,
     * which is null when no layout has that code. It starts loading the title image into the set,
     * stores the set by path and calls each listener waiting in loadSmile.
     */
    public void addSmile(Sprite sprite) {
        ClientStyle style = findStyle(sprite.getWidth());
        Smile smile = new Smile(
            style,
            sprite.getLabels(),
            sprite.getOffsetsX(),
            sprite.getOffsetsY(),
            sprite.getFrames(),
            sprite.getDelays(),
            sprite.getExtras(),
            sprite.getMasks(),
            sprite.getHint(),
            sprite.getAuthor(),
            sprite.getCredits()
        );
        smile.setTitle(sprite.getTitle());
        loadImage(sprite.getTitle(), smile);
        String path = sprite.getPath();
        smiles.put(path, smile);
        List<SmileListener> listeners = pendingSmiles.get(path);
        if (listeners != null) {
            for (SmileListener l : listeners) {
                l.onSmileLoaded(smile);
            }
            pendingSmiles.remove(path);
        }
    }

    public void addScreen(ContentPanel animation) {
        animations.put(animation.getId(), animation);
    }

    /**
     * A cached image is attached at once. On a miss on the main thread, the placeholder is
     * attached now and the file is read on a worker, whose result comes back through deliverImage.
     * On any other thread, the file is read in place and deliverImage attaches it or queues a
     * download.
     */
    public void loadImage(String path, Attachable listener) {
        if (path == null || path.length() == 0) {
            return;
        }
        CachedImage image = imageCache.get(path);
        if (image == null) {
            File file = ResourceType.IMAGE.getFile(path, landscape);
            Thread currentThread = Thread.currentThread();
            // Compares thread identity, so any thread other than the main looper's thread takes
            // the synchronous path.
            boolean mainThread = currentThread == Looper.getMainLooper().getThread();
            if (mainThread) {
                AsyncImageLoader loader = new AsyncImageLoader(this, path, listener);
                loader.startLoading(file);
                image = defaultImage;
            } else {
                image = CachedImage.load(file);
                deliverImage(path, listener, image);
                return;
            }
        }
        // Records the current tick so evictImages keeps the image for at least five more sweeps.
        image.setTag(tickCounter);
        listener.attachSource(image);
    }

    /**
     * Finishes a disk read. A null image means the file was missing or unreadable, so the listener
     * joins the queue for that path and gets the placeholder, and only the first listener for a
     * path sends a download. A loaded image is cached and attached. A listener can therefore
     * receive attachSource twice: first the placeholder, then the real image.
     */
    public void deliverImage(String path, Attachable listener, CachedImage image) {
        if (image == null) {
            List<Attachable> queuedListeners = pendingImages.get(path);
            if (queuedListeners == null) {
                queuedListeners = new ArrayList<Attachable>();
                pendingImages.put(path, queuedListeners);
                queueDownload(ResourceType.IMAGE, path);
            }
            queuedListeners.add(listener);
            image = defaultImage;
        } else {
            imageCache.put(path, image);
        }
        image.setTag(tickCounter);
        listener.attachSource(image);
    }

    /**
     * Smiles are looked up in memory only, with no disk read. A miss queues the listener, the
     * first listener for a path triggers the download, and null or empty paths are ignored.
     */
    public void loadSmile(String path, SmileListener listener) {
        if (path == null || path.length() == 0) {
            return;
        }
        Smile smile = smiles.get(path);
        if (smile == null) {
            List<SmileListener> queuedListeners = pendingSmiles.get(path);
            if (queuedListeners == null) {
                queuedListeners = new ArrayList<SmileListener>();
                pendingSmiles.put(path, queuedListeners);
                queueDownload(ResourceType.SMILES, path);
            }
            queuedListeners.add(listener);
        } else {
            listener.onSmileLoaded(smile);
        }
    }

    /**
     * Looks in memory, then on disk. When both miss, the callback is queued, and a download is
     * sent only if no queue existed yet for the path. A font found on disk is cached and answered
     * at once.
     */
    public void requestFont(String path, SelectionListener callback) {
        BitmapFont font = fonts.get(path);
        if (font == null) {
            font = loadFont(path);
            if (font == null) {
                List<SelectionListener> queuedCallbacks = pendingFonts.get(path);
                if (queuedCallbacks == null) {
                    queueDownload(ResourceType.FONT, path);
                }
            }
        }
        if (font != null) {
            fonts.put(path, font);
            callback.onSelected(font);
        } else {
            List<SelectionListener> queuedCallbacks = pendingFonts.get(path);
            if (queuedCallbacks == null) {
                queuedCallbacks = new ArrayList<SelectionListener>();
                pendingFonts.put(path, queuedCallbacks);
            }
            queuedCallbacks.add(callback);
        }
    }

    /**
     * Reads under way still deliver: a cached screen shows its images when it comes back, and the
     * screen being shown started its reads before the old one left.
     */
    public void cancelLoading() {
    }

    public void storeScreen(String name, ContentPanel panel) {
        namedScreens.put(name, panel);
    }

    /**
     * Loads the image of a nine-slice background by name; it is drawn once it arrives.
     */
    public void registerDecorator(String name, Decorator decorator) {
        loadImage(name, decorator);
    }

    /**
     * Gives a server text field the smile set of that name, which its palette inserts.
     */
    public void registerInput(String name, final TextField field) {
        loadSmile(name, new SmileListener() {
            @Override
            public void onSmileLoaded(Smile smile) {
                field.setSmile(smile);
            }
        });
    }

    /**
     * A script whose file exists is read and passed to the callback before this call returns.
     * Otherwise the callback is kept in scriptListener and the path is requested once, and
     * saveScript completes the request.
     */
    public void importScript(String path, ScriptFunctions callback) {
        File file = ResourceType.SCRIPT.getFile(path, landscape);
        if (file.exists()) {
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new FileInputStream(file));
                callback.setAwaitedResult(path, dis.readUTF());
            } catch (IOException e) {
                Log.e("ResourceHandler", "importScript", e);
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        Log.e("ResourceHandler", "importScript", e);
                    }
                }
            }
        } else {
            scriptListener = callback;
            if (! pendingScripts.contains(path)) {
                pendingScripts.add(path);
                queueDownload(ResourceType.SCRIPT, path);
            }
        }
    }

    /**
     * Writes the script, then hands the text to scriptListener only if the path was awaited; for
     * scripts nobody asked for, pendingScripts.remove returns false and the text is only stored.
     */
    public void saveScript(String path, String script) {
        File file = ResourceType.SCRIPT.getFile(path, landscape);
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(new FileOutputStream(file));
            dos.writeUTF(script);
        } catch (IOException e) {
            Log.e("ResourceHandler", "saveScript", e);
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Log.e("ResourceHandler", "saveScript", e);
                }
            }
        }
        boolean pending = pendingScripts.remove(path);
        if (pending) {
            scriptListener.setAwaitedResult(path, script);
        }
    }

    /**
     * Caches the received image, tagged with the current tick, and attaches it to every listener
     * waiting on the path. With keep set, it is also written on a separate thread, so this call
     * does not wait for the file.
     */
    public void storeImage(String path, boolean keep, boolean animated, byte [] data) {
        CachedImage image = new CachedImage(animated, data);
        image.setTag(tickCounter);
        imageCache.put(path, image);
        if (keep) {
            File file = ResourceType.IMAGE.getFile(path, landscape);
            ImageSaver saver = new ImageSaver();
            saver.saveImage(image, file);
        }
        List<Attachable> images = pendingImages.get(path);
        if (images != null) {
            for (Attachable listener : images) {
                listener.attachSource(image);
            }
            pendingImages.remove(path);
        }
    }

    /**
     * Raw data is written to disk only when keep is set; nothing is cached or awaited.
     */
    public void storeRaw(String name, boolean keep, byte [] data) {
        if (keep) {
            File file = ResourceType.RAW.getFile(name, landscape);
            writeFile(file, data);
        }
    }

    /**
     * Always writes the file so that it can be played; without keep it is marked with
     * deleteOnExit. If playSound asked for this name, the sound plays now.
     */
    public void storeSound(String name, byte [] data, boolean keep) {
        File file = ResourceType.SOUND.getFile(name, landscape);
        if (!keep) {
            file.deleteOnExit();
        }
        writeFile(file, data);
        boolean pending = pendingSounds.remove(name);
        if (pending) {
            playSound(name);
        }
    }

}
