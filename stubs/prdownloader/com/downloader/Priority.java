// Stand-in for PRDownloader's com.downloader.Priority: IMMEDIATE requests jump the download queue.
package com.downloader;

public enum Priority { LOW, MEDIUM, HIGH, IMMEDIATE }
