package com.syvetra.posthouse.common;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files, and the server address handed on to the printers. The screens
 * name the same folder under several names; each name here is that one value.
 */
public final class AppPaths {
    private AppPaths() {
    }

    /** The app's folder on external storage: pictures, recordings, QR codes. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "postHouse";
    public static final String ROOT_DIR = ROOT_PATH;
    public static final String BASE_DIR = ROOT_PATH;
    public static final String rootDir = ROOT_PATH;
    public static final String rootPath = ROOT_PATH;

    public static final String cacheDir = ROOT_PATH + File.separator + "cache";

    public static final String LOG_DIR = ROOT_PATH + File.separator + "log";
    public static final String LOG_PATH = LOG_DIR;

    /** The API base address (ends with "/"); the setting "posthouse.api.base" points it at this machine. */
    public static final String BASE_URL = System.getProperty("posthouse.api.base", "http://127.0.0.1:8080/");
    public static final String baseUrl = BASE_URL;
}
