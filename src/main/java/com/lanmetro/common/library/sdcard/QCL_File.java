package com.lanmetro.common.library.sdcard;

import android.content.Context;

import java.io.File;

/**
 * A file of the app's storage, given by its path.
 */
public class QCL_File extends File {

    public QCL_File(Context context, String path) {
        super(path);
    }
}
