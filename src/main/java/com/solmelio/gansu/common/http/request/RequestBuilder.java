/*
 * Turns a url and params into one OkHttp call on the client from HttpConfig and returns the reply
 * in one of three forms: a CommonResponse subclass parsed by Gson, raw text, or a file on disk
 * plus an int status. All three build the request in build, which picks query, form or multipart
 * encoding by HttpMethod. request and requestString then read the body through execute, while
 * requestCode streams it itself. request and requestString catch every failure in sending or
 * parsing, log it, and return an unsuccessful object or null.
 */
package com.solmelio.gansu.common.http.request;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.http.progress.download.callback.ProgressListener;
import com.solmelio.gansu.common.http.request.model.HttpMethod;
import com.solmelio.gansu.common.http.request.model.RequestParam;
import com.solmelio.gansu.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one request to a url, a full address or a path under the base URL, and maps its body.
 */
public class RequestBuilder {

    private final String url;
    private final HttpConfig config;

    public RequestBuilder(String url, HttpConfig config) {
        this.url = url.startsWith("http") ? url : config.getBaseUrl() + url;
        this.config = config;
    }

    public RequestParam createParam(String name, Object value) {
        return new RequestParam(name, value);
    }

    /**
     * Parses a 2xx body into cls. Any failure is logged and gives a new cls, whose _success is false.
     */
    public <T extends CommonResponse> T request(Class<T> cls, HttpMethod method, Map<String, String> params,
                                                RequestParam... extras) {
        try {
            // Gson returns null for an empty body, and requireNonNull turns that into an exception
            // so that an empty reply falls back like any other failure. A 2xx body is parsed as it
            // is, so its own _success value decides the flag.
            return Objects.requireNonNull(new Gson().fromJson(execute(build(url, method, params, extras)), cls),
                    "empty body");
        } catch (Exception e) {
            Logger.error("RequestBuilder " + url + " " + e);
        }
        try {
            // The fallback needs an accessible no-arg constructor on cls; without one this throws
            // IllegalStateException instead of returning.
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The body of url + path as text, or null on any failure.
     */
    public String requestString(String path, HttpMethod method) {
        try {
            return execute(build(url + path, method, null));
        } catch (Exception e) {
            Logger.error("RequestBuilder " + url + path + " " + e);
            return null;
        }
    }

    /**
     * Downloads url + path into the File of the extra "file", telling the ProgressListener of the
     * extra "callback". 0 when the whole body is written, else the HTTP status or -1 on an I/O error.
     */
    public int requestCode(String path, HttpMethod method, RequestParam... extras) {
        File file = null;
        ProgressListener listener = null;
        // A later extra with the same name replaces an earlier one, and extras with other names
        // are ignored.
        for (RequestParam extra : extras) {
            if ("file".equals(extra.getName())) {
                file = (File) extra.getValue();
            } else if ("callback".equals(extra.getName())) {
                listener = (ProgressListener) extra.getValue();
            }
        }
        try (Response response = config.getClient().newCall(build(url + path, method, null)).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status is returned before the file is opened, so the target is neither
                // created nor truncated.
                return response.code();
            }
            ResponseBody body = response.body();
            long read = 0;
            byte[] buffer = new byte[8192];
            // The body is copied through an 8192-byte buffer, and the listener gets the running
            // total after each chunk; OkHttp reports contentLength as -1 when the length is
            // unknown.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (listener != null) {
                        listener.onProgress(read, body.contentLength(), false);
                    }
                }
            }
            if (listener != null) {
                // A 5-byte body read in one chunk reports (5, 5, false) and then this final (5, 5,
                // true).
                listener.onProgress(read, body.contentLength(), true);
            }
            return 0;
        } catch (IOException e) {
            Logger.error("RequestBuilder " + url + path + " " + e);
            // An I/O failure in the middle of the stream removes the partly written file.
            file.delete();
            return -1;
        }
    }

    private Request build(String target, HttpMethod method, Map<String, String> params, RequestParam... extras) {
        Map<String, String> values = params != null ? params : Map.of();
        // DOWNLOAD is built the same way as GET, with values in the query string; extras are not
        // read on this path.
        if (method == HttpMethod.GET || method == HttpMethod.DOWNLOAD) {
            HttpUrl.Builder query = HttpUrl.get(target).newBuilder();
            values.forEach(query::addQueryParameter);
            return new Request.Builder().url(query.build()).build();
        }
        if (method == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            values.forEach(form::add);
            return new Request.Builder().url(target).post(form.build()).build();
        }
        // Every method other than GET, DOWNLOAD and POST goes out as multipart. Map values become
        // text parts, and each extra whose value is a File becomes a file part named after the
        // extra, with no media type; all other extras are dropped. OkHttp refuses to build a
        // multipart body that has no parts.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        values.forEach(multipart::addFormDataPart);
        for (RequestParam extra : extras) {
            if (extra.getValue() instanceof File) {
                File file = (File) extra.getValue();
                multipart.addFormDataPart(extra.getName(), file.getName(), RequestBody.create(file, null));
            }
        }
        return new Request.Builder().url(target).post(multipart.build()).build();
    }

    private String execute(Request request) throws IOException {
        try (Response response = config.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The body has to be read here, while the response is still open, because the try
            // block closes it right after.
            return response.body().string();
        }
    }
}
