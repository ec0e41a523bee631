/*
 * Keeps the signed-in user's profile as one shared in-memory instance, backed by a JSON string in
 * private preferences. getInstance must run first, because it captures the application that every
 * read and write uses. getCache and saveCache handle only the fields marked Expose, while getUser
 * parses the same JSON into the User model. An empty stored string, which saveCache writes for
 * null, means no user.
 */
package com.quavara.cdgou.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.quavara.base.BaseApp;
import com.quavara.cdgou.model.User;

import java.io.Serializable;

public class UserCache implements Serializable {
    @Expose
    public int id;
    @Expose
    public String nickname;
    @Expose
    public String avatar;
    @Expose
    public String live_banner;
    @Expose
    public int sex;
    @Expose
    public int age;
    @Expose
    public String haoma;
    @Expose
    public String token;
    /**
     * Not serialized. It becomes true only after a successful load from preferences, so a newly
     * built instance stays invalid.
     */
    public boolean isValied = false;

    private static UserCache mUser;
    private static Application mApp;

    public static UserCache getInstance() {
        if (mUser == null) {
            mUser = new UserCache();
        }
        if (mApp == null) {
            mApp = BaseApp.mApp;
        }
        return mUser;
    }

    /**
     * Returns the in-memory user when validUser passes. Otherwise it reloads from preferences and,
     * on success, replaces the shared instance with the parsed object, so references taken earlier
     * no longer point to it.
     */
    public UserCache getCache() {
        if (mUser.validUser()) {
            return mUser;
        }
        SharedPreferences sp = mApp.getSharedPreferences(Keys.USER_CACHE, Context.MODE_PRIVATE);
        String json = sp.getString(Keys.USER_CACHE, "");
        if (TextUtils.isEmpty(json)) {
            mUser.isValied = false;
            return mUser;
        }
        try {
            Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            UserCache cache = mGson.fromJson(json, UserCache.class);
            mUser = cache;
            cache.isValied = true;
            return cache;
        } catch (Exception e) {
            mUser.isValied = false;
            return mUser;
        }
    }

    @Nullable
    public User getUser() {
        SharedPreferences sp = mApp.getSharedPreferences(Keys.USER_CACHE, Context.MODE_PRIVATE);
        String json = sp.getString(Keys.USER_CACHE, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson mGson = new Gson();
            return mGson.fromJson(json, User.class);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Copies profile fields onto the current cache. A null or empty incoming token keeps the
     * stored one.
     */
    public void saveCache(User user) {
        UserCache cache = getInstance().getCache();
        cache.id = user.id;
        cache.nickname = user.nickname;
        cache.avatar = user.avatar;
        cache.live_banner = user.live_banner;
        cache.sex = user.sex;
        cache.age = user.age;
        cache.haoma = user.haoma;
        if (!TextUtils.isEmpty(user.token)) {
            cache.token = user.token;
        }
        saveCache(cache);
    }


    /**
     * The saved object becomes the shared instance even when isValied is false. In that case, the
     * next getCache reparses the stored JSON and marks the result valid.
     */
    public void saveCache(UserCache cache) {
        mUser = cache;
        SharedPreferences sp = mApp.getSharedPreferences(Keys.USER_CACHE, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sp.edit();
            if (cache == null) {
                editor.putString(Keys.USER_CACHE, "");
            } else {
                Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                String json = mGson.toJson(cache);
                editor.putString(Keys.USER_CACHE, json);
            }
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Example: id 0 gives false whatever isValied holds; id 5 with isValied true gives true.
     */
    public boolean validUser() {
        if (this.id <= 0) {
            return false;
        }
        return isValied;
    }

    public boolean hasSex() {
        return this.sex > 0;
    }

    /**
     * Codes 1 and 2 map to the male and female labels. Any other value, including 0, yields the
     * none label.
     */
    public String getSex() {
        if (this.sex == 1) {
            return "男";
        } else if (this.sex == 2) {
            return "女";
        } else {
            return "无";
        }
    }

    public String getId() {
        return String.valueOf(id);
    }

    /**
     * Never returns null; a missing token becomes an empty string.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }



}
