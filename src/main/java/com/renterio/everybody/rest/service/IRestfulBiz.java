/*
 * Declares the Retrofit contract for the /biz endpoints: region-filtered list and detail lookups
 * for boards, trainers, centers and events, plus tag and typed search, replies, center visits, a
 * level/orderby list and the gcm fail list. Each method is asynchronous. Retrofit builds the
 * request from the annotations, attaches the token header, and hands the response body, parsed as
 * a Gson JsonObject, to the Callback instead of returning it. Results stay untyped, so callers
 * read fields by name.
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
import retrofit.http.Query;

public interface IRestfulBiz {

    /**
     * The four list calls share one shape. addrCity and addrArea become query parameters, and
     * Retrofit leaves a null one out of the query string. orderby is a primitive int and is always
     * sent.
     */
    @GET("/biz/board/list")
    public void getBoardList(@Header("token") String token, @Query("addrCity") String addrCity, @Query("addrArea") String addrArea,
                             @Query("orderby") int orderby, Callback<JsonObject> callback);

    /**
     * boardSeq is substituted into the path, giving /biz/board/detail/42 for 42; the trainer,
     * center and event detail calls build their URLs the same way.
     */
    @GET("/biz/board/detail/{boardSeq}")
    public void getBoardDetail(@Header("token") String token, @Path("boardSeq") int boardSeq,
                               Callback<JsonObject> callback);

    @GET("/biz/trainer/list")
    public void getTrainerList(@Header("token") String token, @Query("addrCity") String addrCity, @Query("addrArea") String addrArea,
                               @Query("orderby") int orderby, Callback<JsonObject> callback);

    @GET("/biz/trainer/detail/{trainerId}")
    public void getTrainerDetail(@Header("token") String token, @Path("trainerId") int trainerId,
                                 Callback<JsonObject> callback);

    @GET("/biz/center/list")
    public void getCenterList(@Header("token") String token, @Query("addrCity") String addrCity, @Query("addrArea") String addrArea,
                              @Query("orderby") int orderby, Callback<JsonObject> callback);

    @GET("/biz/center/detail/{centerCode}")
    public void getCenterDetail(@Header("token") String token, @Path("centerCode") int centerCode,
                                Callback<JsonObject> callback);

    @GET("/biz/event/list")
    public void getEventList(@Header("token") String token, @Query("addrCity") String addrCity, @Query("addrArea") String addrArea,
                             @Query("orderby") int orderby, Callback<JsonObject> callback);

    @GET("/biz/event/detail/{eventSeq}")
    public void getEventDetail(@Header("token") String token, @Path("eventSeq") int eventSeq,
                               Callback<JsonObject> callback);

    /**
     * The request is a form-encoded POST, so searchWord travels in the request body rather than
     * the URL.
     */
    @FormUrlEncoded
    @POST("/biz/search/tag")
    public void search_tag(@Header("token") String token, @Field("searchWord") String searchWord,
                           Callback<JsonObject> callback);

    /**
     * This sends the same searchWord body as search_tag plus the integer type field, which is
     * always present.
     */
    @FormUrlEncoded
    @POST("/biz/search")
    public void search(@Header("token") String token, @Field("searchWord") String searchWord,
                       @Field("type") int type,
                       Callback<JsonObject> callback);

    /**
     * target and targetSeq are both strings, so the two URL segments are whatever text the caller
     * passes, path-encoded by Retrofit. Only the comment goes in the body.
     */
    @FormUrlEncoded
    @POST("/biz/write/reply/{target}/{targetSeq}")
    public void writeReply(@Header("token") String token, @Path("target") String target, @Path("targetSeq") String targetSeq, @Field("comment") String comment,
                                                 Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/biz/center/addvisit/{targetId}")
    public void addVisit(@Header("token") String token, @Path("targetId") String targetId,
                         Callback<JsonObject> callback);

    /**
     * level and orderby are path segments here rather than query parameters, giving /biz/list/2/1
     * for level 2 and orderby 1.
     */
    @GET("/biz/list/{level}/{orderby}")
    public void getList(@Header("token") String token, @Path("level") int level,  @Path("orderby") int orderby,
                        Callback<JsonObject> callback);

    /**
     * Only the token is sent; the request carries no filter parameters.
     */
    @GET("/biz/gcm/faillist")//실패한 리스트 읽어오기
    public void getGcmFailList(@Header("token") String token, Callback<JsonObject> callback);

}
