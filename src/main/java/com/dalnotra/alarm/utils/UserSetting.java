/*
 * Typed accessors for the app's settings, kept in default shared preferences. Each getter reads
 * its key on every call and returns a fixed default when the key is unset. It also stores the
 * value in a field that is read only by that getter's return. Each setter writes one key and
 * commits it, so a later getter call sees the new value.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserSetting {
    private String id;
    private String password;
    private int post;
    private String serverAddress;
    private Boolean showPassword;
    private String directionMode;
    private String maxDistance;
    private String adminActivityPass;
    private String regID;
    /**
     * Opened once in the constructor; every getter and setter goes through it.
     */
    private SharedPreferences sharedPref;
    /**
     * Default for getServerAddress only; it is never written to preferences by itself.
     */
    private String SERVER_ADDRESS = "http://www.tracker-server.example:8080";
    private String iMEI;
    private boolean active = false;
    private String serverPhonNumber;

    public UserSetting(Context context) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getId() {
        // "0" when no id has been stored.
        id = sharedPref.getString("Id", "0");
        return id;
    }

    public void setId(String id) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Id", id);
        // commit writes synchronously on the calling thread; every setter in this class does the
        // same.
        editor.commit();
    }

    public String getPassword() {
        // Returns a built-in default until a password has been saved.
        password = sharedPref.getString("Password", "123456");
        return password;
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Password", password);
        editor.commit();

    }

    public Boolean getShowPassword() {
        showPassword = sharedPref.getBoolean("ShowPassword", false);
        return showPassword;
    }

    public void setShowPassword(Boolean showPassword) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ShowPassword", showPassword);
        editor.commit();
    }

    public int getPost() {
        // Post is stored as an int, while MaxDistance, which also looks numeric, is stored as a
        // string.
        post = sharedPref.getInt("Post", 0);
        return post;
    }

    public void setPost(int post) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("Post", post);
        editor.commit();

    }

    public String getServerAddress() {
        // Falls back to SERVER_ADDRESS until an address is saved.
        serverAddress = sharedPref.getString("ServerAddress", SERVER_ADDRESS);
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("ServerAddress", serverAddress);
        editor.commit();
    }

    public String getDirectionMode() {
        directionMode = sharedPref.getString("DirectionMode", "walking");
        return directionMode;
    }

    public void setDirectionMode(String directionMode) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("DirectionMode", directionMode);
        editor.commit();
    }

    public String getMaxDistance() {
        // Kept as a string with default "20"; no parsing happens here.
        maxDistance = sharedPref.getString("MaxDistance", "20");
        return maxDistance;
    }

    public void setMaxDistance(String maxDistance) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MaxDistance", maxDistance);
        editor.commit();
    }

    public String getAdminActivityPass() {
        // Returns a built-in default until a pass has been saved.
        adminActivityPass = sharedPref.getString("AdminActivityPass", "123456");
        return adminActivityPass;
    }

    public void setAdminActivityPass(String adminActivityPass) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("AdminActivityPass", adminActivityPass);
        editor.commit();
    }
    public String getRegID() {
        // The key is "regId", unlike the capitalised keys elsewhere; an empty string means none is
        // stored.
        regID = sharedPref.getString("regId","");
        return regID;
    }

    public void setRegID(String  regID) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("regId", regID);
        editor.commit();
    }
    public String getIMEI() {
        // An empty string until setIMEI stores a value.
        iMEI = sharedPref.getString("IMEI","");
        return iMEI;
    }

    public void setIMEI(String  iMEI) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("IMEI", iMEI);
        editor.commit();
    }

    public boolean isActive() {
        // The key is "activeAPP" and the value is false until set; the field's initial false is
        // overwritten on each call.
        active = sharedPref.getBoolean("activeAPP", false);
        return active;
    }

    public void setActive(boolean active) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("activeAPP", active);
        editor.commit();
    }
    public String getServerPhonNumber() {
        // Defaults to "0", the same as getId.
        serverPhonNumber = sharedPref.getString("ServerPhonNumber","0");
        return serverPhonNumber;
    }

    public void setServerPhonNumber(String  serverPhonNumber) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("ServerPhonNumber", serverPhonNumber);
        editor.commit();
    }
}
