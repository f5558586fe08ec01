package com.talbevan.casinosdk.service;

/**
 * Progress of the resource download: loaded of total files.
 */
public interface FileDownloadListener {
    void onStartDownload();

    void onDownload(int total, int loaded);

    void onFinishDownload();
}
