package com.elnenix.sskcloud.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A small file cache in the app's cache folder: each key is a file under "ACache", a path list
 * one path a line (the settings write "auto_path", the folders auto backup watches).
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /** The files kept under the key, or null when nothing is kept there. */
    public List<File> getPathList(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        List<File> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty()) {
                    list.add(new File(line));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return list;
    }
}
