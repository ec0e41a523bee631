package com.quavara.network.easyhttp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.request.HttpRequest;
import com.quavara.base.http.BaseResParams;
import com.quavara.network.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;

/**
 * Turns the backend's answers into the callbacks' types, and failures into exceptions whose message is
 * the text to show.
 */
public class RequestHandler implements IRequestHandler {

    /** The envelope's api_code for a token the backend refuses. */
    private static final int TOKEN_REFUSED = 401;

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(HttpRequest<?> request, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new Exception(mApplication.getString(R.string.http_response_error) + " (" + response.code() + ")");
        }
        String text = response.body().string();
        if (type == String.class) {
            return text;
        }
        Object result;
        try {
            result = mGson.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new Exception(mApplication.getString(R.string.http_data_explain_error), e);
        }
        if (result == null) {
            throw new Exception(mApplication.getString(R.string.http_data_explain_error));
        }
        if (result instanceof BaseResParams && ((BaseResParams) result).api_code == TOKEN_REFUSED) {
            throw new Exception(mApplication.getString(R.string.http_token_error));
        }
        return result;
    }

    @Override
    public Exception requestFail(HttpRequest<?> request, Exception e) {
        if (!(e instanceof IOException)) {
            return e; // requestSucceed's, which already carries its text
        }
        int text = R.string.http_server_error;
        if (e instanceof SocketTimeoutException) {
            text = R.string.http_server_out_time;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            text = R.string.http_network_error;
        }
        return new Exception(mApplication.getString(text), e);
    }
}
