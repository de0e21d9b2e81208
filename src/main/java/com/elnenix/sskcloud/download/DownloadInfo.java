package com.elnenix.sskcloud.download;

/** One download from the box: where from, into which file, and how far it got. */
public class DownloadInfo {
    private String url;
    private String label;
    private String fileSavePath;
    private String thumbnailsPath;
    private DownloadState state = DownloadState.WAITING;
    private volatile long progress;
    private volatile long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    /** Set by DownloadManager.stopAllDownload; the download thread ends at its next read. */
    volatile boolean stopped;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The file's name in the download folder. */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The target file (a folder is completed with the label when the download is added). */
    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    /** Bytes written so far. */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /** Total bytes, 0 until the box has answered. */
    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /** Whether a stopped download continues from the bytes it already has. */
    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
