// Stand-in for PRDownloader's DownloadRequest: HTTP download to dirPath/fileName off the main thread, listener on main.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.Priority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(11, (a, b) -> ((Task) b).priority.compareTo(((Task) a).priority)),
            r -> {
                Thread t = new Thread(r, "PRDownloader");
                t.setDaemon(true);
                return t;
            });

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Priority priority;

    DownloadRequest(String url, String dirPath, String fileName, Priority priority) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.priority = priority;
    }

    /** Queues the download and returns its id. */
    public int start(OnDownloadListener listener) {
        // Ids come from a counter, so each start gets a new one; PRDownloader derives the id from
        // url, dirPath and fileName, so the same download keeps the same id.
        int id = IDS.incrementAndGet();
        EXECUTOR.execute(new Task(priority, () -> {
            Error error = download();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (error == null) listener.onDownloadComplete();
                else listener.onError(error);
            });
        }));
        return id;
    }

    /** Downloads into a .temp file renamed on success; returns null, or the failure. */
    private Error download() {
        File target = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20_000);
            connection.setReadTimeout(20_000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return new Error(true, false, "HTTP " + code + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) return new Error(false, false, "Cannot write " + target);
            return null;
        } catch (IOException | RuntimeException e) {
            temp.delete();
            return new Error(false, true, e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static final class Task implements Runnable {
        final Priority priority;
        final Runnable work;

        Task(Priority priority, Runnable work) {
            this.priority = priority;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }
    }
}

