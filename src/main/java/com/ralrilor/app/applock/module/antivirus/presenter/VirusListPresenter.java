/*
 * Turns a map of scanned apps into list items through VirusListLoader and shows them in one
 * VirusResultAdapter that is kept across loads. The first non-null result creates the adapter and
 * hands it to the view together with the app count. Later results only replace the adapter's data.
 */
package com.ralrilor.app.applock.module.antivirus.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.module.antivirus.scan.VirusListLoader;
import com.ralrilor.app.applock.module.antivirus.contract.VirusResultContract.VirusListView;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.VirusResultAdapter;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusAppInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class VirusListPresenter extends BasePresenter<VirusListView> {

    private VirusListLoader listLoader;

    /**
     * Created lazily on the first non-null list and reused afterwards.
     */
    private VirusResultAdapter adapter;

    public VirusListPresenter(VirusListView view) {
        super(view);
        listLoader = new VirusListLoader();
    }

    /**
     * The total passed on is apps.size(), read when the list arrives, so it counts map entries,
     * which can differ from the number of list items.
     */
    public void loadVirusList(final Map<String, VirusAppInfo> apps) {
        listLoader
                .loadResultList(apps)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultiItemEntity>>() {
                    @Override
                    public void accept(List<MultiItemEntity> list) throws Exception {
                        handleList(list);
                    }

                    private void handleList(List<MultiItemEntity> list) throws Exception {
                        // A null list is ignored and leaves the current display unchanged.
                        if (list != null) {
                            showAdapter(apps.size(), list);
                        }
                    }
                });
    }

    /**
     * If the view is detached on the first call, the adapter is still created but showResultPage
     * is not called again later, because every later call only refreshes the data.
     */
    private void showAdapter(int total, List<MultiItemEntity> list) {
        if (adapter == null) {
            adapter = new VirusResultAdapter(list);
            if (view != null) {
                view.showResultPage(total, adapter);
            }
        } else {
            adapter.setNewData(list);
            adapter.notifyDataSetChanged();
        }
    }
}
