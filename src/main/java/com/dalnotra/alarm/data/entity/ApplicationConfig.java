/*
 * Entity for one key/value setting. The id is a boxed Long, so a null id marks an entity that has
 * not been stored. TrackingServiceImpl.saveApplicationConfig relies on that null to choose between
 * insert and update. The constants name the table and its three columns.
 */
package com.dalnotra.alarm.data.entity;

/**
 * A key/value row of the application config table; an entity with no id is not yet stored.
 */
public class ApplicationConfig extends BaseEntity<Long> {
    public static final String TABLE_NAME = "application_config";
    public static final String COL_ID = "id";
    public static final String COL_KEY = "config_key";
    public static final String COL_VALUE = "config_value";

    /**
     * Left null by the no-argument constructor; the three-argument constructor always sets it from
     * a primitive long.
     */
    private Long id;
    private String key;
    private String value;

    public ApplicationConfig() {
    }

    public ApplicationConfig(long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    @Override
    public Long getPrimaryKey() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
