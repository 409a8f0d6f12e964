package com.kakao.usermgmt.response.model;

import android.content.SharedPreferences;

import com.kakao.auth.Session;

/**
 * Stand-in for the Kakao SDK's com.kakao.usermgmt.response.model.UserProfile: the local account's
 * id, nickname and the "profile_image" property given at sign-up ("" if none).
 */
public class UserProfile {
    private final long id;
    private final String nickname;
    private final String profileImagePath;

    private UserProfile(long id, String nickname, String profileImagePath) {
        this.id = id;
        this.nickname = nickname;
        this.profileImagePath = profileImagePath;
    }

    /** The profile of the device's account, or null before the session first opened. */
    public static UserProfile loadFromCache() {
        SharedPreferences account = Session.getCurrentSession().getAccount();
        if (!account.contains("id")) {
            return null;
        }
        return new UserProfile(account.getLong("id", 0), account.getString("nickname", ""),
            account.getString("profile_image", ""));
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public String getThumbnailImagePath() {
        return profileImagePath;
    }

    @Override
    public String toString() {
        return "UserProfile{id=" + id + ", nickname='" + nickname + "'}";
    }
}
