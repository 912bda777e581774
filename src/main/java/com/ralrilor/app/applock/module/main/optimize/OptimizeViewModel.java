/*
 * ViewModel that forwards to the StatsTracker singleton, so every screen using it shares one item
 * list and one refresh.
 */
package com.ralrilor.app.applock.module.main.optimize;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class OptimizeViewModel extends ViewModel {

    public void refresh(){
        StatsTracker.getInstance().refresh();
    }

    public LiveData<List<OptimizeItem>> getItems(){

        return StatsTracker.getInstance().getItems();
    }
}
