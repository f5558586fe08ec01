/*
 * Resolves the app's folder on external storage and keeps it in the static dir field.
 * TextureSourceUtil reads that field to build texture paths, so createExternalDir must run before
 * any texture loads.
 */
package com.talbevan.casinosdk.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	public static final String STORAGE_ROOT_PREFIX = "csn_resources";

	/**
	 * Null when storage is neither mounted nor mounted read-only.
	 */
	public static File dir;

	public static File createDir(File parent, String name) {
		File f = new File(parent, name);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}

	public static File createExternalDir(Context context, String name) {
		String extStorageState = Environment.getExternalStorageState();

		if (extStorageState != null
				&& (Environment.MEDIA_MOUNTED.equals(extStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY
						.equals(extStorageState))) {

			// Newer API levels use the package's own external files folder, while older ones build
			// root/packageName/name by hand.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				dir = context.getExternalFilesDir(name);
			} else {
				File root = Environment.getExternalStorageDirectory();
				root = createDir(root, context.getPackageName());
				dir = createDir(root, name);
			}

		} else {
			dir = null;
		}
		skipMedia(dir);
		
		System.out.println("dir: " + (dir != null ? dir.getPath() : null));
		return dir;
	}

	public static void skipMedia(File dir) {
		if (dir != null && dir.isDirectory()) {
			// The media scanner skips any folder that holds a .nomedia file; null or non-folder
			// input does nothing.
			File noMediaFile = new File(dir, ".nomedia");
			if (!noMediaFile.exists()) {
				try {
					noMediaFile.createNewFile();
				} catch (IOException e) {
					Log.e("S2W", "skipMedia", e);
				}
			}
		}

	}

}
