/*
 * Keeps the user's profile, login fields and cached server data in one private SharedPreferences
 * file named "cache", reached through a lazily created singleton. Each save method puts one key
 * through a shared Editor and commits it at once, returning commit's success flag. Getters read
 * the same file and fall back to null, 0, -1, false or JOIN_GENERAL when a key is absent. Lists
 * and JSON objects are stored as Gson-serialized strings and parsed back with a TypeToken or a
 * model class, so saved data and model field names must stay in step.
 */
package com.renterio.everybody.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.model.MatchedInfo;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.model.SuggestTrainers;
import com.renterio.everybody.model.Trainer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class PreferenceManager {
	/**
	 * Holds the single instance, created on the first getInstance call and reused afterwards.
	 */
	private static PreferenceManager pm;
	/**
	 * The context is resolved only once, when the singleton is built, so every later read and
	 * write goes through the context returned at that moment.
	 */
	Context con = GlobalApplication.getGlobalApplicationContext();
	/**
	 * Android returns the same SharedPreferences object for the same file name, so values
	 * committed through mPrefset can be read here straight away.
	 */
	SharedPreferences mPrefs = con.getSharedPreferences("cache",
			con.MODE_PRIVATE);
	/**
	 * One Editor is shared by all save methods, and a commit writes whatever puts are pending on
	 * it. Calls from several threads therefore share one set of pending edits.
	 */
	SharedPreferences.Editor mPrefset = con.getSharedPreferences("cache",
			con.MODE_PRIVATE).edit();

	/**
	 * The join-type codes for saveJoinType; getJoinType returns JOIN_GENERAL when no type has been
	 * saved.
	 */
	public static final int JOIN_GENERAL = 98;
	public static final int JOIN_KAKAO = 99;

	private PreferenceManager() {
	}

	/**
	 * Creates the instance lazily; every later call returns that same object.
	 */
	public static PreferenceManager getInstance() {
		if (pm == null) {
			pm = new PreferenceManager();
		}
		return pm;
	}

	/**
	 * These are the stored key strings, and they do not always match the constant names
	 * (PREF_USER_ID maps to "PREF_ID"). Renaming a string orphans values that were already saved
	 * under the old key.
	 */
	public static final String PREF_USER_ID = "PREF_ID";
	public static final String PREF_USER_PWD = "PREF_PW";
	public static final String PREF_USER_LEVEL = "PREF_LEVEL";
	public static final String PREF_USER_NICKNAME = "PREF_NICKNAME";
	public static final String PREF_USER_PHONE = "PREF_PHONE";
	public static final String PREF_USER_NAME = "PREF_NAME";
	public static final String PREF_USER_CITY = "PREF_CITY";
	public static final String PREF_USER_AREA = "PREF_AREA";
	public static final String PREF_USER_DETAIL = "PREF_DETAIL";
	public static final String PREF_USER_NOTIFYID = "PREF_NOTIFYID";
	public static final String PREF_USER_PIC = "PREF_PIC";
	public static final String PREF_USER_TOKEN = "PREF_TOKEN";
	public static final String PREF_USER_COMMENT = "PREF_COMMENT";
	public static final String PREF_USER_TAG = "PREF_TAG";
	public static final String PREF_USER_PHONETYPE = "PREF_USER_PHONETYPE";
	public static final String PREF_USER_FOLLOWER = "PREF_USER_FOLLOWER";
	public static final String PREF_USER_FOLLOWING = "PREF_USER_FOLLOWING";
	public static final String PREF_USER_VISIT_COUNT = "PREF_USER_VISIT_COUNT";
	public static final String PREF_USER_STAR_SUM = "PREF_USER_STAR_SUM";
	public static final String PREF_USER_STAR_COUNT = "PREF_USER_STAR_COUNT";
	public static final String PREF_USER_RECENTLY = "PREF_USER_RECENTLY";
	public static final String PREF_USER_INDATE = "PREF_USER_INDATE";
	public static final String PREF_USER_CENTERCODE = "PREF_CENTERCODE";
	public static final String PREF_KAKAO_JOIN = "PREF_KAKAO_JOIN";
	public static final String PREF_USER_GENDER = "PREF_GENDER";
	public static final String PREF_JOIN_TYPE = "PREF_JOIN_TYPE";
	public static final String MANAGED_USER_LIST= "MANAGED_USER_LIST";
	public static final String SUGGEST_TRAINERS = "SUGGEST_TRAINERS";
	public static final String MATCHED_INFO = "MATCHED_INFO";
	public static final String TRAINER_INFO = "TRAINER_INFO";


	public static final String MYFIT_INPUT_WATER = "MYFIT_INPUT_WATER";

	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";


	/**
	 * commit writes to disk synchronously and returns false if the write fails; every save method
	 * below works the same way.
	 */
	public boolean saveUserLevel(int level) {
		mPrefset.putInt(PREF_USER_LEVEL, level);
		return mPrefset.commit();
	}

	public boolean saveNickname(String nickName) {
		mPrefset.putString(PREF_USER_NICKNAME, nickName);
		return mPrefset.commit();
	}

	public boolean saveNotifyId(String notifyId) {
		mPrefset.putString(PREF_USER_NOTIFYID, notifyId);
		return mPrefset.commit();
	}

	public boolean saveComment(String comment) {
		// A blank comment such as "   " becomes null, and putString with null removes the key, so
		// getComment then returns its null default.
		if (comment != null && comment.trim().length() == 0) { // clear comment
			comment = null;
		}
		mPrefset.putString(PREF_USER_COMMENT, comment);
		return mPrefset.commit();
	}

	public boolean saveToken(String token) {
		mPrefset.putString(PREF_USER_TOKEN, token);
		return mPrefset.commit();
	}

	public boolean saveId(String id) {
		mPrefset.putString(PREF_USER_ID, id);
		return mPrefset.commit();
	}

	public boolean savePwd(String pwd) {
		mPrefset.putString(PREF_USER_PWD, pwd);
		return mPrefset.commit();
	}

	public boolean saveKakaoJoin(boolean isKakaoJoined) {
		mPrefset.putBoolean(PREF_KAKAO_JOIN, isKakaoJoined);
		return mPrefset.commit();
	}
	
	public boolean saveJoinType(int type)
	{
		mPrefset.putInt(PREF_JOIN_TYPE,type);
		return mPrefset.commit();
	}

	public boolean savePic(String pic) {
		mPrefset.putString(PREF_USER_PIC, pic);
		return mPrefset.commit();
	}

	public boolean savePhone(String phone) {
		mPrefset.putString(PREF_USER_PHONE, phone);
		return mPrefset.commit();
	}

	public boolean saveTag(String tag) {
		if (tag != null && tag.trim().length() == 0) { // clear tag
			tag = null;
		}
		mPrefset.putString(PREF_USER_TAG, tag);
		return mPrefset.commit();
	}

	/**
	 * Removes every key in the file, including cached lists, matched info and the water setting;
	 * the commit result is discarded.
	 */
	public void clear() {
		mPrefset.clear().commit();
	}

	public String getId() {
		return mPrefs.getString(PREF_USER_ID, null);
	}

	public String getPwd() {
		return mPrefs.getString(PREF_USER_PWD, null);
	}

	public int getUserLevel() {
		// Returns -1 when no level has been saved.
		return mPrefs.getInt(PREF_USER_LEVEL, -1);
	}

	public String getNickname() {
		return mPrefs.getString(PREF_USER_NICKNAME, null);
	}

	public String getPhoneNum() {
		return mPrefs.getString(PREF_USER_PHONE, null);
	}

	public String getAddrCity() {
		return mPrefs.getString(PREF_USER_CITY, null);
	}

	public boolean saveAddrCity(String addrCity) {
		if (addrCity != null && addrCity.trim().length() == 0) { // clear city
			addrCity = null;
		}
		mPrefset.putString(PREF_USER_CITY, addrCity);
		return mPrefset.commit();
	}

	public boolean saveAddrArea(String addrArea) {
		// Only an exactly empty string is cleared here; unlike city and detail, "  " is stored as
		// it is because the value is not trimmed.
		if (addrArea != null && addrArea.length() == 0) { // clear area
			addrArea = null;
		}
		mPrefset.putString(PREF_USER_AREA, addrArea);
		return mPrefset.commit();
	}

	public boolean saveAddrDetail(String addrDetail) {
		if (addrDetail != null && addrDetail.trim().length() == 0) { // clear detail
			addrDetail = null;
		}
		mPrefset.putString(PREF_USER_DETAIL, addrDetail);
		return mPrefset.commit();
	}

	public String getName() {
		return mPrefs.getString(PREF_USER_NAME, null);
	}

	public String getAddrArea() {
		return mPrefs.getString(PREF_USER_AREA, null);
	}

	public String getAddrDetail() {
		return mPrefs.getString(PREF_USER_DETAIL, null);
	}

	public String getNotifyId() {
		return mPrefs.getString(PREF_USER_NOTIFYID, null);
	}

	public String getPic() {
		return mPrefs.getString(PREF_USER_PIC, null);
	}

	public String getToken() {
		return mPrefs.getString(PREF_USER_TOKEN, null);
	}

	public String getComment() {
		return mPrefs.getString(PREF_USER_COMMENT, null);
	}

	public String getTag() {
		return mPrefs.getString(PREF_USER_TAG, null);
	}

	public int getPhoneType() {
		// The numeric getters return 0 for an absent key, so a missing value cannot be told apart
		// from a stored 0.
		return mPrefs.getInt(PREF_USER_PHONETYPE, 0);
	}

	public int getFollower() {
		return mPrefs.getInt(PREF_USER_FOLLOWER, 0);
	}

	public int getFollowing() {
		return mPrefs.getInt(PREF_USER_FOLLOWING, 0);
	}

	public int getVisitCount() {
		return mPrefs.getInt(PREF_USER_VISIT_COUNT, 0);
	}

	public int getStarSum() {
		return mPrefs.getInt(PREF_USER_STAR_SUM, 0);
	}

	public int getStarCount() {
		return mPrefs.getInt(PREF_USER_STAR_COUNT, 0);
	}

	public String getRecently() {
		return mPrefs.getString(PREF_USER_RECENTLY, null);
	}

	public String getIndate() {
		return mPrefs.getString(PREF_USER_INDATE, null);
	}

	public int getCenterCode() {
		return mPrefs.getInt(PREF_USER_CENTERCODE, 0);
	}

	public boolean isKakaoJoined() {
		return mPrefs.getBoolean(PREF_KAKAO_JOIN, false);
	}
	public int getJoinType()
	{
		// With no saved type this returns JOIN_GENERAL (98), so an unknown user is treated as a
		// general join and not as JOIN_KAKAO (99).
		return mPrefs.getInt(PREF_JOIN_TYPE, JOIN_GENERAL);
	}
	public int getGender() {
		return mPrefs.getInt(PREF_USER_GENDER, 0);
	}

	public boolean saveMyfitWaterInput(int waterMax) {
		mPrefset.putInt(MYFIT_INPUT_WATER, waterMax);
		return mPrefset.commit();
	}

	public boolean saveName(String name) {
		mPrefset.putString(PREF_USER_NAME, name);
		return mPrefset.commit();
	}

	public int getMyfitWater() {
		// Returns -1 when no water value has been saved.
		return mPrefs.getInt(MYFIT_INPUT_WATER, -1);
	}

	public boolean saveUserPhoneType(int phoneType) {
		mPrefset.putInt(PREF_USER_PHONETYPE, phoneType);
		return mPrefset.commit();
	}

	public boolean saveUserFollower(int follower) {
		mPrefset.putInt(PREF_USER_FOLLOWER, follower);
		return mPrefset.commit();
	}

	public boolean saveUserFollowing(int following) {
		mPrefset.putInt(PREF_USER_FOLLOWING, following);
		return mPrefset.commit();
	}

	public boolean saveUserVisitCount(int visitCount) {
		mPrefset.putInt(PREF_USER_VISIT_COUNT, visitCount);
		return mPrefset.commit();
	}

	public boolean saveUserStarSum(int starSum) {
		mPrefset.putInt(PREF_USER_STAR_SUM, starSum);
		return mPrefset.commit();
	}

	public boolean saveUserStarCount(int starCount) {
		mPrefset.putInt(PREF_USER_STAR_COUNT, starCount);
		return mPrefset.commit();
	}

	public boolean saveUserRecently(String recently) {
		mPrefset.putString(PREF_USER_RECENTLY, recently);
		return mPrefset.commit();
	}

	public boolean saveUserIndate(String indate) {
		mPrefset.putString(PREF_USER_INDATE, indate);
		return mPrefset.commit();
	}

	public boolean saveUserCenterCode(int centerCode) {
		mPrefset.putInt(PREF_USER_CENTERCODE, centerCode);
		return mPrefset.commit();
	}

	/**
	 * The whole list is stored as one JSON array string, which replaces any earlier list.
	 */
	public boolean saveSuggestTrainersList(ArrayList<SuggestTrainers> list) {
		Gson gson = new Gson();

		String json = gson.toJson(list);
		mPrefset.putString(SUGGEST_TRAINERS, json);
		return mPrefset.commit();
	}

	public boolean saveManagedUserList(ArrayList<MatchedUser> list) {
		Gson gson = new Gson();

		String json = gson.toJson(list);
		mPrefset.putString(MANAGED_USER_LIST, json);
		return mPrefset.commit();
	}

	/**
	 * An absent key gives a new empty list rather than null, so callers can iterate the result
	 * without checking.
	 */
	public ArrayList<MatchedUser> getManagedUserList() {
		ArrayList<MatchedUser> list = null;

		Gson gson = new Gson();
		String json = mPrefs.getString(MANAGED_USER_LIST, null);
		if (json != null) {
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// MatchedUser objects and not generic maps.
			Type type = new TypeToken<ArrayList<MatchedUser>>() {
			}.getType();
			list = gson.fromJson(json, type);
		} else {
			list = new ArrayList<MatchedUser>();
		}
		return list;
	}

	public ArrayList<SuggestTrainers> getSuggestTrainersList() {
		ArrayList<SuggestTrainers> list = null;

		Gson gson = new Gson();
		String json = mPrefs.getString(SUGGEST_TRAINERS, null);
		if (json != null) {
			Type type = new TypeToken<ArrayList<SuggestTrainers>>() {
			}.getType();
			list = gson.fromJson(json, type);
			// The parsed list is reversed on every read. If [A,B,C] was saved, the read gives
			// [C,B,A]. Saving that result back stores [C,B,A], and the next read then gives
			// [A,B,C].
			Collections.reverse(list);
		} else {
			list = new ArrayList<SuggestTrainers>();
		}
		return list;
	}

	/**
	 * jo takes precedence, and jsonStr is used only when jo is null. If both are null nothing is
	 * put, and commit leaves the earlier MATCHED_INFO in place.
	 */
	public boolean saveMatchedInfo(JsonObject jo, String jsonStr) {

		if (jo != null) {
			Gson gson = new Gson();
			String json = gson.toJson(jo);
			mPrefset.putString(MATCHED_INFO, json);
		} else {
			if (jsonStr != null) {
				mPrefset.putString(MATCHED_INFO, jsonStr);
			}
		}
		return mPrefset.commit();
	}

	/**
	 * Returns a new empty MatchedInfo when nothing is saved, so the result is never null for an
	 * absent key.
	 */
	public MatchedInfo getMatchedInfo() {
		MatchedInfo mi = null;

		Gson gson = new Gson();

		String json = mPrefs.getString(MATCHED_INFO, null);

		if (json != null)
			mi = gson.fromJson(json, MatchedInfo.class);
		else
			mi = new MatchedInfo();

		return mi;
	}
	
	/**
	 * tj is stored as JSON and later parsed as a Trainer, so its property names must match
	 * Trainer's fields for them to be filled.
	 */
	public boolean saveTrainerInfo(JsonObject tj){
		Gson gson = new Gson();
		
		String json = gson.toJson(tj);
		
		mPrefset.putString(TRAINER_INFO,json);
		
		return mPrefset.commit();
		
	}
	
	/**
	 * Unlike getMatchedInfo, this returns null when no trainer info has been saved, so callers
	 * must check before using the result.
	 */
	public Trainer getTrainerInfo(){
		Trainer t = null;
		
		Gson gson = new Gson();
		
		String json = mPrefs.getString(TRAINER_INFO, null);
		
		if(json != null){
			t = gson.fromJson(json, Trainer.class);
		} 
		
		return t;
	}
}
