/*
 * Root of persisted entities; each subclass exposes its primary key of type PK.
 */
package com.dalnotra.alarm.data.entity;

import java.io.Serializable;

public abstract class BaseEntity<PK extends Serializable> {
    public abstract PK getPrimaryKey();
}
