/*
 * Declares the Retrofit calls for trainer work. It covers date-keyed reads of trainer information
 * and schedules, writing and deleting schedule entries, ptot completion, training suggestions,
 * food appraisals, and routine groups that can be saved, listed, deleted and sent to members. The
 * methods omit public, but as interface members they are public anyway. Each call sends the token
 * header, runs asynchronously and returns the server's JSON through a Callback.
 */
package com.renterio.everybody.rest.service;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface IRestfulTrainer {

    /**
     * Fetches everything for one date through a single path segment directly under /trainer.
     */
    @GET("/trainer/{targetDate}")
    void getAllTrainerInformation(@Header("token") String token, @Path("targetDate") String targetDate,
                                  Callback<JsonObject> callback);

    /**
     * This is the monthly counterpart of getDailySchedule; both take the date as a path string.
     */
    @GET("/trainer/schedule/get/month/{targetDate}")
    void getTrainerMonthData(@Header("token") String token, @Path("targetDate") String targetDate,
                        Callback<JsonObject> callback);

    @GET("/trainer/schedule/get/{targetDate}")
    void getDailySchedule(@Header("token") String token, @Path("targetDate") String targetDate,
                                  Callback<JsonObject> callback);

    /**
     * The Java parameter customNo is sent under the form name customId, because the annotation,
     * not the parameter name, sets the key.
     */
    @FormUrlEncoded
    @POST("/trainer/schedule/write/{targetDate}")
    void scheduleWrite(@Header("token") String token, @Path("targetDate") String targetDate, @Field("customId") String customNo,
                       @Field("comment") String comment,
                       Callback<JsonObject> callback);

    /**
     * The deletion is a GET with the schedule number in the path and no body.
     */
    @GET("/trainer/schedule/delete/{scheduleSeq}")
    void scheduleDelete(@Header("token") String token, @Path("scheduleSeq") int scheduleSeq,
                       Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/trainer/ptot/complete/{matchSeq}")
    void ptotComplete(@Header("token") String token, @Path("matchSeq") int matchSeq, @Field("customId") String customId,
                                   Callback<JsonObject> callback);

    /**
     * ptot, count and total are ints and always sent; the comment and date strings are dropped
     * from the body when null.
     */
    @FormUrlEncoded
    @POST("/trainer/custom/suggest")
    void trainingSuggest(@Header("token") String token, @Field("customId") String customId, @Field("ptot") int ptot,
                    @Field("comment") String comment, @Field("startDate") String startDate,
                    @Field("endDate") String endDate, @Field("count") int count,
                    @Field("total") int total,
                    Callback<JsonObject> callback);

    /**
     * customId goes out as the form field id, and appraisal is an int that is always sent.
     */
    @FormUrlEncoded
    @POST("/trainer/custom/appraisal/{healthSeq}")
    void appraisalFood(@Header("token") String token, @Path("healthSeq") int healthSeq, @Field("id") String customId,
                         @Field("appraisal") int appraisal,
                         Callback<JsonObject> callback);

    /**
     * routineGroupSeq is a body field here, and list is a single pre-serialized string.
     */
    @FormUrlEncoded
    @POST("/trainer/routine/group/add")
    void addRoutine(@Header("token") String token, @Field("groupName") String groupName, @Field("routineGroupSeq") int routineGroupSeq, @Field("list") String list,
                       Callback<JsonObject> callback);

    @GET("/trainer/routine/group/get")
    void getRoutine(@Header("token") String token, Callback<JsonObject> callback);

    /**
     * The deletion is a GET keyed by the group number in the path.
     */
    @GET("/trainer/routine/group/delete/{routineGroupSeq}")
    void deleteRoutine(@Header("token") String token, @Path("routineGroupSeq") int routineGroupSeq,
                       Callback<JsonObject> callback);

    /**
     * targetIds is one string, so several members must be joined by the caller in a form the
     * server accepts.
     */
    @FormUrlEncoded
    @POST("/trainer/routine/group/send/{routineGroupSeq}/{targetDate}")
    void sendRoutine(@Header("token") String token, @Path("routineGroupSeq") int routineGroupSeq, @Path("targetDate") String targetDate,
                     @Field("targetIds") String targetIds,
                       Callback<JsonObject> callback);


}
