/*
 * Sorts File objects newest first by last-modified time, so a sorted list starts with the most
 * recently changed file.
 */
package com.ralrilor.app.applock.module.privacygallery.model.util;

import java.io.File;
import java.util.Comparator;

public class FileTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareLastModified((File) o1, (File) o2);
    }

    /**
     * Returns 1 when file1 is older, 0 when the times match and -1 when it is newer, which
     * reverses the natural ascending order.
     */
    public int compareLastModified(File file1, File file2) {
        if (file1.lastModified() < file2.lastModified()) {
            return 1;
        }
        if (file1.lastModified() == file2.lastModified()) {
            return 0;
        }
        return -1;
    }
}
