/*
 * Turns server JSON responses, held as Gson trees, into app models, preference entries and screen
 * data for the user and trainer day views. One instance, created when the class loads and returned
 * by getInstance, holds shared state: the exercise list, the food and water objects, the comment
 * list, the monthly points and the trainer schedule list. getLoginData is the main entry point. It
 * saves the profile through setMyInfo, then fills either the user daily fields or the trainer
 * schedule and month fields, depending on the stored level; screens read them back through
 * getUserInitDailyData, getTrainerInitDailyData and the monthly getters. Several fill methods
 * append rather than replace, so the clear methods must run before a refill, and several parsers
 * log a caught JsonParseException and return -1 or null instead of throwing.
 */
package com.renterio.everybody.rest.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.model.Comment;
import com.renterio.everybody.model.EventTab;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.model.MonthPoint;
import com.renterio.everybody.model.SuggestTrainers;
import com.renterio.everybody.model.Trainer;
import com.renterio.everybody.model.User;
import com.renterio.everybody.ui.common.login.JoinActivity_Login;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;
import com.renterio.everybody.ui.trainer.routineBox.RoutineGroup;
import com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView.UserMyfitManagerExpandableDataProvider;
import com.renterio.everybody.ui.user.myfit.extendableRecyclerview.UserMyfitExpandableDataProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class JsonParser {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object and
     * therefore the same daily and monthly state fields declared further down.
     */
    private static JsonParser instance = new JsonParser();
    /**
     * Private so the only instance is the one above; a second instance would carry its own
     * separate state lists that getLoginData would not fill.
     */
    private JsonParser() {}
    public static JsonParser getInstance() {
        return instance;
    }
    /**
     * Reads the top-level resultCode as an int. The -1 default comes back only when a
     * JsonParseException is caught; a missing field or a non-numeric value raises a different
     * exception that is not caught here.
     */
    public int getResultCode(JsonObject jo){
        int result = -1;
        JsonPrimitive jaResult;
        try{
            jaResult = jo.getAsJsonPrimitive("resultCode");
            result = jaResult.getAsInt();
        }catch(JsonParseException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Expects the token inside a nested data object, as in {data:{token:...}}, and returns it as a
     * string; null comes back only when a JsonParseException is caught.
     */
    public String getToken(JsonObject jo){
        String token = null;
        JsonPrimitive jp;
        try{
            jp = jo.getAsJsonObject("data").getAsJsonPrimitive("token");
            token = jp.getAsString();
        }catch(JsonParseException e){
            e.printStackTrace();
        }
            return token;
    }
    /**
     * Reads data.data as an array and converts each element to an int in order, so [3,7] gives a
     * list holding 3 then 7. An empty array yields an empty list, not null; null is returned only
     * after a caught JsonParseException, which also discards any values already added.
     */
    public ArrayList<Integer> getHealthSeqs(JsonObject jo){
        ArrayList<Integer> healthSeqs = null;
        JsonArray ja;
        try{
            healthSeqs = new ArrayList<Integer>();
            ja = jo.getAsJsonObject("data").getAsJsonArray("data");
            for(JsonElement je : ja){
                healthSeqs.add(je.getAsInt());
            }
        }catch(JsonParseException e){
            e.printStackTrace();
            healthSeqs = null;
        }
        return healthSeqs;
    }
    /**
     * Single-value form of getHealthSeqs: here data.data must be a primitive rather than an array,
     * and -1 marks a caught parse failure.
     */
    public int getHealthSeq(JsonObject jo){
        int healthSeq = -1;
        JsonPrimitive jp;
        try{
            jp = jo.getAsJsonObject("data").getAsJsonPrimitive("data");
            healthSeq = jp.getAsInt();
        }catch(JsonParseException e){
            e.printStackTrace();
        }
        return healthSeq;
    }
    /**
     * Maps each element of data.data to an EventTab through Gson's field binding. Gson's syntax
     * errors extend JsonParseException, so one bad element makes the whole result null rather than
     * a shorter list.
     */
    public ArrayList<EventTab> getEventTabObjArray(JsonObject jo){
        EventTab et;
        ArrayList<EventTab> eventTabArray = new ArrayList<EventTab>();
        JsonArray ja;
        try {
            ja = jo.getAsJsonObject("data").getAsJsonArray("data");
            for(JsonElement je : ja){
                et = new Gson().fromJson(je,EventTab.class);
                eventTabArray.add(et);
            }
        }catch(JsonParseException e){
            e.printStackTrace();
            eventTabArray = null;
        }
        return eventTabArray;
    }
    /**
     * Takes the monthly array directly rather than a wrapper object. As in getEventTabObjArray,
     * any parse failure returns null, and getLoginData stores that null into the user monthly
     * field.
     */
    public ArrayList<MonthPoint> getMonthData(JsonArray ja){
        ArrayList<MonthPoint> result = new ArrayList<MonthPoint>();
        MonthPoint mp;
        try {
            for (JsonElement je : ja) {
                mp = new Gson().fromJson(je, MonthPoint.class);
                result.add(mp);
            }
        }catch(JsonParseException e){
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    /**
     * Copies the waterInfo fields onto the caller's object and returns that same object. The
     * maximum is stored twice, as text and as int, so a maximum of 1500 sets "1500" and 1500, and
     * the old value is reset to 0 on every successful fill. Every field is read before the first
     * setter runs, so a caught parse failure returns null and leaves the passed object untouched.
     */
    public UserMyfitExpandableDataProvider.ConcreteGroupDataWater getUserMyfitDayWater(JsonObject jo,UserMyfitExpandableDataProvider.ConcreteGroupDataWater dataWater){
        try {
            // instanceof JsonNull is true only for an explicit JSON null, which leaves the object
            // with its earlier values; an absent key gives Java null, which fails this test and
            // goes on to the reads.
            if(!(jo.get("waterInfo") instanceof JsonNull)) {
                JsonObject waterInfo = jo.getAsJsonObject("waterInfo");
                String id = waterInfo.getAsJsonPrimitive("id").getAsString();
                int healthSeq = waterInfo.getAsJsonPrimitive("healthSeq").getAsInt();
                int waterValue = waterInfo.getAsJsonPrimitive("water").getAsInt();
                int waterMax = waterInfo.getAsJsonPrimitive("maximum").getAsInt();
                String targetDate = waterInfo.getAsJsonPrimitive("targetDate").getAsString();
                String indate = waterInfo.getAsJsonPrimitive("indate").getAsString();
                dataWater.setMaxValue(String.valueOf(waterMax));
                dataWater.setiMaxValue(waterMax);
                dataWater.setValue(waterValue);
                dataWater.setOldValue(0);
                dataWater.setId(id);
                dataWater.setHealthSeq(healthSeq);
                dataWater.setTargetDate(targetDate);
                dataWater.setIndate(indate);
            }
        }catch(JsonParseException e){
            e.printStackTrace();
            dataWater = null;
        }
        return dataWater;
    }
    /**
     * Folds the foodInfos entries into six meal slots keyed by type 0 to 5 (breakfast, luncheon,
     * dinner, then the three refreshments, by the variables each case fills), then writes all
     * slots to the caller's object. Slots with no entry keep their defaults: not eaten, no image,
     * no appraisal, healthSeq 0, and null picture and comment. All reads happen in the loop before
     * any setter, so a caught JsonParseException returns null and leaves the passed object
     * untouched.
     */
    public UserMyfitExpandableDataProvider.ConcreteChildDataFood getUserMyfitDayFoods(JsonObject jo, UserMyfitExpandableDataProvider.ConcreteChildDataFood foodsData){
       JsonObject jet;
        try {
            JsonArray foodInfos = jo.getAsJsonArray("foodInfos");
            int healthSeqBreakfast=0;
            int healthSeqLuncheon=0;
            int healthSeqDinner=0;
            int healthSeqRefreshments1=0;
            int healthSeqRefreshments2=0;
            int healthSeqRefreshments3=0;

            String pictureUrlBreakfast=null;
            String pictureUrlLuncheon=null;
            String pictureUrlDinner=null;
            String pictureUrlRefreshments1=null;
            String pictureUrlRefreshments2=null;
            String pictureUrlRefreshments3=null;

            String commentBreakfast=null;
            String commentLuncheon=null;
            String commentDinner=null;
            String commentRefreshments1=null;
            String commentRefreshments2=null;
            String commentRefreshments3=null;

            boolean isAppraisalBreakfast= false;
            boolean isAppraisalLuncheon =false;
            boolean isAppraisalDinner= false;
            boolean isAppraisalRefreshment1= false;
            boolean isAppraisalRefreshment2= false;
            boolean isAppraisalRefreshment3= false;

            int appraisalBreakfast=-1;
            int appraisalLuncheon=-1;
            int appraisalDinner=-1;
            int appraisalRefreshment1=-1;
            int appraisalRefreshment2=-1;
            int appraisalRefreshment3=-1;

            boolean isEatBreakfast= false;
            boolean isEatLuncheon=false;
            boolean isEatDinner= false;
            boolean isEatRefreshment1= false;
            boolean isEatRefreshment2= false;
            boolean isEatRefreshment3= false;

            boolean isNoImgBreakfast= true;
            boolean isNoImgLuncheon=true;
            boolean isNoImgDinner= true;
            boolean isNoImgRefreshments1= true;
            boolean isNoImgRefreshments2= true;
            boolean isNoImgRefreshments3= true;
            // Entries are processed in array order, so when two entries share a type, the later
            // one's values end up in that slot.
            for (JsonElement jet1 : foodInfos) {
                jet = jet1.getAsJsonObject();
                String id = jet.getAsJsonPrimitive("id").getAsString();
                int healthSeq = jet.getAsJsonPrimitive("healthSeq").getAsInt();
                int type = jet.getAsJsonPrimitive("type").getAsInt();
                String pictureUrl = null;
                // A JSON null picture or comment stays Java null in the slot.
                if(!(jet.get("pictureUrl") instanceof JsonNull)) {
                    pictureUrl = jet.getAsJsonPrimitive("pictureUrl").getAsString();
                }
                String comment = null;
                if(!(jet.get("comment") instanceof JsonNull)) {
                    comment = jet.getAsJsonPrimitive("comment").getAsString();

                }
                // Read for every entry, even though only the six known types use it; a missing
                // appraisal fails the whole parse.
                int appraisal = jet.getAsJsonPrimitive("appraisal").getAsInt();
                String targetDate = jet.getAsJsonPrimitive("targetDate").getAsString();
                String indate = jet.getAsJsonPrimitive("indate").getAsString();
                // An entry with type 1 and appraisal 4 sets isAppraisalLuncheon true and
                // appraisalLuncheon to 4. With appraisal -1 the flag becomes false and
                // appraisalLuncheon keeps its prior value, which is -1 unless an earlier type-1
                // entry set it.
                switch(type) {
                    case 0:
                        if (appraisal == -1)
                            isAppraisalBreakfast = false;
                        else
                            isAppraisalBreakfast = true;
                        if (isAppraisalBreakfast) {
                            appraisalBreakfast = appraisal;
                        }
                        healthSeqBreakfast = healthSeq;
                        pictureUrlBreakfast = pictureUrl;
                        commentBreakfast = comment;
                        isEatBreakfast = true;
                        // Having an entry at all marks the slot as eaten and as having an image,
                        // even when that entry's pictureUrl was null.
                        isNoImgBreakfast = false;

                    break;
                    case 1:
                        if (appraisal == -1)
                            isAppraisalLuncheon = false;
                        else
                            isAppraisalLuncheon = true;
                        if (isAppraisalLuncheon) {
                            appraisalLuncheon = appraisal;
                        }
                        healthSeqLuncheon = healthSeq;
                        pictureUrlLuncheon = pictureUrl;
                        commentLuncheon = comment;
                        isEatLuncheon = true;
                        isNoImgLuncheon = false;

                    break;
                    case 2:
                        if (appraisal == -1)
                            isAppraisalDinner = false;
                        else
                            isAppraisalDinner = true;
                        if (isAppraisalDinner) {
                            appraisalDinner = appraisal;
                        }
                        healthSeqDinner = healthSeq;
                        pictureUrlDinner = pictureUrl;
                        commentDinner = comment;
                        isEatDinner = true;
                        isNoImgDinner = false;
                        break;
                    case 3: // refreshments1
                        if (appraisal == -1)
                            isAppraisalRefreshment1 = false;
                        else
                            isAppraisalRefreshment1 = true;
                        if (isAppraisalRefreshment1) {
                            appraisalRefreshment1 = appraisal;
                        }
                        healthSeqRefreshments1 = healthSeq;
                        pictureUrlRefreshments1 = pictureUrl;
                        commentRefreshments1 = comment;
                        isEatRefreshment1 = true;
                        isNoImgRefreshments1 = false;
                        break;
                    case 4: // refreshments2
                        if (appraisal == -1)
                            isAppraisalRefreshment2 = false;
                        else
                            isAppraisalRefreshment2 = true;
                        if (isAppraisalRefreshment2) {
                            appraisalRefreshment2 = appraisal;
                        }
                        healthSeqRefreshments2 = healthSeq;
                        pictureUrlRefreshments2 = pictureUrl;
                        commentRefreshments2 = comment;
                        isEatRefreshment2 = true;
                        isNoImgRefreshments2 = false;
                        break;
                    case 5: //refreshments3
                        if (appraisal == -1)
                            isAppraisalRefreshment3 = false;
                        else
                            isAppraisalRefreshment3 = true;
                        if (isAppraisalRefreshment3) {
                            appraisalRefreshment3 = appraisal;
                        }
                        healthSeqRefreshments3 = healthSeq;
                        pictureUrlRefreshments3 = pictureUrl;
                        commentRefreshments3 = comment;
                        isEatRefreshment3 = true;
                        isNoImgRefreshments3 = false;

                        break;
                    // Unknown types are skipped; continue and break act the same here because
                    // nothing follows the switch inside the loop.
                    default:
                        continue;
                }
            }
            // Every slot is written back, so values the object held before are replaced, including
            // with defaults for slots that this response does not mention.
            foodsData.setIsAppraisalBreakfast(isAppraisalBreakfast);
            foodsData.setIsAppraisalLuncheon(isAppraisalLuncheon);
            foodsData.setIsAppraisalDinner(isAppraisalDinner);
            foodsData.setIsAppraisalRefreshment1(isAppraisalRefreshment1);
            foodsData.setIsAppraisalRefreshment2(isAppraisalRefreshment2);
            foodsData.setIsAppraisalRefreshment3(isAppraisalRefreshment3);

            foodsData.setIsEatBreakfast(isEatBreakfast);
            foodsData.setIsEatLuncheon(isEatLuncheon);
            foodsData.setIsEatDinner(isEatDinner);
            foodsData.setIsEatRefreshment1(isEatRefreshment1);
            foodsData.setIsEatRefreshment2(isEatRefreshment2);
            foodsData.setIsEatRefreshment3(isEatRefreshment3);

            foodsData.setBreakfastImg(pictureUrlBreakfast);
            foodsData.setLuncheonImg(pictureUrlLuncheon);
            foodsData.setDinnerImg(pictureUrlDinner);
            foodsData.setRefreshment1Img(pictureUrlRefreshments1);
            foodsData.setRefreshment2Img(pictureUrlRefreshments2);
            foodsData.setRefreshment3Img(pictureUrlRefreshments3);

            foodsData.setBreakfastMemo(commentBreakfast);
            foodsData.setLuncheonMemo(commentLuncheon);
            foodsData.setDinnerMemo(commentDinner);
            foodsData.setRefreshment1Memo(commentRefreshments1);
            foodsData.setRefreshment2Memo(commentRefreshments2);
            foodsData.setRefreshment3Memo(commentRefreshments3);

            foodsData.setAppraisalBreakfast(appraisalBreakfast);
            foodsData.setAppraisalLuncheon(appraisalLuncheon);
            foodsData.setAppraisalDinner(appraisalDinner);
            foodsData.setAppraisalRefreshment1(appraisalRefreshment1);
            foodsData.setAppraisalRefreshment2(appraisalRefreshment2);
            foodsData.setAppraisalRefreshment3(appraisalRefreshment3);

            foodsData.setHealthSeqBreakfast(healthSeqBreakfast);
            foodsData.setHealthSeqLuncheon(healthSeqLuncheon);
            foodsData.setHealthSeqDinner(healthSeqDinner);
            foodsData.setHealthSeqRefreshments1(healthSeqRefreshments1);
            foodsData.setHealthSeqRefreshments2(healthSeqRefreshments2);
            foodsData.setHealthSeqRefreshments3(healthSeqRefreshments3);

            foodsData.setIsNoImgBreakfast(isNoImgBreakfast);
            foodsData.setIsNoImgLuncheon(isNoImgLuncheon);
            foodsData.setIsNoImgDinner(isNoImgDinner);
            foodsData.setIsNoImgRefreshments1(isNoImgRefreshments1);
            foodsData.setIsNoImgRefreshments2(isNoImgRefreshments2);
            foodsData.setIsNoImgRefreshments3(isNoImgRefreshments3);
        }catch(JsonParseException e){
            e.printStackTrace();
            foodsData = null;;
        }
        return foodsData;
    }
    /**
     * Appends one Gson-built Comment per replyInfos element to the given list and returns that
     * list. Nothing is caught, so a parse error propagates after the earlier elements were already
     * added. getLoginData passes the shared commentsList, which nothing in this class clears, so
     * repeated calls accumulate comments.
     */
    public ArrayList<Comment> getUserMyfitComments(JsonObject jo, ArrayList<Comment> commentsList){
        Comment comment;

        JsonArray replyInfos = jo.getAsJsonArray("replyInfos");
        for (JsonElement replyInfo : replyInfos) {
            comment = new Gson().fromJson(replyInfo,Comment.class);
            commentsList.add(comment);
        }
        return commentsList;
    }
    /**
     * Builds one exercise child per exerciseInfos entry and appends it to the given list, which is
     * also returned. There is no try/catch, so a parse error propagates and leaves the earlier
     * entries appended. The row type is derived from the numbers below rather than read from the
     * JSON.
     */
    public ArrayList<UserMyfitExpandableDataProvider.ConcreteChildDataExercise> getUserMyfitDayExercise(JsonObject jo, ArrayList<UserMyfitExpandableDataProvider.ConcreteChildDataExercise> dataExercises){
        String indate = null;
        JsonObject jot;
        JsonArray exerciseInfos = jo.getAsJsonArray("exerciseInfos");
        for (JsonElement exerciseInfo : exerciseInfos) {
            jot = exerciseInfo.getAsJsonObject();
            String id = jot.getAsJsonPrimitive("id").getAsString();
            int healthSeq = jot.getAsJsonPrimitive("healthSeq").getAsInt();
            String writer = jot.getAsJsonPrimitive("writer").getAsString();
            // Fixed fallback text used when comment is a JSON null.
            String comment = "이름에러";
            if(!(jot.get("comment") instanceof JsonNull)) {
                comment = jot.getAsJsonPrimitive("comment").getAsString();
            }
            int time = jot.getAsJsonPrimitive("time").getAsInt();
            int count = jot.getAsJsonPrimitive("total").getAsInt();
            int sett = jot.getAsJsonPrimitive("sett").getAsInt();
            int weight = jot.getAsJsonPrimitive("weight").getAsInt();
            boolean isComplete;
            // Only the exact string N means incomplete; any other value, including a lowercase n,
            // counts as completed.
            if(jot.getAsJsonPrimitive("completed").getAsString().equals("N")){
                isComplete = false;
            }else{
                isComplete = true;
            }
            String targetDate = jot.getAsJsonPrimitive("targetDate").getAsString();
            // indate is declared outside the loop, so an entry whose indate is a JSON null takes
            // the previous entry's value, or null for the first entry.
            if(!(jot.get("indate") instanceof JsonNull)) {
                indate = jot.getAsJsonPrimitive("indate").getAsString();
            }
            int type = -1;
            // time 0, total 10, sett 3 and weight 20 gives type 0; the same with weight 0 gives
            // type 1. Any non-zero time gives type 2 whatever the other counts are. time 0 with
            // total or sett at 0 leaves type -1, and the entry is still added.
            if(time == 0 && count != 0&& sett != 0 && weight != 0){
                type = 0;
            }else if(time == 0 && count != 0&& sett != 0 && weight == 0){
                type = 1;
            }else if(time != 0){
                type = 2;
            }else {
                IllegalStateException e = new IllegalStateException("OnDayDataUpdate ExerciseCild Type Exception" + type);
            }
            // The numeric fields are passed as strings, so weight 20 becomes "20"; the leading -1
            // and 0 are the same for every entry.
            dataExercises.add(
                    new UserMyfitExpandableDataProvider.ConcreteChildDataExercise(
                            -1,0,comment, String.valueOf(weight),String.valueOf(count),String.valueOf(sett),String.valueOf(time)
                            ,type, isComplete, healthSeq, id,writer,indate,targetDate
                    )
            );
        }
        return dataExercises;
    }

    /**
     * Reads level from the profile object: 0 deserializes it as User, 1 as Trainer, and either way
     * the same set of profile fields is saved to PreferenceManager along with the matching level.
     * Any other level saves nothing. Only JsonParseException is caught, so con must be a
     * JoinActivity_Login or the cast after the switch throws out of this method.
     */
    public void setMyInfo(JsonObject jo, Context con){
        try{
            // 연습생:0, 트레이너1
            switch(jo.getAsJsonPrimitive("level").getAsInt()){
                case 0:
                    // Gson binds the whole profile object to User by field name; fields absent
                    // from the JSON are not set by Gson and are saved as the object holds them.
                    User user = new Gson().fromJson(jo, User.class);
                    PreferenceManager.getInstance().saveUserLevel(0);
                    PreferenceManager.getInstance().saveId(user.getId());
                    PreferenceManager.getInstance().saveName(user.getName());
                    PreferenceManager.getInstance().saveNickname(user.getNickName());
                    PreferenceManager.getInstance().savePhone(user.getPhone());
                    PreferenceManager.getInstance().saveAddrCity(user.getAddrCity());
                    PreferenceManager.getInstance().saveAddrArea(user.getAddrArea());
                    PreferenceManager.getInstance().saveAddrDetail(user.getAddrDetail());
                    PreferenceManager.getInstance().saveUserPhoneType(user.getPhoneType());
                    PreferenceManager.getInstance().savePic(user.getPictureUrl());
                    PreferenceManager.getInstance().saveComment(user.getComment());
                    PreferenceManager.getInstance().saveUserFollower(user.getFollower());
                    PreferenceManager.getInstance().saveUserFollowing(user.getFollowing());
                    PreferenceManager.getInstance().saveUserVisitCount(user.getVisitCount());
                    PreferenceManager.getInstance().saveUserStarSum(user.getStarSum());
                    PreferenceManager.getInstance().saveUserStarCount(user.getStarCount());
                    PreferenceManager.getInstance().saveTag(user.getTag());
                    PreferenceManager.getInstance().saveUserRecently(user.getRecently());
                    PreferenceManager.getInstance().saveUserIndate(user.getIndate());
                    break;
                case 1:
                    // The trainer branch saves exactly the same keys as the user branch, only from
                    // a Trainer object.
                    Trainer trainer = new Gson().fromJson(jo, Trainer.class);
                    PreferenceManager.getInstance().saveUserLevel(1);
                    PreferenceManager.getInstance().saveId(trainer.getId());
                    PreferenceManager.getInstance().saveName(trainer.getName());
                    PreferenceManager.getInstance().saveNickname(trainer.getNickName());
                    PreferenceManager.getInstance().savePhone(trainer.getPhone());
                    PreferenceManager.getInstance().saveAddrCity(trainer.getAddrCity());
                    PreferenceManager.getInstance().saveAddrArea(trainer.getAddrArea());
                    PreferenceManager.getInstance().saveAddrDetail(trainer.getAddrDetail());
                    PreferenceManager.getInstance().saveUserPhoneType(trainer.getPhoneType());
                    PreferenceManager.getInstance().savePic(trainer.getPictureUrl());
                    PreferenceManager.getInstance().saveComment(trainer.getComment());
                    PreferenceManager.getInstance().saveUserFollower(trainer.getFollower());
                    PreferenceManager.getInstance().saveUserFollowing(trainer.getFollowing());
                    PreferenceManager.getInstance().saveUserVisitCount(trainer.getVisitCount());
                    PreferenceManager.getInstance().saveUserStarSum(trainer.getStarSum());
                    PreferenceManager.getInstance().saveUserStarCount(trainer.getStarCount());
                    PreferenceManager.getInstance().saveTag(trainer.getTag());
                    PreferenceManager.getInstance().saveUserRecently(trainer.getRecently());
                    PreferenceManager.getInstance().saveUserIndate(trainer.getIndate());
                    break;
            }
            // Runs for any level, including levels the switch ignored. When called from
            // getLoginData, this callback fires before the daily, monthly and list data of the
            // same response are parsed.
            JoinActivity_Login act = (JoinActivity_Login)con;
            act.onLoginDataComplete();
        }catch (JsonParseException e){
            e.printStackTrace();
        }
    }
    //UserMyfit
    private ArrayList<UserMyfitExpandableDataProvider.ConcreteChildDataExercise> mExerciseList = new
            ArrayList<UserMyfitExpandableDataProvider.ConcreteChildDataExercise>();
    /**
     * Shared food slots object, filled in place by getUserMyfitDayFoods during getLoginData and
     * handed out by getUserInitDailyData. It is never replaced, so holders of the reference see
     * later fills.
     */
    private UserMyfitExpandableDataProvider.ConcreteChildDataFood mFoods = new UserMyfitExpandableDataProvider.ConcreteChildDataFood();
    /**
     * Water defaults built once at class load from fixed numbers, with the current date from
     * MyUtils in both date fields. getUserMyfitDayWater overwrites them in place when a response
     * carries waterInfo; otherwise these values persist.
     */
    private UserMyfitExpandableDataProvider.ConcreteGroupDataWater mWater = new UserMyfitExpandableDataProvider.ConcreteGroupDataWater(1,"2000",2000,0,0,null,-1 ,MyUtils.getDate(MyUtils.FULL,false),MyUtils.getDate(MyUtils.FULL,false));
    /**
     * Filled by getLoginData through getUserMyfitComments and exposed by getCommentsList.
     */
    private ArrayList<Comment> commentsList = new ArrayList<>();
    /**
     * Replaced by a new list, or by null, on every user login parse, so callers holding an older
     * reference do not see the new one.
     */
    private ArrayList<MonthPoint> mMonthUserMyfitData = new ArrayList<>();
    //TrainerMyfit
    private ArrayList<TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule> mScheduleList = new ArrayList();
    /**
     * Follows the same replacement rule for trainers and is set from getTrainerMyfitMonthData.
     */
    private ArrayList<MonthPoint> mMonthTrainerMyfitData = new ArrayList<>();

    /**
     * Only the exercise list is emptied. The foods object is overwritten slot by slot on the next
     * fill, and commentsList is not cleared here.
     */
    public void initUserDailyDataClear() {
        mExerciseList.clear();
        //mWater 객체 하나라 clear 하지 않아도 됨.
    }
    /**
     * Returns the live shared list, not a copy, so changes by the caller affect what later calls
     * see.
     */
    public ArrayList<Comment> getCommentsList(){
        return commentsList;
    }
    /**
     * Builds a new Hashtable on each call, keyed by the field names, but its values are the shared
     * objects themselves rather than copies.
     */
    public Hashtable<Object, Object> getUserInitDailyData() {
        Hashtable<Object, Object> dailyData = new Hashtable<Object, Object>();
        dailyData.put("mExerciseList",mExerciseList);
        dailyData.put("mFoods",mFoods);
        dailyData.put("mWater",mWater);
        return dailyData;
    }
    /**
     * Needs to run before a fresh trainer getLoginData, because getTrainerMyfitSchedulesInit
     * appends to mScheduleList; without it the list would also hold the previous login's
     * schedules.
     */
    public void initTrainerDailyDataClear(){
        mScheduleList.clear();
    }
    /**
     * Wraps the schedule list the same way getUserInitDailyData wraps the user fields.
     */
    public Hashtable<Object, Object> getTrainerInitDailyData() {
        Hashtable<Object, Object> dailyData = new Hashtable<Object, Object>();
        dailyData.put("mScheduleList",mScheduleList);
        return dailyData;
    }
    /**
     * Returns whatever getLoginData last assigned, which can be null after a failed monthly parse.
     */
    public ArrayList<MonthPoint> getInitTrainerMyfitMonthlyData(){
        return mMonthTrainerMyfitData;
    }
    public ArrayList<MonthPoint> getInitUserMyfitMonthlyData(){
        return mMonthUserMyfitData;
    }
    /**
     * Processes a full login response in a fixed order: the failure list lookup, the profile, the
     * routines, then the level-specific data. The level branch reads back the level just saved
     * from myInfo, or the previously stored level when myInfo is a JSON null. Nothing is caught in
     * this method itself.
     */
    public void getLoginData(JsonObject jo,Context con){
        JsonObject dailyData;
        JsonObject matchedInfo;
        JsonObject trainerInfo;

        // Uses the id stored before this response, because the profile is only saved below.
        DBManager.getInstance().getFailList(PreferenceManager.getInstance().getId());
        if(!(jo.get("myInfo") instanceof JsonNull)) {
            // Saved directly here so the stored level matches myInfo even for values that
            // setMyInfo's switch ignores; the branch below reads it back.
            PreferenceManager.getInstance().saveUserLevel(jo.getAsJsonObject("myInfo").getAsJsonPrimitive("level").getAsInt());
            setMyInfo(jo.getAsJsonObject("myInfo"), con);
        }

        JsonArray updatedRoutines = jo.getAsJsonArray("updatedRoutines");

        updateRoutineDB(updatedRoutines);

        // 연습생:0, 트레이너1
        if(PreferenceManager.getInstance().getUserLevel() == 0){

            // Each daily parser writes into the shared fields: exercises and comments are
            // appended, foods and water are filled in place. Their return values are ignored, so a
            // failed foods or water parse leaves the previous state in place.
            if(!(jo.get("dailyData") instanceof JsonNull)) {
                dailyData = jo.getAsJsonObject("dailyData");
                this.getUserMyfitDayExercise(dailyData, mExerciseList);
                this.getUserMyfitDayFoods(dailyData, mFoods);
                this.getUserMyfitDayWater(dailyData, mWater);
                this.getUserMyfitComments(dailyData, commentsList);
            }
            JsonArray monthlyData = jo.getAsJsonArray("monthlyData");
            // Replaces the field with a new list each time, or with null if the monthly array
            // fails to parse.
            mMonthUserMyfitData = this.getMonthData(monthlyData);

            if(!(jo.get("dailyData") instanceof JsonNull)) {
                // matchedInfo is read from inside dailyData, so it is only saved when dailyData
                // itself is not a JSON null.
                if(!(jo.getAsJsonObject("dailyData").get("matchedInfo") instanceof JsonNull)){
                    matchedInfo = jo.getAsJsonObject("dailyData").getAsJsonObject("matchedInfo");
                    PreferenceManager.getInstance().saveMatchedInfo(matchedInfo,null);
                }
            }

            if(!(jo.get("trainerInfo") instanceof JsonNull)){
                trainerInfo = jo.getAsJsonObject("trainerInfo");
                PreferenceManager.getInstance().saveTrainerInfo(trainerInfo);
            }
            // The suggested trainer list is rebuilt from this response and saved on every user
            // login.
            setSuggestTrainers(jo.getAsJsonArray("suggestTrainers"));

        }else if(PreferenceManager.getInstance().getUserLevel() == 1){
            // Trainers get their matched users saved first, then today's schedules appended to
            // mScheduleList, then the month markers replaced. For trainers, dailyData is an array
            // of schedules rather than the object used for users.
            setMatchedUsers(jo.getAsJsonArray("matchedUsers"));

            getTrainerMyfitSchedulesInit(jo.getAsJsonArray("dailyData"), mScheduleList);
            mMonthTrainerMyfitData = getTrainerMyfitMonthData(jo.getAsJsonArray("monthlyData"));
        }
    }
    /**
     * Keeps only the day part of each targetDate: a value in yyyy-MM-dd HH:mm:ss form is parsed
     * and reformatted as yyyy-MM-dd, then wrapped in a MonthPoint with -1. An entry whose date
     * does not parse is logged and skipped, so the result can be shorter than the input, while a
     * JsonParseException makes the whole result null.
     */
    public ArrayList<MonthPoint> getTrainerMyfitMonthData(JsonArray ja){
        ArrayList<MonthPoint> result = new ArrayList<MonthPoint>();
        MonthPoint mp;
        JsonObject je;
        String targetDate;

        // Both formats use the default locale and time zone, so parsing and formatting agree on
        // the day. The inner catch works per entry, so one bad date does not stop the loop.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        String parsedTargetDate;
        try {
            for(JsonElement e : ja){
                je = e.getAsJsonObject();
                targetDate = je.getAsJsonPrimitive("targetDate").getAsString();
                parsedTargetDate = null;
                try {
                    parsedTargetDate = outputFormat.format(inputFormat.parse(targetDate));
                    mp = new MonthPoint(-1,parsedTargetDate);
                    result.add(mp);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }catch(JsonParseException e){
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    /**
     * Deserializes each schedule with one shared Gson, then rewrites its targetDate to hours and
     * minutes only, so a time part of 14:05:30 becomes 14:05. Schedules whose date fails to parse
     * are dropped rather than added. The parameter hides the field of the same name, so results go
     * to whatever list is passed; getLoginData passes the shared one.
     */
    public ArrayList<TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule> getTrainerMyfitSchedulesInit(JsonArray je, ArrayList<TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule> mScheduleList){
        TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule schedule;
        Gson g = new Gson();
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        String parsedTargetDate;
        for(JsonElement scheduleInfo : je){
            // Gson fills the schedule from the element, including the raw targetDate string that
            // the next step parses.
            schedule = g.fromJson(scheduleInfo, TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule.class);
            try {
                parsedTargetDate = outputFormat.format(inputFormat.parse(schedule.getTargetDate()));
                schedule.setTargetDate(parsedTargetDate);
                mScheduleList.add(schedule);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mScheduleList;
    }
    /**
     * Follows the same steps as getUserMyfitDayWater for the manager screen's water type: a
     * JSON-null waterInfo returns the object unchanged, the old value is reset to 0, and a caught
     * parse failure returns null.
     */
    public UserMyfitManagerExpandableDataProvider.ConcreteGroupDataWater getUserManagerDayWater(JsonObject jo, UserMyfitManagerExpandableDataProvider.ConcreteGroupDataWater dataWater){
        try {
            if(!(jo.get("waterInfo") instanceof JsonNull)) {
                JsonObject waterInfo = jo.getAsJsonObject("waterInfo");
                String id = waterInfo.getAsJsonPrimitive("id").getAsString();
                int healthSeq = waterInfo.getAsJsonPrimitive("healthSeq").getAsInt();
                int waterValue = waterInfo.getAsJsonPrimitive("water").getAsInt();
                int waterMax = waterInfo.getAsJsonPrimitive("maximum").getAsInt();
                String targetDate = waterInfo.getAsJsonPrimitive("targetDate").getAsString();
                String indate = waterInfo.getAsJsonPrimitive("indate").getAsString();
                dataWater.setMaxValue(String.valueOf(waterMax));
                dataWater.setiMaxValue(waterMax);
                dataWater.setValue(waterValue);
                dataWater.setOldValue(0);
                dataWater.setId(id);
                dataWater.setHealthSeq(healthSeq);
                dataWater.setTargetDate(targetDate);
                dataWater.setIndate(indate);
            }
        }catch(JsonParseException e){
            e.printStackTrace();
            dataWater = null;
        }
        return dataWater;
    }
    /**
     * Folds foods into the same slots as getUserMyfitDayFoods for the manager screen's food type.
     * The only difference is the healthSeq default: slots without an entry report -1 here instead
     * of 0.
     */
    public UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood getUserManagerDayFoods(JsonObject jo, UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood foodsData){
        JsonObject jet;
        try {
            JsonArray foodInfos = jo.getAsJsonArray("foodInfos");
            int healthSeqBreakfast=-1; //-1 health_seq로는 사용하면 안됨.
            int healthSeqLuncheon=-1;
            int healthSeqDinner=-1;
            int healthSeqRefreshments1=-1;
            int healthSeqRefreshments2=-1;
            int healthSeqRefreshments3=-1;

            String pictureUrlBreakfast=null;
            String pictureUrlLuncheon=null;
            String pictureUrlDinner=null;
            String pictureUrlRefreshments1=null;
            String pictureUrlRefreshments2=null;
            String pictureUrlRefreshments3=null;

            String commentBreakfast=null;
            String commentLuncheon=null;
            String commentDinner=null;
            String commentRefreshments1=null;
            String commentRefreshments2=null;
            String commentRefreshments3=null;

            boolean isAppraisalBreakfast= false;
            boolean isAppraisalLuncheon =false;
            boolean isAppraisalDinner= false;
            boolean isAppraisalRefreshment1= false;
            boolean isAppraisalRefreshment2= false;
            boolean isAppraisalRefreshment3= false;

            int appraisalBreakfast=-1;
            int appraisalLuncheon=-1;
            int appraisalDinner=-1;
            int appraisalRefreshment1=-1;
            int appraisalRefreshment2=-1;
            int appraisalRefreshment3=-1;

            boolean isEatBreakfast= false;
            boolean isEatLuncheon=false;
            boolean isEatDinner= false;
            boolean isEatRefreshment1= false;
            boolean isEatRefreshment2= false;
            boolean isEatRefreshment3= false;

            boolean isNoImgBreakfast= true;
            boolean isNoImgLuncheon=true;
            boolean isNoImgDinner= true;
            boolean isNoImgRefreshments1= true;
            boolean isNoImgRefreshments2= true;
            boolean isNoImgRefreshments3= true;
            for (JsonElement jet1 : foodInfos) {
                jet = jet1.getAsJsonObject();
                String id = jet.getAsJsonPrimitive("id").getAsString();
                int healthSeq = jet.getAsJsonPrimitive("healthSeq").getAsInt();
                int type = jet.getAsJsonPrimitive("type").getAsInt();
                String pictureUrl = null;
                if(!(jet.get("pictureUrl") instanceof JsonNull)) {
                    pictureUrl = jet.getAsJsonPrimitive("pictureUrl").getAsString();
                }
                String comment = null;
                if(!(jet.get("comment") instanceof JsonNull)) {
                    comment = jet.getAsJsonPrimitive("comment").getAsString();

                }
                int appraisal = jet.getAsJsonPrimitive("appraisal").getAsInt();
                String targetDate = jet.getAsJsonPrimitive("targetDate").getAsString();
                String indate = jet.getAsJsonPrimitive("indate").getAsString();
                // An entry with type 3 and appraisal 2 sets isAppraisalRefreshment1 true and
                // appraisalRefreshment1 to 2, and marks that slot as eaten and as having an image.
                switch(type) {
                    case 0:
                        if (appraisal == -1)
                            isAppraisalBreakfast = false;
                        else
                            isAppraisalBreakfast = true;
                        if (isAppraisalBreakfast) {
                            appraisalBreakfast = appraisal;
                        }
                        healthSeqBreakfast = healthSeq;
                        pictureUrlBreakfast = pictureUrl;
                        commentBreakfast = comment;
                        isEatBreakfast = true;
                        isNoImgBreakfast = false;
                        break;
                    case 1:
                        if (appraisal == -1)
                            isAppraisalLuncheon = false;
                        else
                            isAppraisalLuncheon = true;
                        if (isAppraisalLuncheon) {
                            appraisalLuncheon = appraisal;
                        }
                        healthSeqLuncheon = healthSeq;
                        pictureUrlLuncheon = pictureUrl;
                        commentLuncheon = comment;
                        isEatLuncheon = true;
                        isNoImgLuncheon = false;
                        break;
                    case 2:
                        if (appraisal == -1)
                            isAppraisalDinner = false;
                        else
                            isAppraisalDinner = true;
                        if (isAppraisalDinner) {
                            appraisalDinner = appraisal;
                        }
                        healthSeqDinner = healthSeq;
                        pictureUrlDinner = pictureUrl;
                        commentDinner = comment;
                        isEatDinner = true;
                        isNoImgDinner = false;
                        break;
                    case 3: // refreshments1
                        if (appraisal == -1)
                            isAppraisalRefreshment1 = false;
                        else
                            isAppraisalRefreshment1 = true;
                        if (isAppraisalRefreshment1) {
                            appraisalRefreshment1 = appraisal;
                        }
                        healthSeqRefreshments1 = healthSeq;
                        pictureUrlRefreshments1 = pictureUrl;
                        commentRefreshments1 = comment;
                        isEatRefreshment1 = true;
                        isNoImgRefreshments1 = false;
                        break;
                    case 4: // refreshments2
                        if (appraisal == -1)
                            isAppraisalRefreshment2 = false;
                        else
                            isAppraisalRefreshment2 = true;
                        if (isAppraisalRefreshment2) {
                            appraisalRefreshment2 = appraisal;
                        }
                        healthSeqRefreshments2 = healthSeq;
                        pictureUrlRefreshments2 = pictureUrl;
                        commentRefreshments2 = comment;
                        isEatRefreshment2 = true;
                        isNoImgRefreshments2 = false;
                        break;
                    case 5: //refreshments3
                        if (appraisal == -1)
                            isAppraisalRefreshment3 = false;
                        else
                            isAppraisalRefreshment3 = true;
                        if (isAppraisalRefreshment3) {
                            appraisalRefreshment3 = appraisal;
                        }
                        healthSeqRefreshments3 = healthSeq;
                        pictureUrlRefreshments3 = pictureUrl;
                        commentRefreshments3 = comment;
                        isEatRefreshment3 = true;
                        isNoImgRefreshments3 = false;
                        break;
                    // Unknown types are dropped without touching any slot.
                    default:
                        continue;
                }
            }
            // As in the user version, all slots are written back, so slots missing from this
            // response are reset to their defaults on the passed object.
            foodsData.setIsAppraisalBreakfast(isAppraisalBreakfast);
            foodsData.setIsAppraisalLuncheon(isAppraisalLuncheon);
            foodsData.setIsAppraisalDinner(isAppraisalDinner);
            foodsData.setIsAppraisalRefreshment1(isAppraisalRefreshment1);
            foodsData.setIsAppraisalRefreshment2(isAppraisalRefreshment2);
            foodsData.setIsAppraisalRefreshment3(isAppraisalRefreshment3);

            foodsData.setIsEatBreakfast(isEatBreakfast);
            foodsData.setIsEatLuncheon(isEatLuncheon);
            foodsData.setIsEatDinner(isEatDinner);
            foodsData.setIsEatRefreshment1(isEatRefreshment1);
            foodsData.setIsEatRefreshment2(isEatRefreshment2);
            foodsData.setIsEatRefreshment3(isEatRefreshment3);

            foodsData.setBreakfastImg(pictureUrlBreakfast);
            foodsData.setLuncheonImg(pictureUrlLuncheon);
            foodsData.setDinnerImg(pictureUrlDinner);
            foodsData.setRefreshment1Img(pictureUrlRefreshments1);
            foodsData.setRefreshment2Img(pictureUrlRefreshments2);
            foodsData.setRefreshment3Img(pictureUrlRefreshments3);

            foodsData.setBreakfastMemo(commentBreakfast);
            foodsData.setLuncheonMemo(commentLuncheon);
            foodsData.setDinnerMemo(commentDinner);
            foodsData.setRefreshment1Memo(commentRefreshments1);
            foodsData.setRefreshment2Memo(commentRefreshments2);
            foodsData.setRefreshment3Memo(commentRefreshments3);

            foodsData.setAppraisalBreakfast(appraisalBreakfast);
            foodsData.setAppraisalLuncheon(appraisalLuncheon);
            foodsData.setAppraisalDinner(appraisalDinner);
            foodsData.setAppraisalRefreshment1(appraisalRefreshment1);
            foodsData.setAppraisalRefreshment2(appraisalRefreshment2);
            foodsData.setAppraisalRefreshment3(appraisalRefreshment3);

            foodsData.setHealthSeqBreakfast(healthSeqBreakfast);
            foodsData.setHealthSeqLuncheon(healthSeqLuncheon);
            foodsData.setHealthSeqDinner(healthSeqDinner);
            foodsData.setHealthSeqRefreshments1(healthSeqRefreshments1);
            foodsData.setHealthSeqRefreshments2(healthSeqRefreshments2);
            foodsData.setHealthSeqRefreshments3(healthSeqRefreshments3);

            foodsData.setIsNoImgBreakfast(isNoImgBreakfast);
            foodsData.setIsNoImgLuncheon(isNoImgLuncheon);
            foodsData.setIsNoImgDinner(isNoImgDinner);
            foodsData.setIsNoImgRefreshments1(isNoImgRefreshments1);
            foodsData.setIsNoImgRefreshments2(isNoImgRefreshments2);
            foodsData.setIsNoImgRefreshments3(isNoImgRefreshments3);

        }catch(JsonParseException e){
            e.printStackTrace();
            foodsData = null;;
        }
        return foodsData;
    }
    /**
     * Builds the manager screen's exercise type with the same derivation as
     * getUserMyfitDayExercise. The fallback comment, the N-only incomplete rule, the carried-over
     * indate and the time/total/sett/weight type rule all behave the same way, and errors
     * propagate to the caller.
     */
    public ArrayList<UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise> getUserManagerDayExercise(JsonObject jo, ArrayList<UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise> dataExercises){
        String indate = null;
        JsonObject jot;
        JsonArray exerciseInfos = jo.getAsJsonArray("exerciseInfos");
        for (JsonElement exerciseInfo : exerciseInfos) {
            jot = exerciseInfo.getAsJsonObject();
            String id = jot.getAsJsonPrimitive("id").getAsString();
            int healthSeq = jot.getAsJsonPrimitive("healthSeq").getAsInt();
            String writer = jot.getAsJsonPrimitive("writer").getAsString();
            String comment = "이름에러";
            if(!(jot.get("comment") instanceof JsonNull)) {
                comment = jot.getAsJsonPrimitive("comment").getAsString();
            }
            int time = jot.getAsJsonPrimitive("time").getAsInt();
            int count = jot.getAsJsonPrimitive("total").getAsInt();
            int sett = jot.getAsJsonPrimitive("sett").getAsInt();
            int weight = jot.getAsJsonPrimitive("weight").getAsInt();
            boolean isComplete;
            if(jot.getAsJsonPrimitive("completed").getAsString().equals("N")){
                isComplete = false;
            }else{
                isComplete = true;
            }
            String targetDate = jot.getAsJsonPrimitive("targetDate").getAsString();
            if(!(jot.get("indate") instanceof JsonNull)) {
                indate = jot.getAsJsonPrimitive("indate").getAsString();
            }
            int type = -1;
            // time 45 gives type 2 even when weight is also set, because the first two tests
            // require time to be 0.
            if(time == 0 && count != 0&& sett != 0 && weight != 0){
                type = 0;
            }else if(time == 0 && count != 0&& sett != 0 && weight == 0){
                type = 1;
            }else if(time != 0){
                type = 2;
            }else {
                IllegalStateException e = new IllegalStateException("OnDayDataUpdate ExerciseCild Type Exception" + type);
            }
            dataExercises.add(
                    new UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise(
                            -1,0,comment, String.valueOf(weight),String.valueOf(count),String.valueOf(sett),String.valueOf(time)
                            ,type, isComplete, healthSeq, id,writer,indate,targetDate
                    )
            );
        }
        return dataExercises;
    }

    /**
     * Deserializes each element as a MatchedUser and hands the whole list to PreferenceManager as
     * the managed user list; an empty array passes an empty list.
     */
    public void setMatchedUsers(JsonArray ja) {
        ArrayList<MatchedUser> matchedUserList = new ArrayList<>();
        for(JsonElement e : ja){
            matchedUserList.add(new Gson().fromJson(e,MatchedUser.class));
        }
        PreferenceManager.getInstance().saveManagedUserList(matchedUserList);
    }

    /**
     * Uses the same pattern for suggested trainers and passes a list built only from this array.
     */
    public void setSuggestTrainers(JsonArray ja) {
        ArrayList<SuggestTrainers> suggestTrainersList = new ArrayList<>();
        for(JsonElement e : ja){
            suggestTrainersList.add(new Gson().fromJson(e, SuggestTrainers.class));
        }
        PreferenceManager.getInstance().saveSuggestTrainersList(suggestTrainersList);
    }

    private void updateRoutineDB(JsonArray ja) {
        for(JsonElement je : ja){
        }
    }

    /**
     * Works like getTrainerMyfitSchedulesInit for responses that wrap the schedules in a data
     * array. The same HH:mm rewrite and drop-on-parse-failure rules apply, and results are
     * appended to the caller's list.
     */
    public ArrayList<TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule> getTrainerMyfitSchedules(JsonObject jo, ArrayList<TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule> groupDataSchedules) {
        TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule schedule;
        Gson g = new Gson();
        JsonArray dailyData = jo.getAsJsonArray("data");

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        String parsedTargetDate;

        for(JsonElement scheduleInfo : dailyData){
            schedule = g.fromJson(scheduleInfo, TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule.class);
            try {
                parsedTargetDate = outputFormat.format(inputFormat.parse(schedule.getTargetDate()));
                schedule.setTargetDate(parsedTargetDate);
                groupDataSchedules.add(schedule);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return groupDataSchedules;
    }


    /**
     * Converts each element to a RoutineGroup through Gson and returns a new list. Nothing is
     * caught, so one bad element throws instead of returning a partial list, and an empty array
     * returns an empty list.
     */
    public ArrayList<RoutineGroup> getRoutineList(JsonArray ja) {
        ArrayList<RoutineGroup> results;
        RoutineGroup routineGroup;

        results = new ArrayList<>();
        for(JsonElement je : ja){
            routineGroup = new Gson().fromJson(je, RoutineGroup.class);
            results.add(routineGroup);
        }

        return results;
    }
}
