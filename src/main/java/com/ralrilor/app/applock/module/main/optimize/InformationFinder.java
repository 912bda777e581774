/*
 * Walks a list of optimize items as an RxJava Flowable. Emission starts on the computation
 * scheduler, each item is handed to handleItem on the main thread, and on completion every item's
 * isNew and type are logged. The subscription runs asynchronously after findInformation returns,
 * so the method does not wait for any item to be handled.
 */
package com.ralrilor.app.applock.module.main.optimize;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InformationFinder {

    public Single<List<OptimizeItem>> findInformation(List<OptimizeItem> items){
        Log.d("111111","FindInformationInteract find");
        Flowable.fromIterable(items)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.computation())
                .serialize()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        for(OptimizeItem item:items){
                            Log.d("111111","baseItemPlot:" + items.size()+","+item.isNew+",:"+item.getType());
                        }
                    }
                })
                .subscribe(item ->
                    handleItem(item)

                );

        return null;
    }

    private static void handleItem(OptimizeItem item) throws Exception {

    }
}
