/*
 * Declares the account calls: login, id check, sign-up, profile read and update, picture upload,
 * password change, account drop and logout. Login, id check and sign-up identify the user through
 * id and pwd headers; the other calls send a token header instead. All calls run asynchronously
 * and hand the JSON result to a Callback.
 */
package com.renterio.everybody.rest.service;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface IRestfulUser {

    /**
     * The credentials travel as the id and pwd headers, modifiedAt fills the path, and notifyId is
     * the only form field.
     */
    @FormUrlEncoded
    @POST("/user/login/{modifiedAt}")
    public void login(@Header("id") String id, @Header("pwd") String pwd,
                      @Path("modifiedAt") String modifiedAt, @Field("notifyId") String notifyId,
                      Callback<JsonObject> callback);

    /**
     * Only the candidate id header is sent.
     */
    @GET("/user/signup/checkid")
    public void checkId(@Header("id") String id, Callback<JsonObject> callback);

    /**
     * level is a path segment, giving /user/signup/1 for level 1. phoneType is an int and always
     * sent, while null strings are left out of the body.
     */
    @FormUrlEncoded
    @POST("/user/signup/{level}")
    public void signUp(@Header("id") String id, @Header("pwd") String pwd, @Path("level") int level,
                       @Field("name") String name, @Field("nickname") String nickname,
                       @Field("phone") String phone, @Field("phoneType") int phoneType,
                       @Field("notifyId") String notifyId, Callback<JsonObject> callback);

    @GET("/user/profile/detail/{targetId}")
    public void userDetail(@Header("token") String token, @Path("targetId") String targetId,
                           Callback<JsonObject> callback);

    /**
     * The new password travels as a header next to the token, not as a form field.
     */
    @POST("/user/profile/update/pwd")
    public void pwdUpdate(@Header("token") String token, @Header("pwd") String pwd,
                          Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/user/profile/update")
    public void profileUpdate(@Header("token") String token, @Field("name") String name,
                              @Field("nickname") String nickname, @Field("phone") String phone,
                              @Field("addrCity") String addrCity, @Field("addrArea") String addrArea,
                              @Field("addrDetail") String addrDetail, @Field("comment") String comment,
                              @Field("tag") String tag, Callback<JsonObject> callback);

    /**
     * Uploads one file as the multipart part named picture.
     */
    @Multipart
    @POST("/user/profile/update/image")
    public void profileUpdateImage(@Header("token") String token, @Part("picture") TypedFile picture,
                                   Callback<JsonObject> callback);

    /**
     * Only the token header is sent.
     */
    @POST("/user/profile/drop")
    public void userDrop(@Header("token") String token,
                         Callback<JsonObject> callback);

    @POST("/user/logout")
    public void logout(@Header("token") String token,
                       Callback<JsonObject> callback);
}
