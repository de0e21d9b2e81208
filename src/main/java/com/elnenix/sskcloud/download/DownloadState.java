package com.elnenix.sskcloud.download;

/** Where a download stands: queued, asked of the box, receiving bytes, then one of the ends. */
public enum DownloadState {
    WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED
}
