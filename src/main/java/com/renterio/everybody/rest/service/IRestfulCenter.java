/*
 * Declares the Retrofit calls for center-side work: editing a center profile, posting events and
 * accepting or banning trainers. Text and pictures go in separate requests. A form-encoded call
 * carries the fields, and a multipart call uploads the picture under a numeric code in the path.
 * Every call is asynchronous and delivers the server's JSON to a Callback.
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

public interface IRestfulCenter{

    /**
     * Every profile value is a separate form field, and Retrofit omits a field whose argument is
     * null, so that value is simply absent from the body.
     */
    @FormUrlEncoded
    @POST("/center/profile/update/{centerCode}")
    public void centerProfileUpdate(@Header("token") String token, @Path("centerCode") int centerCode,
                                    @Field("centerName") String centerName, @Field("addrCity") String addrCity, @Field("addrArea") String addrArea,
                                    @Field("addrDetail") String addrDetail, @Field("desc") String desc, @Field("contactNumber") String contactNumber,
                                    @Field("operatingHour") String operatingHour, @Field("week") String week, @Field("major") String major,
                             Callback<JsonObject> callback);

    /**
     * Sends one file as the multipart part named picture; the TypedFile supplies both the bytes
     * and the MIME type.
     */
    @Multipart
    @POST("/center/profile/update/image/{centerCode}")
    public void centerProfileUpdateImage(@Header("token") String token, @Path("centerCode") int centerCode, @Part("picture") TypedFile picture,
                                         Callback<JsonObject> callback);

    /**
     * startDate and endDate are plain strings, so their format is whatever the caller produces and
     * is not checked here.
     */
    @FormUrlEncoded
    @POST("/center/event/write/{centerCode}")
    public void eventWrite(@Header("token") String token, @Path("centerCode") int centerCode,
                           @Field("startDate") String startDate, @Field("endDate") String endDate,
                           @Field("title") String title, @Field("desc") String desc,
                                    Callback<JsonObject> callback);

    /**
     * The path takes an eventCode rather than the centerCode used by eventWrite, so the caller
     * needs the event's code before uploading its image.
     */
    @Multipart
    @POST("/center/event/write/image/{eventCode}")
    public void eventWriteImage(@Header("token") String token, @Path("eventCode") int eventCode,
                                @Part("picture") TypedFile picture,
                                Callback<JsonObject> callback);

    @GET("/center/trainer/list/{centerCode}")
    public void getCenterTrainerList(@Header("token") String token, @Path("centerCode") int centerCode,
                                Callback<JsonObject> callback);

    /**
     * trainerId is a String in this path, while getTrainerDetail in IRestfulBiz takes it as an
     * int.
     */
    @FormUrlEncoded
    @POST("/center/trainer/accept/{trainerId}")
    public void trainerAccept(@Header("token") String token, @Path("trainerId") String trainerId,
                                     Callback<JsonObject> callback);

    /**
     * Has the same shape as trainerAccept and differs only in the path segment.
     */
    @FormUrlEncoded
    @POST("/center/trainer/ban/{trainerId}")
    public void trainerBan(@Header("token") String token, @Path("trainerId") String trainerId,
                              Callback<JsonObject> callback);
}
