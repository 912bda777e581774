package com.ralrilor.app.applock.module.antivirus.presenter;

import com.chad.library.adapter.base.entity.c;
import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.module.antivirus.scan.VirusListLoader;
import com.ralrilor.app.applock.module.antivirus.view.list.VirusListView;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.VirusResultAdapter;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.entity.VirusAppInfo;

import io.reactivex.c.g;

import java.util.List;
import java.util.Map;

public class VirusListPresenter extends BasePresenter<VirusListView> {

    private VirusListLoader listLoader;

    private VirusResultAdapter adapter;

    public VirusListPresenter(VirusListView view) {
        super(view);
        listLoader = new VirusListLoader();
    }

    /**
     * The apps map is captured so its size is given as the total alongside the built list.
     */
    public void loadVirusList(final Map<String, VirusAppInfo> apps) {
        listLoader
                .loadList(apps)
                .a(io.reactivex.a.b.a.a())
                .j(new g<List<c>>() {
                    @Override
                    public void accept(List<c> list) throws Exception {
                        handleList(list);
                    }

                    private void handleList(List<c> list) throws Exception {
                        // A null list is ignored, leaving any adapter already shown unchanged.
                        if (list != null) {
                            showAdapter(apps.size(), list);
                        }
                    }
                });
    }

    /**
     * The first call creates the adapter and hands it to the view with the total; later calls only
     * swap data, so the total is not passed on again.
     */
    private void showAdapter(int total, List<c> list) {
        if (adapter == null) {
            adapter = new VirusResultAdapter(list);
            if (view != null) {
                view.setAdapter(total, adapter);
            }
        } else {
            adapter.setData(list);
            adapter.notifyDataChanged();
        }
    }
}
