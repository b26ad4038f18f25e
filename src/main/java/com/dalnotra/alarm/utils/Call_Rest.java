package com.dalnotra.alarm.utils;

import java.io.IOException;

/**
 * Asks the tracking server's default address for the app's update data.
 */
public class Call_Rest {
    /**
     * The address UserSetting falls back on when none is saved.
     */
    private static final String SERVER_ADDRESS = "http://www.tracker-server.example:8080";
    public static final String UPDATE_PATH = "/DalnotraAPI/api/update";

    public String Call_GetUpdate() throws IOException {
        return HttpHelper.downloadUrl(SERVER_ADDRESS + UPDATE_PATH);
    }
}
