package com.melnodex.core.file;

import java.io.File;

public class PathUtils {

    /** parent + child with exactly one separator between them. */
    public static String join(String parent, String child) {
        if (parent.endsWith(File.separator)) {
            parent = parent.substring(0, parent.length() - 1);
        }
        if (child.startsWith(File.separator)) {
            child = child.substring(1);
        }
        return parent + File.separator + child;
    }
}
