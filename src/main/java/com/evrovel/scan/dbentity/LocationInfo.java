/*
 * One row of the LOCATION_INFO table as greenDAO maps it through LocationInfoDao: a nullable Long
 * key and a time kept as text.
 */
package com.evrovel.scan.dbentity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * @desc 位置信息表的一行
 */
@Entity
public class LocationInfo {

    /**
     * A null id lets SQLite choose the key on insert. LocationInfoDao.updateKeyAfterInsert then
     * writes the new row id back into the entity.
     */
    @Id
    private Long id;
    /**
     * 记录时间, compared as a string by LocationOpe
     */
    private String currentTime;

    public LocationInfo(Long id, String currentTime) {
        this.id = id;
        this.currentTime = currentTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCurrentTime() {
        return this.currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
