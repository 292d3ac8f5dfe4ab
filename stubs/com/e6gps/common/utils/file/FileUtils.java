/*
 * Stand-in for the maker's common library (com.e6gps.common): file helpers.
 * getCachePath gives the app's cache folder; getFileName gives a local file name for a path or URL.
 */
package com.e6gps.common.utils.file;

import android.content.Context;

public class FileUtils {

    /** The app's cache folder. */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * The last path segment of a path or URL, without its query. A URL with a c_tpid parameter
     * (the server's picture download) gets that id in its name, so each picture has its own file.
     */
    public static String getFileName(String urlOrPath) {
        String path = urlOrPath;
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (String param : query.split("&")) {
            if (param.startsWith("c_tpid=")) {
                name = name + "_" + param.substring("c_tpid=".length()).replaceAll("[^A-Za-z0-9._-]", "_");
            }
        }
        return name;
    }
}
