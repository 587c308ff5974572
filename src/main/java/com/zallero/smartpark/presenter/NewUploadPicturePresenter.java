/*
 * Uploads one image file by HTTP POST and hands the parsed reply to a DataCall on the main thread.
 * request builds the call and OkHttp runs it on its own thread. Both outcomes are reposted through
 * a main-looper Handler, so the callback can touch views. The body is parsed by Gson as a Result
 * whose data is a list of strings.
 */
package com.zallero.smartpark.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.smartpark.bean.Result;
import com.zallero.smartpark.core.DataCall;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NewUploadPicturePresenter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DataCall<Result<List<String>>> dataCall;

    public NewUploadPicturePresenter(DataCall<Result<List<String>>> dataCall) {
        this.dataCall = dataCall;
    }

    public void request(String path, String token) {
        Request request = new Request.Builder()
                .url(System.getProperty("smartpark.server", "http://app.example/") + "upload")
                .header("token", token)
                .post(RequestBody.create(MediaType.parse("image/*"), new File(path)))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dataCall.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Replies with any HTTP status arrive here and are parsed the same way, so the
                // caller has to inspect Result's code.
                final Result<List<String>> result = new Gson().fromJson(response.body().string(),
                        new TypeToken<Result<List<String>>>() {
                        }.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dataCall.onSuccess(result);
                    }
                });
            }
        });
    }
}
