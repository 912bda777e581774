package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.entity.AdUnitEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Third-party mediation config of a placement.
 */
public class SSPThirdMediationAdConfigEntity implements Serializable {
    /**
     * Starts empty, so a config without this field reads as an empty list; a setter call or an
     * explicit JSON null can still make it null.
     */
    private ArrayList<AdUnitEntity> adRequestSettings = new ArrayList<>();
    /**
     * Null when the config omits it.
     */
    private SSPMediationMopubSettingEntity mopubSetting;

    public ArrayList<AdUnitEntity> getAdRequestSettings() {
        return adRequestSettings;
    }

    public void setAdRequestSettings(ArrayList<AdUnitEntity> adRequestSettings) {
        this.adRequestSettings = adRequestSettings;
    }

    public SSPMediationMopubSettingEntity getMopubSetting() {
        return mopubSetting;
    }

    public void setMopubSetting(SSPMediationMopubSettingEntity mopubSetting) {
        this.mopubSetting = mopubSetting;
    }
}
