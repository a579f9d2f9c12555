/*
 * Keeps the signed-in user as one JSON string under the key "user" in the private preferences file
 * "user". saveUser writes it, getCurUser reads it back as a new User on each call, and logout
 * removes it. isVip and getCurUser both go through that one stored string.
 */
package com.norvidor.school.literacy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvidor.school.literacy.App;
import com.norvidor.school.literacy.loginAndVip.model.User;

/**
 * Keeps the signed-in user across launches.
 */
public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private static final String KEY_USER = "user";

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void saveUser(User user) {
        // apply() writes in the background, but a getCurUser call right after this already sees
        // the new value.
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * The saved user, or null when nobody is signed in.
     */
    public User getCurUser() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void logout() {
        prefs().edit().remove(KEY_USER).apply();
    }

    public boolean isVip() {
        User user = getCurUser();
        // With nobody signed in this is false; otherwise only an isVip value of exactly 1 counts.
        return user != null && user.getIsVip() == 1;
    }
}
