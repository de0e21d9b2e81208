package com.elnenix.sskcloud.bean;

import java.io.File;

/** A row of the local file picker: a file or folder and whether it is checked for upload. */
public class LocalFileBean {
    private final File file;
    private boolean editChecked;

    public LocalFileBean(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isEditChecked() {
        return editChecked;
    }

    public void setEditChecked(boolean editChecked) {
        this.editChecked = editChecked;
    }
}
