package com.galmeren.jypublictoolslib.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads whole files.
 */
public class FileUtilEx {

    public static boolean isExist(String path) {
        // This is false for directories as well as for missing paths.
        return new File(path).isFile();
    }

    /**
     * The file's bytes, or null when it is missing or can't be read.
     */
    public static byte[] getFileData(String path) {
        try {
            // A missing file throws NoSuchFileException, an IOException, so it also gives null.
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
