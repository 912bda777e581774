package com.ralrilor.app.applock.module.main.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.ralrilor.app.applock.module.main.optimize.OptimizeItem;
import com.ralrilor.app.applock.module.main.optimize.StatsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Home status: the full-protect cards from StatsTracker, each one risky while it is new.
 */
public class MainViewModel extends ViewModel {

    /**
     * Runs on every StatsTracker update. A null list maps to an empty one, and each new card
     * becomes a risky item, so it counts as unresolved.
     */
    private final LiveData<List<SecurityItem>> lockStates =
            Transformations.map(StatsTracker.getInstance().getItems(), MainViewModel::toSecurityItems);

    public LiveData<List<SecurityItem>> getLockStates() {
        return lockStates;
    }

    /**
     * The result arrives through getLockStates, not as a return value.
     */
    public void loadLockStates() {
        StatsTracker.getInstance().refresh();
    }

    private static List<SecurityItem> toSecurityItems(List<OptimizeItem> items) {
        List<SecurityItem> list = new ArrayList<>();
        if (items != null) {
            for (OptimizeItem item : items) {
                list.add(new SecurityItem(item.getType(), item.isNew));
            }
        }
        return list;
    }
}
