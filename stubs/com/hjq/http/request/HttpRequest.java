// Stand-in for EasyHttp (com.hjq.http), which no registry serves: API request base.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpRequest<T extends HttpRequest<?>> {

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;
    private IRequestInterceptor mInterceptor;

    protected HttpRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mApi = api;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T interceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        if (config == null || config.getHandler() == null) {
            throw new IllegalStateException("EasyConfig with a handler was not installed");
        }
        OnHttpListener<Object> target = (OnHttpListener<Object>) listener;
        Type type = resultType(listener.getClass());
        Request request;
        try {
            request = buildRequest(config);
        } catch (Exception e) {
            fail(config, target, e);
            return;
        }
        new Thread(() -> {
            try (Response response = execute(config, request)) {
                Object result = config.getHandler().requestSucceed(this, response, type);
                post(mOwner, () -> target.onSucceed(result));
            } catch (Exception e) {
                fail(config, target, e);
            }
        }, "EasyHttp").start();
    }

    private void fail(EasyConfig config, OnHttpListener<Object> target, Exception e) {
        Exception failure = config.getHandler().requestFail(this, e);
        post(mOwner, () -> target.onFail(failure));
    }

    /** GET of host + api path; api fields and interceptor params as query, interceptor headers. */
    Request buildRequest(EasyConfig config) throws IllegalAccessException {
        IRequestServer server = mApi instanceof IRequestServer ? (IRequestServer) mApi : config.getServer();
        HttpParams params = new HttpParams();
        for (Class<?> c = mApi.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Each instance field becomes a query param under its own field name. The
                // library's field annotations for renaming, ignoring or marking a header are not
                // read here.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    Object value = field.get(mApi);
                    params.put(field.getName(), value == null ? null : String.valueOf(value));
                }
            }
        }
        HttpHeaders headers = new HttpHeaders();
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(this, params, headers);
        }
        if (mInterceptor != null) {
            mInterceptor.interceptArguments(this, params, headers);
        }
        HttpUrl.Builder url = HttpUrl.get(server.getHost() + mApi.getApi()).newBuilder();
        params.getParams().forEach((key, value) -> url.addQueryParameter(key, String.valueOf(value)));
        Request.Builder builder = new Request.Builder().url(url.build());
        headers.getHeaders().forEach(builder::header);
        return builder.build();
    }

    private static Response execute(EasyConfig config, Request request) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                return config.getClient().newCall(request).execute();
            } catch (IOException e) {
                if (attempt >= config.getRetryCount()) {
                    throw e;
                }
                Thread.sleep(config.getRetryTime());
            }
        }
    }

    /** The listener's T: generic superclass, else OnHttpListener interfaces, up the class chain. */
    static Type resultType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type found = listenerArgument(c.getGenericSuperclass());
            for (Type type : c.getGenericInterfaces()) {
                found = found != null ? found : listenerArgument(type);
            }
            if (found != null) {
                return found;
            }
        }
        return Object.class;
    }

    private static Type listenerArgument(Type type) {
        if (type instanceof ParameterizedType p && p.getRawType() instanceof Class<?> raw
                && OnHttpListener.class.isAssignableFrom(raw)
                && !(p.getActualTypeArguments()[0] instanceof TypeVariable)) {
            return p.getActualTypeArguments()[0];
        }
        return null;
    }

    /** Runs action on the main thread unless the owner is destroyed by then. */
    static void post(LifecycleOwner owner, Runnable action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                action.run();
            }
        });
    }
}
