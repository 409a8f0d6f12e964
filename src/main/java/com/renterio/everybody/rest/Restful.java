/*
 * Builds one shared Retrofit RestAdapter over an OkHttp client when the class loads, and hands out
 * typed service proxies for the user, biz, custom, trainer and center APIs. updateToken uses the
 * user service to log in again with the credentials saved in PreferenceManager. It stores the
 * returned token and tells the caller through IUpdateToken whether the update worked.
 */
package com.renterio.everybody.rest;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IRestfulBiz;
import com.renterio.everybody.rest.service.IRestfulCenter;
import com.renterio.everybody.rest.service.IRestfulCustom;
import com.renterio.everybody.rest.service.IRestfulTrainer;
import com.renterio.everybody.rest.service.IRestfulUser;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

// 서버와 통신하는 클래스 (싱글톤)
public class Restful {

    private RestAdapter retrofit_2;
    /**
     * Read once at class load from the everybody.server system property, falling back to the
     * built-in default. Changing the property later has no effect.
     */
    private static final String SERVER_URL = System.getProperty("everybody.server", "http://api.server.example:8080/EBServer");    // default

    private Restful() {

        OkHttpClient httpClient = new OkHttpClient();
        // This sets a process-wide system property rather than an option on this client.
        System.setProperty("http.keepAlive", "false");

        // 응답 헤더에 connection: keep-alive 설정
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request proceeds unchanged; the connection header of the response is then
                // replaced with keep-alive before Retrofit sees it.
                Response originResponse = chain.proceed(chain.request());
                return originResponse.newBuilder()
                        .header("connection", "keep-alive").build();
            }
        });

        retrofit_2 = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(SERVER_URL)
                .setClient(new OkClient(httpClient))
                .build();
    }

    public static Restful getInstance() {
        return ourInstance;
    }

    /**
     * The instance is created eagerly during class loading. This happens after SERVER_URL is
     * initialized because SERVER_URL is declared earlier; moving this line above it would pass a
     * null endpoint to the builder.
     */
    private static Restful ourInstance = new Restful();

    /**
     * rs is always null when checked, so every call creates a new proxy from the shared adapter.
     * The same holds for the four getters below.
     */
    public IRestfulUser getRequestUser() {
        IRestfulUser rs = null;
        if (rs == null) {
            rs = retrofit_2.create(IRestfulUser.class);
        }
        return rs;
    }

    public IRestfulBiz getRequestBiz() {
        IRestfulBiz rs = null;
        if (rs == null) {
            rs = retrofit_2.create(IRestfulBiz.class);
        }
        return rs;
    }

    public IRestfulCustom getRequestCustom() {
        IRestfulCustom rs = null;
        if (rs == null) {
            rs = retrofit_2.create(IRestfulCustom.class);
        }
        return rs;
    }

    public IRestfulTrainer getRequestTrainer() {
        IRestfulTrainer rs = null;
        if (rs == null) {
            rs = retrofit_2.create(IRestfulTrainer.class);
        }
        return rs;
    }

    public IRestfulCenter getRequestCenter() {
        IRestfulCenter rs = null;
        if (rs == null) {
            rs = retrofit_2.create(IRestfulCenter.class);
        }
        return rs;
    }

    // 토큰 update
    public void updateToken(final IUpdateToken updateToken) {
        String id = PreferenceManager.getInstance().getId();
        // The saved password is hashed with makeMD5 before it is sent. The notify id falls back to
        // a fixed placeholder when none is stored, and is then Base64-encoded.
        String pwd = HashCreater.getInstance().makeMD5(PreferenceManager.getInstance().getPwd(), "plum2");
        String notify = PreferenceManager.getInstance().getNotifyId() == null ? "NotRegisterPhone" : PreferenceManager.getInstance().getNotifyId();

        getRequestUser().login(id,  pwd, MyUtils.getDate(MyUtils.DATE, true)
                , MyUtils.getBase64encode(notify), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, retrofit.client.Response response) {
                // 받은 데이터를 토큰에 집어넣기
                if(ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject)).equals("성공")) {
                    String token = JsonParser.getInstance().getToken(jsonObject);
                    PreferenceManager.getInstance().saveToken(token);
                    updateToken.isUpdate(true);
                } else {
                    updateToken.isUpdate(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Retrofit calls failure for network errors and for non-2xx responses, so both
                // show this toast and report false.
                Toast.makeText(GlobalApplication.getGlobalApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                updateToken.isUpdate(false);
            }
        });
    }
}
