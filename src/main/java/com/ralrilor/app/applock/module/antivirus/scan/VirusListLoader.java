/*
 * Builds the card lists for the antivirus screens as RxJava Observables that run on the IO
 * scheduler. loadAllVirusList emits a fixed set of suggestion cards, while loadResultList sorts a
 * scan result map into one expandable group per threat level, after a header card holding the
 * total count. Both lists add a real-time protection card only while the "key_realtime_protect"
 * preference is false. Each card is a VirusGroupItem whose cardType number (0 to 9) tells it
 * apart, so code that reads the cards depends on those numbers staying fixed.
 */
package com.ralrilor.app.applock.module.antivirus.scan;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.AppNameUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.antivirus.contract.ResultContract;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusAppInfo;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusGroupItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VirusListLoader extends BaseLoaderModel implements ResultContract.ResultModel {


    @Override
    public Observable<List<MultiItemEntity>> loadAllVirusList() {
        // The list is built inside subscribe, so nothing is built until subscription, and
        // subscribeOn runs the resource and icon lookups on an IO thread.
        return Observable.create(new ObservableOnSubscribe<List<MultiItemEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultiItemEntity>> emitter) throws Exception {
                List<MultiItemEntity> items = buildDefaultItems();
                // If the subscriber has already disposed, the built list is dropped and neither
                // onNext nor onComplete is called.
                if (!emitter.isDisposed()) {
                    emitter.onNext(items);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Produces 4 or 5 cards in this order: clean (5), app lock (6), real-time protection (4) when
     * off, kill virus (7) and security message (8).
     */
    private List<MultiItemEntity> buildDefaultItems() {
        List<MultiItemEntity> defaultItems = new ArrayList<>();
        defaultItems.add(buildCleanItem());
        defaultItems.add(buildAppLockItem());
        // The preference defaults to false, so the real-time card shows until that key is stored
        // as true.
        if (!PrefsManager.getInstance().getBoolean("key_realtime_protect", false)) {
            defaultItems.add(buildRealtimeProtectItem());
        }
        defaultItems.add(buildKillVirusItem());
        defaultItems.add(buildSecurityMsgItem());
        return defaultItems;
    }


    /**
     * Each call makes a new cold Observable that reads virusList when it is subscribed, not when
     * this method is called.
     */
    @Override
    public Observable<List<MultiItemEntity>> loadResultList(final Map<String, VirusAppInfo> virusList) {
        return Observable.create(new ObservableOnSubscribe<List<MultiItemEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultiItemEntity>> emitter) throws Exception {
                List<MultiItemEntity> items = buildItems(virusList);
                if (!emitter.isDisposed()) {
                    emitter.onNext(items);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The header card counts every map entry, but the groups below only take levels 0 to 3, so an
     * entry with any other level adds to the header number and appears in no group. Example:
     * levels 0, 0 and 2 give header "3", a virus group of 2 and a secrecy group of 1.
     */
    private List<MultiItemEntity> buildItems(Map<String, VirusAppInfo> virusList) {
        List<MultiItemEntity> items = new ArrayList<>();
        VirusGroupItem appScanItem = new VirusGroupItem();
        // Only the header card sets an item type here, which lets the adapter lay it out apart
        // from the group cards.
        appScanItem.setItemType(2);
        // The count is stored as the title text, so the header shows the raw number of scanned
        // entries.
        appScanItem.setTitle(String.valueOf(virusList.size()));
        items.add(appScanItem);
        // group the scanned apps by threat type
        List<VirusAppInfo> clearList = new ArrayList<>();
        List<VirusAppInfo> privacyList = new ArrayList<>();
        List<VirusAppInfo> abuseList = new ArrayList<>();
        List<VirusAppInfo> advertList = new ArrayList<>();
        if (virusList != null && virusList.size() > 0) {
            for (Map.Entry<String, VirusAppInfo> entry : virusList.entrySet()) {
                VirusAppInfo virusAppInfo = entry.getValue();
                // Level to group mapping: 0 goes to the virus group (card 0), 1 to the flaw group
                // (card 1), 2 to the secrecy group (card 2) and 3 to the ad group (card 3).
                switch (virusAppInfo.getLevel()) {
                    case 0:
                        clearList.add(virusAppInfo);
                        break;
                    case 1:
                        privacyList.add(virusAppInfo);
                        break;
                    case 2:
                        abuseList.add(virusAppInfo);
                        break;
                    case 3:
                        advertList.add(virusAppInfo);
                        break;
                }
            }
        }
        // Groups are added only when they are non-empty and always in the order 0, 1, 2, 3,
        // whatever order the map iterates in; inside a group, entries keep the map's iteration
        // order.
        if (clearList.size() > 0) {
            items.add(buildVirusGroup(clearList));
        }
        if (privacyList.size() > 0) {
            items.add(buildFlawGroup(privacyList));
        }
        if (abuseList.size() > 0) {
            items.add(buildSecrecyGroup(abuseList));
        }
        if (advertList.size() > 0) {
            items.add(buildAdGroup(advertList));
        }
        // Same preference test as the default list, so the real-time card comes last after the
        // threat groups.
        if (!PrefsManager.getInstance().getBoolean("key_realtime_protect", false)) {
            items.add(buildRealtimeProtectItem());
        }
        return items;
    }

    /**
     * The four group builders differ only in their title, icon, description and card type. Each
     * one changes the VirusAppInfo objects it is given, which are the map's own values: it sets
     * the app icon, marks each entry as checked and flags the final one as last.
     */
    private MultiItemEntity buildVirusGroup(List<VirusAppInfo> clearList) {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.virus_threat));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_virus));
        item.setDescription(AppContextHolder.getContext().getString(R.string.virus_threat_desc));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.virus_deal_new));
        // Card type 0 marks the virus threat group; the adapter tells groups apart by this number,
        // not by the title.
        item.setCardType(0);
        item.setCount(clearList.size());
        for (int i = 0; i < clearList.size(); i++) {
            VirusAppInfo virusAppInfo = clearList.get(i);
            // The icon is looked up by package name for each entry, which is one reason the list
            // is built on the IO thread.
            virusAppInfo.setIcon(AppNameUtils.getInstance().getAppIcon(virusAppInfo.getPackageName()));
            virusAppInfo.setChecked(true);
            // Only the final entry gets setLast(true). An entry that was flagged earlier keeps the
            // flag, because nothing here resets it to false.
            if (i == clearList.size() - 1) {
                virusAppInfo.setLast(true);
            }
            item.addSubItem(virusAppInfo);
        }
        return item;
    }

    /**
     * Builds card type 1 from level-1 entries, with the same per-entry changes as the virus group.
     */
    private MultiItemEntity buildFlawGroup(List<VirusAppInfo> flawList) {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.flaw_threat));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_flaw));
        item.setDescription(AppContextHolder.getContext().getString(R.string.flaw_threat_desc));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.virus_deal_new));
        item.setCardType(1);
        item.setCount(flawList.size());
        for (int i = 0; i < flawList.size(); i++) {
            VirusAppInfo virusAppInfo = flawList.get(i);
            virusAppInfo.setIcon(AppNameUtils.getInstance().getAppIcon(virusAppInfo.getPackageName()));
            virusAppInfo.setChecked(true);
            if (i == flawList.size() - 1) {
                virusAppInfo.setLast(true);
            }
            item.addSubItem(virusAppInfo);
        }
        return item;
    }

    /**
     * Builds card type 2 from level-2 entries.
     */
    private MultiItemEntity buildSecrecyGroup(List<VirusAppInfo> secrecyList) {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.secrecy_threat));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_secrecy));
        item.setDescription(AppContextHolder.getContext().getString(R.string.secrecy_threat_desc));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.virus_deal_new));
        item.setCardType(2);
        item.setCount(secrecyList.size());
        for (int i = 0; i < secrecyList.size(); i++) {
            VirusAppInfo virusAppInfo = secrecyList.get(i);
            virusAppInfo.setIcon(AppNameUtils.getInstance().getAppIcon(virusAppInfo.getPackageName()));
            virusAppInfo.setChecked(true);
            if (i == secrecyList.size() - 1) {
                virusAppInfo.setLast(true);
            }
            item.addSubItem(virusAppInfo);
        }
        return item;
    }

    /**
     * Builds card type 3 from level-3 entries; the parameter holds the advert list despite its
     * name.
     */
    private MultiItemEntity buildAdGroup(List<VirusAppInfo> secrecyList) {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.virus_mali_ads));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_ad));
        item.setDescription(AppContextHolder.getContext().getString(R.string.ad_threat_desc));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.virus_deal_new));
        item.setCardType(3);
        item.setCount(secrecyList.size());
        for (int i = 0; i < secrecyList.size(); i++) {
            VirusAppInfo virusAppInfo = secrecyList.get(i);
            virusAppInfo.setIcon(AppNameUtils.getInstance().getAppIcon(virusAppInfo.getPackageName()));
            virusAppInfo.setChecked(true);
            if (i == secrecyList.size() - 1) {
                virusAppInfo.setLast(true);
            }
            item.addSubItem(virusAppInfo);
        }
        return item;
    }

    /**
     * The suggestion cards below have no sub-items or count and differ only in text, icon and card
     * type; this one is type 4.
     */
    private MultiItemEntity buildRealtimeProtectItem() {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.setting_realtime_protect_title));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.real_time_protect));
        item.setDescription(AppContextHolder.getContext().getString(R.string.realtime_protect_desc_new));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.open_now));
        item.setCardType(4);
        return item;
    }

    /**
     * Card type 5 offers phone cleaning and appears only in the default list.
     */
    private MultiItemEntity buildCleanItem() {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.app_clean));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_clean));
        item.setDescription(AppContextHolder.getContext().getString(R.string.phone_clean_desc));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.instant_clean));
        item.setCardType(5);
        return item;
    }

    /**
     * Card type 6 offers the app lock and appears only in the default list.
     */
    private MultiItemEntity buildAppLockItem() {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.applock));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_applock));
        item.setDescription(AppContextHolder.getContext().getString(R.string.app_lock_desc));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.open_now));
        item.setCardType(6);
        return item;
    }

    /**
     * Card type 7 offers a virus scan and appears only in the default list.
     */
    private MultiItemEntity buildKillVirusItem() {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.commonfun_item_killvirus));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_virus));
        item.setDescription(AppContextHolder.getContext().getString(R.string.scan_virus_desc));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.scan_now));
        item.setCardType(7);
        return item;
    }


    /**
     * Card type 9 is a notification card that reuses the scan_now button text.
     */
    private MultiItemEntity buildForbidItem() {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.notification_forbid));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_forbid));
        item.setDescription(AppContextHolder.getContext().getString(R.string.card_notif_disturb));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.scan_now));
        item.setCardType(9);
        return item;
    }

    /**
     * Card type 8 is the last card in the default list.
     */
    private MultiItemEntity buildSecurityMsgItem() {
        VirusGroupItem item = new VirusGroupItem();
        item.setTitle(AppContextHolder.getContext().getString(R.string.security_msg));
        item.setIcon(AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_message_safe));
        item.setDescription(AppContextHolder.getContext().getString(R.string.security_msg_desc));
        item.setButtonText(AppContextHolder.getContext().getString(R.string.open_now));
        item.setCardType(8);
        return item;
    }

}
