/*
 * Declares the Retrofit calls for member ("custom") records. It covers month and day lookups by
 * target id and date, note, water, food and exercise entries, ptot completion and cancellation,
 * match answers, and ratings of trainers or centers. Food entries take two steps: foodWrite sends
 * the text with a healthSeq, and foodWriteImage uploads the picture under that same healthSeq in
 * the path. Each call is asynchronous and passes the server's JSON to a Callback.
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

public interface IRestfulCustom {

    /**
     * targetId and targetDate are both strings placed in the path, and the date's format is not
     * enforced here; getDayData builds its URL the same way under /custom/date.
     */
    @GET("/custom/month/{targetId}/{targetDate}")
    public void getMonthData(@Header("token") String token, @Path("targetId") String targetId,
                                  @Path("targetDate") String targetDate,
                                  Callback<JsonObject> callback);

    @GET("/custom/date/{targetId}/{targetDate}")
    public void getDayData(@Header("token") String token, @Path("targetId") String targetId,
                             @Path("targetDate") String targetDate,
                             Callback<JsonObject> callback);

    /**
     * The match is identified by the path number, while trainerId travels as a form field.
     */
    @FormUrlEncoded
    @POST("/custom/ptot/complete/{matchSeq}")
    public void ptotComplete(@Header("token") String token, @Path("matchSeq") int matchSeq, @Field("trainerId") String trainerId,
                            Callback<JsonObject> callback);


    /**
     * Has the same request shape as ptotComplete and differs only in the path.
     */
    @FormUrlEncoded
    @POST("/custom/ptot/cancel/{matchSeq}")
    public void ptotCancel(@Header("token") String token, @Path("matchSeq") int matchSeq, @Field("trainerId") String trainerId,
                           Callback<JsonObject> callback);

    /**
     * The comment is the only body field; the member and date come from the path.
     */
    @FormUrlEncoded
    @POST("/custom/sdata/write/{targetId}/{targetDate}")
    public void sdataWrite(@Header("token") String token, @Path("targetId") String targetId, @Path("targetDate") String targetDate,
                           @Field("comment") String comment,
                                 Callback<JsonObject> callback);

    /**
     * water and maximum are sent as strings, so any numeric formatting is up to the caller.
     */
    @FormUrlEncoded
    @POST("/custom/water/write/{targetId}/{targetDate}")
    public void waterWrite(@Header("token") String token, @Path("targetId") String targetId, @Path("targetDate") String targetDate,
                           @Field("water") String water, @Field("maximum") String maximum,
                                 Callback<JsonObject> callback);

    /**
     * healthSeq is a body field here, while targetId, type and targetDate fill the path. For
     * example, type 1 gives /custom/food/write/{targetId}/1/{targetDate}.
     */
    @FormUrlEncoded
    @POST("/custom/food/write/{targetId}/{type}/{targetDate}")
    public void foodWrite(@Header("token") String token, @Field("healthSeq") int healthSeq, @Path("targetId") String targetId, @Path("type") int type, @Path("targetDate") String targetDate,
                                 @Field("comment") String comment,
                                 Callback<JsonObject> callback);

    /**
     * healthSeq becomes a path segment here, which ties the picture to the record number used in
     * foodWrite.
     */
    @Multipart
    @POST("/custom/food/write/image/{healthSeq}")
    public void foodWriteImage(@Header("token") String token, @Path("healthSeq") int healthSeq, @Part("picture") TypedFile picture,
                          Callback<JsonObject> callback);

    /**
     * The whole exercise list is sent as one string field, so the caller must serialize it first.
     */
    @FormUrlEncoded
    @POST("/custom/exercise/write")
    public void exerciseWrite(@Header("token") String token, @Field("list") String list,
                              Callback<JsonObject> callback);

    /**
     * Marks the record through a GET with healthSeq in the path; exerciseCancel uses the same URL
     * with /cancel inserted before the number.
     */
    @GET("/custom/exercise/completed/{healthSeq}")
    public void exerciseCompleted(@Header("token") String token, @Path("healthSeq") int healthSeq,
                                  Callback<JsonObject> callback);

    @GET("/custom/exercise/completed/cancel/{healthSeq}")
    public void exerciseCancel(@Header("token") String token, @Path("healthSeq") int healthSeq,
                              Callback<JsonObject> callback);

    /**
     * isAccept is sent as a String form field, not a boolean.
     */
    @FormUrlEncoded
    @POST("/custom/accept/{matchSeq}")
    public void matchAccept(@Header("token") String token, @Path("matchSeq") int matchSeq, @Field("isAccept") String isAccept,
                              Callback<JsonObject> callback);

    /**
     * level, target and score are all path strings, so only the token header travels outside the
     * URL.
     */
    @FormUrlEncoded
    @POST("/custom/appraisal/{level}/{target}/{score}")
    public void appraisalTrainerOrCenter(@Header("token") String token, @Path("level") String level,
                              @Path("target") String target, @Path("score") String score,
                           Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/custom/accept/{trainerId}")
    public void acceptTrainer(@Header("token") String token, @Field("isAccept") String isAccept,
                                        Callback<JsonObject> callback);
}
