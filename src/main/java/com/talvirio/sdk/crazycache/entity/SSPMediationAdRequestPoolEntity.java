/*
 * Serializable settings for one ad request pool: a list of ad units, a list of pool settings, a
 * concurrency number and a cache size.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.entity.AdUnitEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class SSPMediationAdRequestPoolEntity implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible class changes,
     * since Java would otherwise derive one from the class shape.
     */
    private static final long serialVersionUID = -6136229692888150964L;

    /**
     * Both lists start empty, but their setters accept null. The getters return the stored list
     * itself, so changes made by callers alter this entity.
     */
    private ArrayList<AdUnitEntity> adRequestSettings = new ArrayList<>();
    private ArrayList<SSPMediationAdRequestPoolSettingEntity> adRequestPoolSettings;
    private Integer concurrentNum = 0;
    private Integer cacheSize = 0;

    public SSPMediationAdRequestPoolEntity() {
        adRequestPoolSettings = new ArrayList<>();
    }

    public ArrayList<SSPMediationAdRequestPoolSettingEntity> getAdRequestPoolSettings() {
        return adRequestPoolSettings;
    }

    public ArrayList<AdUnitEntity> getAdRequestSettings() {
        return adRequestSettings;
    }

    public Integer getCacheSize() {
        return cacheSize;
    }

    public Integer getConcurrentNum() {
        return concurrentNum;
    }

    public void setAdRequestPoolSettings(ArrayList<SSPMediationAdRequestPoolSettingEntity> adRequestPoolSettings) {
        this.adRequestPoolSettings = adRequestPoolSettings;
    }

    public void setAdRequestSettings(ArrayList<AdUnitEntity> adRequestSettings) {
        this.adRequestSettings = adRequestSettings;
    }

    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setConcurrentNum(Integer concurrentNum) {
        this.concurrentNum = concurrentNum;
    }

}
