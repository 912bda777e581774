/*
 * Drives the grouped app-list screen. loadGroupedItems subscribes to the repository's grouped map,
 * converts it into list rows, and on the main thread collects those rows into the presenter's
 * items list. When the stream completes, the first load creates the adapter and hands it to the
 * view; later loads pass the refreshed list to the existing adapter.
 */
package com.ralrilor.app.applock.module.applock.presenter;

import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.module.applock.adapter.AppLockListAdapter;
import com.ralrilor.app.applock.module.applock.adapter.entity.AppLockListItem;
import com.ralrilor.app.applock.module.applock.contract.AppLockGroupContract.AppLockGroupView;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.model.AppLockGroupRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLockGroupPresenter extends BasePresenter<AppLockGroupView> {


    private AppLockGroupRepository repository;

    /**
     * The adapter is constructed with this same list object; it is cleared and refilled on each
     * load.
     */
    private List<AppLockListItem> items = new ArrayList<>();

    /**
     * Created on the first completed load, so the view receives an adapter only once.
     */
    private AppLockListAdapter adapter;

    public AppLockGroupPresenter(AppLockGroupView view) {
        super(view);
        repository = new AppLockGroupRepository();
    }

    /**
     * load group by category
     */
    public void loadGroupedItems() {
        // toListItems runs on the IO thread the repository emits on; only the callbacks below run
        // on the main thread.
        repository.loadGroupedApps()
                .flatMap(this::toListItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AppLockListItem>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Clearing at subscription means a reload discards the earlier rows before
                        // the new ones arrive.
                        items.clear();
                    }

                    @Override
                    public void onNext(List<AppLockListItem> listItems) {
                        addItems(listItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The repository emits once before completing, so by this point items
                        // holds every row for the current load.
                        refreshAdapter();
                    }
                });
    }

    private ObservableSource<List<AppLockListItem>> toListItems(Map<Integer, List<AppLockInfoBean>> grouped) throws Exception {
        return Observable.just(repository.buildListItems(grouped));
    }

    private void addItems(List<AppLockListItem> additionalItems) {
        if (additionalItems != null) {
            items.addAll(additionalItems);
        }
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new AppLockListAdapter(items);
            view.showGroupedApps(adapter);
        } else {
            adapter.updateData(items);
        }
    }
}
