/*
 * Called by RequestBuilder.requestCode as bytes are written to disk; done is true only on the last
 * call.
 */
package com.solmelio.gansu.common.http.progress.download.callback;

public interface ProgressListener {

    void onProgress(long bytesRead, long contentLength, boolean done);
}
