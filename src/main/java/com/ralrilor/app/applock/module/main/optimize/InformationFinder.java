package com.ralrilor.app.applock.module.main.optimize;

import android.util.Log;

import io.reactivex.ai;

import java.util.List;

public class InformationFinder {

    /**
     * Always returns null, whatever the input. The action below only logs each item's list size,
     * isNew flag and type.
     */
    public ai<List<OptimizeItem>> findInformation(List<OptimizeItem> items){
        Log.d("111111","FindInformationInteract find");
        io.reactivex.j.e(items)
                .C()
                .a(io.reactivex.f.b.a())
                .b()
                .a(io.reactivex.a.b.a.a())
                .a(new io.reactivex.c.a() {
                    @Override
                    public void run() throws Exception {
                        for(OptimizeItem item:items){
                            Log.d("111111","baseItemPlot:" + items.size()+","+item.isNew+",:"+item.getType());
                        }
                    }
                })
                .k(item ->
                    handleItem(item)

                );

        return null;
    }

    private static void handleItem(OptimizeItem item) throws Exception {

    }
}
