package com.dalnotra.alarm.models;

import java.io.Serializable;

/**
 * The tracking server's update data: the newest version code, whether that update is forced, and
 * where to download it.
 */
public class Update implements Serializable {
    private int VersionCode;
    private boolean ForceUpdate;
    private String DownloadLink;

    public int getVersionCode() {
        return VersionCode;
    }

    public boolean getForceUpdate() {
        return ForceUpdate;
    }

    public String getDownloadLink() {
        return DownloadLink;
    }
}
