/*
 * Maps each resource code to a storage folder and turns resource paths into files inside it.
 * getDir and getFile return null folders until setBaseDir has run. setBaseDir creates the port and
 * land trees, and types without a land folder use the port folder for both orientations. Types
 * that escape names store ':' as '_' on disk.
 */
package com.talbevan.uclient;

import com.talbevan.FileUtils;

import java.io.File;
import java.io.IOException;

public enum ResourceType {
  IMAGE(       1, "images", true,  true ),
  SOUND(       2, "sounds", true,  false),
  SCRIPT(      3, "scripts",false, true ),
  FONT(        4, "fonts",  true,  true ),
  SMILES(      5, "smiles", true,  true ),
  RAW(         6, "raws",   true,  false);

  private final int     code;
  private final String  folderName;
  private final boolean escapeNames;
  private final boolean hasLandDir;
  private       File    portDir;
  private       File    landDir;

  private ResourceType(int code, String folderName, boolean escapeNames, boolean hasLandDir) {
    this.code        = code;
    this.folderName  = folderName;
    this.escapeNames = escapeNames;
    this.hasLandDir  = hasLandDir;
  }

  public static ResourceType fromCode(int code) {
    ResourceType res;
    switch (code) {
    case 1: res = IMAGE; break;
    case 2: res = SOUND; break;
    case 3: res = SCRIPT; break;
    case 4: res = FONT; break;
    case 5: res = SMILES; break;
    case 6: res = RAW; break;
    default: throw new IllegalArgumentException("Unknown resource type: " + code);
    }
    return res;
  }

  public int getCode() {
    return code;
  }

  /**
   * Throws IllegalArgumentException for a path that resolves outside the type folder, such as
   * "../x"; while the folder is null, the check is skipped.
   */
  public File getFile(String path, boolean landscape) {
    File dir = getDir(landscape);
    if (escapeNames) {
      path = path.replace(":", "_");
    }
    File file = new File(dir, path);
    if (dir != null && !isInside(dir, file)) {
      throw new IllegalArgumentException("Resource path outside of " + folderName + ": " + path);
    }
    return file;
  }

  /**
   * Compares canonical paths, so links and ".." are resolved, and the added separator stops a
   * sibling "images2" from matching "images". A path that cannot be resolved counts as outside.
   */
  private static boolean isInside(File dir, File file) {
    try {
      String base = dir.getCanonicalPath();
      String target = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.equals(base) || target.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  public File getDir(boolean landscape) {
    return landscape? landDir : portDir;
  }

  /**
   * Turns every '_' into ':', so a file named "a_b" is listed as "a:b" even if the original name
   * held '_'.
   */
  public String decodeName(String name) {
    return escapeNames? name.replace("_", ":") : name;
  }

  /**
   * Types that escape names, which is all but SCRIPT, are placed under privateDir when it is
   * given; SCRIPT always uses base.
   */
  public void setBaseDir(File base, File privateDir) {
    if (escapeNames && privateDir != null) {
      base = privateDir;
    }
    portDir = FileUtils.getOrCreateDir(FileUtils.getOrCreateDir(base, "port"), folderName);
    if (hasLandDir) {
      landDir = FileUtils.getOrCreateDir(FileUtils.getOrCreateDir(base, "land"), folderName);
    } else {
      landDir = portDir;
    }
  }

}
