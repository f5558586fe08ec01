package com.talbevan.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AndroidUtils {

	/**
	 * Converts 30 dp to pixels, rounded to nearest: at density 1.5, 30 * 1.5 + 0.5 = 45.5,
	 * truncated to 45.
	 */
	public static int dp30ToPx(final Resources res) {
		final float scale = res.getDisplayMetrics().density;
		return (int) (30 * scale + 0.5f);
	}

	/**
	 * options must already hold outWidth and outHeight, as after a bounds-only decode. The result
	 * is always a power of two. Example: raw 4000x3000 with request 1000x750 halves to 2000x1500;
	 * 2000/2 is not above 1000, so the result is 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Half of the raw height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			// Double inSampleSize while both halved dimensions still exceed the
			// requested size, so the final image stays at least as large as the
			// requested height and width.
			while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Get maximum memory limit
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static long getMemoryLimit(Context context) {
		// Returns the smaller of the VM heap limit and the per-app memory class, both in bytes.
		long l1 = Runtime.getRuntime().maxMemory();
		long l2 = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024;
		return l2 < l1 ? l2 : l1;
	}

	/**
	 * Create file to save photos
	 */
	public static File createPictureFile(String folderName) {
		// Uses the default locale and second resolution, so two calls within the same second give
		// the same file name.
		String name = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		File file;
		// getExternalStoragePublicDirectory exists from API 8. Older versions build the Pictures
		// path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			file = new File(path, folderName);
			file.mkdirs();
		} else {
			String path = Environment.getExternalStorageDirectory() + "/Pictures/" + folderName;
			file = new File(path);
			file.mkdirs();
		}

		return new File(file, name);
	}

	/**
	 * Calculate hash for string
	 * 
	 * @param s
	 *            string to calculate hash
	 * @param alg
	 *            hash algorithm to use
	 * @throws NoSuchAlgorithmException
	 */
	public static String hashString(String s, String alg) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(alg);
		// getBytes uses the platform default charset, so hashes of non-ASCII text depend on it.
		byte[] b = md.digest(s.getBytes());
		return bytesToHex(b);
	}

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String bytesToHex(byte[] bytes) {
		char[] c = new char[bytes.length * 2];
		int pos = 0;
		for (int i = 0; i < bytes.length; i++) {
			// The byte is sign-extended to int before the shift, and the mask keeps only the high
			// nibble: 0xAB gives "ab".
			c[pos++] = hexDigits[bytes[i] >>> 4 & 0x0f];
			c[pos++] = hexDigits[bytes[i] & 0x0f];
		}

		return new String(c);
	}

	public static void commitPreferences(SharedPreferences.Editor editor) {
		// apply (API 9+) writes in the background. commit blocks until written.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	/**
	 * Writes JPEG at quality 100. Open failures are printed, not thrown.
	 */
	public static void saveBitmap(Bitmap bmp, String filename) {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(filename);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Execute async task in parallel
	 */
	@SuppressLint("NewApi")
	public static <P> void executeParallel(AsyncTask<P, ?, ?> task, P... params) {
		// From API 11 execute() runs tasks one at a time, so the thread pool executor is named to
		// let tasks run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}

	public static void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Returns {width, height} of the default display in pixels.
	 */
	@SuppressWarnings("deprecation")
	public static int[] getScreenSize(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		return new int[] { width, height };
	}

	/**
	 * Get texture memory budget.
	 * 
	 * @param context
	 */
	public static long getTextureMemoryBudget(Context context) {
		// Example: a 64 MB limit gives 64 / 16 = 4, 4 * 1.2 = 4.8, 4.8 * 1E06 = 4800000.
		return (long) (getMemoryLimit(context) / 1024 / 1024 / 16.0 * 1.2 * 1E06);
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getDeviceId();
	}

	/**
	 * Get phone number obtained from sim card if possible. It may not succeed
	 * for various reasons.
	 * 
	 * @param context
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}

	/**
	 * Get country id by sim card
	 * 
	 * @param context
	 */
	public static String getSimCountry(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getSimCountryIso();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Check internet connection
	 * 
	 * @param context
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network type counts. null means no network is active.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		return wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
	}

}
