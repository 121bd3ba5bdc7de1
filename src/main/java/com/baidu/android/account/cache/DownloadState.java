/*
 * Holds one download attempt's request URI and resource type, plus the destination file and its
 * open output stream.
 */
package com.baidu.android.account.cache;

import java.io.File;
import java.io.FileOutputStream;

class DownloadState {
    public String mUri;

    public FileOutputStream mStream;

    public File mFile;

    public ResType mResType;

    public DownloadState(String uri, ResType resType) {
        mUri = uri;
        mResType = resType;
    }
}
