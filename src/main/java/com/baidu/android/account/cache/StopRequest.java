package com.baidu.android.account.cache;

/**
 * This exception class is used internally by Downloads when various error conditions occur
 * and we need to abort the current download attempt.  For internal use only.
 */
class StopRequest extends Throwable {
    /**
     * The status code reported for this failure.
     */
    public int mFinalStatus;

    final Downloader owner;

    /**
     * Extends Throwable, not Exception, so catch (Exception) blocks do not intercept it;
     * mFinalStatus becomes the attempt's final status.
     */
    public StopRequest(Downloader downloader, int finalStatus, String message) {
        super(message);
        owner = downloader;
        mFinalStatus = finalStatus;
    }

    public StopRequest(Downloader downloader, int finalStatus, String message,
            Throwable throwable) {
        super(message, throwable);
        owner = downloader;
        mFinalStatus = finalStatus;
    }
}
