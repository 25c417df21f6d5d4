package com.apple.mrj.tools.appbuilder;

import java.io.File;

public class FileUtils {
    /**
     * Deletes a file, or a folder with everything in it. Children go first because
     * File.delete cannot remove a non-empty folder.
     */
    public static void deletePath(File path) {
        // listFiles gives null for a plain file, which is then deleted directly.
        File[] children = path.listFiles();
        if (children != null) {
            for (File child : children) {
                deletePath(child);
            }
        }
        path.delete();
    }
}
