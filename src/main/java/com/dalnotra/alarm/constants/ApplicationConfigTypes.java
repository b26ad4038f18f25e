/*
 * Names the configuration settings by the key strings stored in the config table's key column;
 * DatabaseHelper seeds the SETTING_PASSWORD row under its key.
 */
package com.dalnotra.alarm.constants;

public enum ApplicationConfigTypes {
    DEVICE_DALNOTRA_SERIAL("device.dalnotra.serial"),
    SERVER_URL("server.url"),
    SETTING_PASSWORD("setting.password"),
    TIME_INTERVAL("time.interval"),
    ENABLE_TRACKING("enable.tracking");
    private String applicationConfigKey;

    ApplicationConfigTypes(String applicationConfigKey) {
        this.applicationConfigKey = applicationConfigKey;
    }

    public String getApplicationConfigKey() {
        return applicationConfigKey;
    }

    /**
     * Enum constants are single shared instances, so this changes the key for every user of the
     * constant.
     */
    public void setApplicationConfigKey(String applicationConfigKey) {
        this.applicationConfigKey = applicationConfigKey;
    }
}
