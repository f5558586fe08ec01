/*
 * Downloads an image over HTTP in the background, decodes it into a Bitmap and shows it in an
 * ImageView, and can also store it in a FriendEntry. The constructor stamps the view with an
 * integer tag, and the finished bitmap is shown only if the view still carries that tag, so a view
 * reused for another position keeps its newer image. Network and I/O failures give null, and a
 * null or undecodable result changes nothing.
 */
package com.talbevan.uclient.vk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class AvatarLoader extends AsyncTask {

    private final FriendEntry friend;

    private final String url;
    private final ImageView target;
    private final int tag;

    static {
        // Runs once when the class loads, letting HttpURLConnection keep connections alive between
        // downloads.
        System.setProperty("http.keepAlive", "true");
    }

    public AvatarLoader(String url, ImageView target, int tag, FriendEntry friend) {
        this.url = url;
        this.target = target;
        this.tag = tag;
        this.friend = friend;
        // The tag is set before execute, so a later loader for the same view overwrites it and
        // makes this one's result stale.
        target.setTag(tag);
    }

    private static byte[] downloadBytes(String path) {
        byte[] data;

        final int contentLength;
        final InputStream inputStream;
        HttpURLConnection connection = null;
        ByteArrayOutputStream os = null;
        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(6000);
            connection.setDoOutput(false);
            connection.setRequestMethod("GET");
            connection.setAllowUserInteraction(false);
            connection.setUseCaches(false);
            // Asking for an uncompressed body keeps getContentLength equal to the number of bytes
            // the stream delivers.
            connection.setRequestProperty("Accept-Encoding", "identity");
            inputStream = connection.getInputStream();
            contentLength = connection.getContentLength();

            int amountRead;
            // A known length fills an exact-size array, looping because read may return fewer
            // bytes than requested; a length of -1 means unknown, so the body is copied in
            // 4096-byte chunks into a growing buffer.
            if (contentLength >= 0) {
                data = new byte[contentLength];
                amountRead = 0;
                while (amountRead < data.length) {
                    int bytesRead = inputStream.read(data, amountRead, data.length - amountRead);
                    if (bytesRead == -1) {
                        break;
                    } else {
                        amountRead += bytesRead;
                    }
                }
            } else {
                os = new ByteArrayOutputStream(8192);
                data = new byte[4096];
                amountRead = 0;
                while (true) {
                    int bytesRead = inputStream.read(data);
                    if (bytesRead == -1) {
                        break;
                    } else {
                        os.write(data, 0, bytesRead);
                        amountRead += bytesRead;
                    }
                }

                data = os.toByteArray();
            }
            inputStream.close();
        } catch (SocketTimeoutException e) {
            data = null;
        } catch (IOException e) {
            data = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return data;
    }


    @Override
    protected final Object doInBackground(Object... params) {
        byte[] data = downloadBytes(url);
        Bitmap bmp = null;
        if (data != null) {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bmp;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bmp = (Bitmap) result;
        if (bmp != null) {
            if (friend != null) {
                friend.setAvatar(bmp);
            }
            Object tag = target.getTag();
            // A tag that is missing, not an Integer, or set by another loader leaves the view's
            // current image in place; the entry still receives the bitmap.
            if (tag instanceof Integer && (int) (Integer) tag == this.tag) {
                target.setImageBitmap(bmp);
            }
        }
    }
}
