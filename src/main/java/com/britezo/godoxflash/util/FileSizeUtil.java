package com.britezo.godoxflash.util;

import java.io.File;

public class FileSizeUtil {

    /**
     * Largest file the app uploads: 2 MB.
     */
    private static final long MAX_UPLOAD_SIZE = 2 * 1024 * 1024;

    /**
     * True when file exists and is no larger than 2 MB.
     */
    public static boolean isSatisfyUpload(File file) {
        // A file of exactly 2,097,152 bytes still passes; a missing file or null fails.
        return file != null && file.exists() && file.length() <= MAX_UPLOAD_SIZE;
    }
}
