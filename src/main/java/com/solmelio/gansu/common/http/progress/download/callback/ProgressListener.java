package com.solmelio.gansu.common.http.progress.download.callback;

/**
 * Told of a download's progress as bytes arrive; the last report has done = true.
 */
public interface ProgressListener {

    void onProgress(long bytesRead, long contentLength, boolean done);
}
