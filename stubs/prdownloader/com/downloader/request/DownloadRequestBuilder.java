// Stand-in for PRDownloader's com.downloader.request.DownloadRequestBuilder (builder chain of PRDownloader.download).
package com.downloader.request;

import com.downloader.Priority;

public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private Priority priority = Priority.MEDIUM;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequestBuilder setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName, priority);
    }
}
