package com.ralrilor.app.applock.module.antivirus.contract;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.base.BaseModel;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusAppInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The scan result screen's model: the cards built from the flagged apps.
 */
public interface ResultContract {

    interface ResultModel extends BaseModel {
        Observable<List<MultiItemEntity>> loadAllVirusList();

        /**
         * Takes the flagged apps keyed by package name, the way KillingVirusActivity's virus map
         * holds them.
         */
        Observable<List<MultiItemEntity>> loadResultList(Map<String, VirusAppInfo> virusList);
    }
}
