package com.dalnotra.alarm.data.dao;

import com.dalnotra.alarm.data.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Base DAO interface with the common CRUD operations.
 */
public interface BaseDao<T extends BaseEntity, PK extends Serializable> {

    PK create(T entity);

    void delete(PK id);

    T retrieve(PK id);

    void update(T entity);

    List<T> retrieveAll();
}
