package com.quavara.base.utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** The size in bytes the server gives for the address, or 0 when it gives none. */
    public static int getUrlFileSize(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            return Math.max(connection.getContentLength(), 0);
        } catch (Exception e) {
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
