/*
 * Static helpers for directory trees: one returns a named child directory and creates it if it is
 * absent, and the other deletes a path and everything under it.
 */
package com.talbevan;

import java.io.File;

public final class FileUtils {
    public static File getOrCreateDir(File parentDir, String name) {
        File dir = new File(parentDir, name);
        // mkdir creates only the last level, so parentDir must already exist.
        if (!dir.exists()) dir.mkdir();
        return dir;
    }

    public static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File file : files) deleteRecursively(file);
        } 

        // Runs after the children are removed, because a directory that still has entries can't be
        // deleted.
        f.delete();
    }
}
