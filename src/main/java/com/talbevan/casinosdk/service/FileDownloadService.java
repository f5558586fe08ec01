/*
 * Downloads the theme's asset files into FileUtils.dir, reporting progress and completion through
 * a FileDownloadListener. download() asks the server for file names and sizes, then walks the list
 * under the DIR_SYNC lock. A name that resolves outside the directory is skipped, a local file
 * whose length differs from the reported size is deleted, and each file still missing is fetched
 * by a task on a four-thread pool. Skipped, present, fetched and failed files all raise
 * finishedCounter and lower needCounter, and checkIfFinish fires onFinishDownload once both
 * counters show every file accounted for.
 */
package com.talbevan.casinosdk.service;

import android.util.Log;

import com.obvovia.np.client.Request;
import com.obvovia.np.client.ResponseListener;
import com.talbevan.casinosdk.Main;
import com.talbevan.casinosdk.common.FileUtils;
import com.talbevan.casinosdk.common.texture.CachedTextureSource;
import com.talbevan.casinosdk.net.ServerRequestProcessor;
import com.talbevan.casinosdk.net.command.ThemeData;
import com.talbevan.casinosdk.net.file.FileNamesRequest;
import com.talbevan.casinosdk.net.file.FileNamesResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloadService {
    /**
     * Set by checkIfFinish once the listener has been told the download finished; after that,
     * download() does nothing.
     */
    private boolean downloaded;
    private CachedTextureSource cachedTextureSource;

    /**
     * Takes the part of the path after its second segment and logs it; the +2 skips the leading
     * slash and the slash that ends the first segment. Example: "/themes/a/b.png" gives indexOf 6,
     * plus 2 is 8, so the name is "a/b.png". With no second slash, indexOf is -1 and the name is
     * everything after the first character.
     */
    final void cacheTexture(String fileName) {
        int slash = fileName.substring(1).indexOf("/")+2;
        String name = fileName.substring(slash);
        Log.i("S2W", " FILE: " + fileName + " | " + name);
    }

    /**
     * Returns at once after a finished download; otherwise it tells the listener the download
     * started before the file-name request is even queued.
     */
    public void download(final FileDownloadListener listener) {
        if (downloaded)
            return;

        FileNamesRequest req = new FileNamesRequest();

        Request request = new Request(FileNamesRequest.class, req);

        listener.onStartDownload();

        ServerRequestProcessor.get().addRequest(request, FileNamesResponse.class, new ResponseListener<FileNamesResponse>() {
            @Override
            public void onResponse(final FileNamesResponse response) {
                Log.i("S2W", "Files:" + response.getFileNames());
                final ThemeData tdata = Main.get().getThemeData();
                final String dirPath = FileUtils.dir.toString();
                final List<String> files = response.getFileNames();
                final List<Long> fileSizes = response.getFileSizes();
                // The total count is fixed here and compared against finishedCounter to decide
                // completion.
                final int size = files.size();

                final AtomicInteger needCounter = new AtomicInteger();
                final AtomicInteger finishedCounter = new AtomicInteger();
                ScheduledThreadPoolExecutor s = new ScheduledThreadPoolExecutor(4);
                // File names and sizes are paired by index, so the size list must be at least as
                // long as the name list.
                for (int i = 0; i < files.size(); i++) {
                    final String fileName = files.get(i);
                    final long size0 = fileSizes.get(i).longValue();
                    // Counted before any work starts, so a task that finishes early cannot bring
                    // needCounter to zero while later files are still unprocessed.
                    needCounter.incrementAndGet();
                    // Normalised to one leading slash so that it joins to dirPath as a path and to
                    // the server prefix as a URL path.
                    final String finalFileName = fileName.startsWith("/") ? fileName : "/" + fileName;
                    // Shared with the tasks' directory creation, so the existence checks and
                    // deletions here do not interleave with a task creating folders or files.
                    synchronized (DIR_SYNC) {
                        final File file = new File(dirPath + finalFileName);
                        // Names that climb out of the directory through "..", and names that
                        // cannot be canonicalised, are logged and counted as finished without
                        // being fetched.
                        if (!isInsideDir(dirPath, file)) {
                            Log.e("S2W", "Skipping file outside download directory: " + fileName);
                            finishedCounter.incrementAndGet();
                            needCounter.decrementAndGet();
                            continue;
                        }
                        // A partial or stale copy is removed so the next check queues it again.
                        // Example: reported 1024 bytes, local 512, so the file is deleted and
                        // downloaded anew.
                        if (file.exists() && file.length() != size0) {
                            file.delete();
                        }
                        if (!file.exists()) {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The parent folder of the target, cut at its last slash.
                                        String path = file.getPath().substring(0, file.getPath().lastIndexOf("/"));
                                        int i = 0;
                                        byte b[] = new byte[256];
                                        synchronized (DIR_SYNC) {
                                            File dir = new File(path);
                                            if (!dir.exists()) {
                                                dir.mkdirs();
                                            }
                                            // Keeps the leading slash; File(dir, name) still
                                            // resolves it as a child of dir.
                                            final String name = finalFileName.substring(finalFileName.lastIndexOf("/"), finalFileName.length());
                                            File targetFile = new File(dir, name);
                                            try {
                                                targetFile.createNewFile();
                                            } catch (IOException e) {
                                                Log.e("S2W", targetFile.getPath(), e);
                                                throw e;
                                            }
                                        }

                                        // The server URL combines the theme's file prefix with the
                                        // normalised file name.
                                        URL url = new URL("http://downloads.example:90/" + tdata.getFilePrefix() + finalFileName);
                                        Log.i("S2W", "URL: " + url.getPath() + " FILE: " + file.getPath());
                                        URLConnection connection = url.openConnection();
                                        connection.setDoInput(true);
                                        InputStream in = connection.getInputStream();
                                        try {
                                            FileOutputStream out = new FileOutputStream(file);
                                            try {
                                                // i starts at 0 so the loop runs once; read returns
                                                // -1 at end of stream, which ends the loop without
                                                // writing.
                                                while (i >= 0) {
                                                    i = in.read(b);

                                                    if (i >= 0)
                                                        out.write(b, 0, i);
                                                }
                                            } finally {
                                                out.close();
                                            }
                                        } finally {
                                            in.close();
                                        }
                                        // Reached only when the whole body was written without an
                                        // exception.
                                        cacheTexture(finalFileName);

                                    } catch (Exception e) {
                                        // Any failure is logged and swallowed, so the counting
                                        // below still runs for this file.
                                        Log.e("S2W", "", e);
                                    }
                                    // A failed file counts as done too, so the download still ends.
                                    finishedCounter.incrementAndGet();
                                    // Progress is reported as (total, finished so far) from a pool
                                    // thread, so the listener must cope with calls off the main
                                    // thread.
                                    listener.onDownload(size, finishedCounter.get());
                                    needCounter.decrementAndGet();
                                    checkIfFinish(needCounter, finishedCounter, size, listener);
                                }
                            };
                            s.execute(task);

                        } else {
                            finishedCounter.incrementAndGet();
                            listener.onDownload(size, finishedCounter.get());
                            needCounter.decrementAndGet();
                            cacheTexture(finalFileName);
                        }
                    }
                }
                // Stops new submissions; tasks already queued still run, and the pool's threads
                // end when the queue empties.
                s.shutdown();
                // Covers lists where no task was queued (every file present or skipped, or an
                // empty list); if tasks are still running, this call does nothing and the last
                // task finishes the download.
                checkIfFinish(needCounter, finishedCounter, size, listener);
            }
        });
    }


    /**
     * Static, so every instance shares one lock for directory and file creation.
     */
    static final Object DIR_SYNC = new Object();

    /**
     * Compares canonical paths, with a trailing separator added to the base so "/data/files2/x"
     * does not pass for "/data/files". An empty dirPath is treated as the filesystem root.
     */
    private static boolean isInsideDir(String dirPath, File file) {
        try {
            String base = new File(dirPath.length() == 0 ? File.separator : dirPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            Log.e("S2W", file.getPath(), e);
            return false;
        }
    }

    /**
     * Synchronized and guarded by downloaded, so racing callers (the pool threads and the request
     * callback) trigger onFinishDownload only once.
     */
    final synchronized void checkIfFinish(AtomicInteger needCounter, AtomicInteger finishedCounter, int size, FileDownloadListener listener) {
        if (!downloaded && needCounter.get() == 0 && finishedCounter.get() == size) {
            downloaded = true;
            listener.onFinishDownload();
        }
    }

    public void setCachedTextureSource(CachedTextureSource cachedTextureSource) {
        this.cachedTextureSource = cachedTextureSource;
    }
}
