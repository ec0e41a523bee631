// Stand-in for EasyHttp (com.hjq.http), which no registry serves: downloads a URL to a file.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public final class DownloadRequest {

    private final LifecycleOwner mOwner;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    /** Ignored: downloads are always a GET. */
    public DownloadRequest method(HttpMethod method) {
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        File file = mFile;
        OnDownloadListener listener = mListener;
        HttpRequest.post(mOwner, () -> listener.onStart(file));
        new Thread(() -> {
            try {
                download(file, listener);
                HttpRequest.post(mOwner, () -> listener.onComplete(file));
            } catch (Exception e) {
                file.delete();
                HttpRequest.post(mOwner, () -> listener.onError(file, e));
            }
            HttpRequest.post(mOwner, () -> listener.onEnd(file));
        }, "EasyHttp-download").start();
    }

    private void download(File file, OnDownloadListener listener) throws IOException {
        // This asks for the bare URL with the global client alone, so the configured interceptor
        // adds no params or headers, unlike the library's download, which goes through it.
        Request request = new Request.Builder().url(mUrl).build();
        try (Response response = EasyConfig.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + mUrl);
            }
            file.getAbsoluteFile().getParentFile().mkdirs();
            long total = response.body().contentLength();
            long done = 0;
            int last = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : last;
                    if (percent != last) {
                        last = percent;
                        HttpRequest.post(mOwner, () -> listener.onProgress(file, percent));
                    }
                }
            }
            if (last != 100) {
                HttpRequest.post(mOwner, () -> listener.onProgress(file, 100));
            }
        }
    }
}
