/*
 * Drives the common-function screen by loading data through CommonFunModelImpl and handing the
 * built list to the view. loadData reads and builds the items off the main thread, then delivers
 * them on the main thread. There showItems creates the adapter once and afterwards only swaps its
 * data. The adapter's span lookup reads the items field, which holds the latest list, so grid
 * spans follow each reload.
 */
package com.ralrilor.app.applock.module.commonfun.presenter;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.module.commonfun.contract.CommonFunContract;
import com.ralrilor.app.applock.module.commonfun.model.CommonFunModelImpl;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunDataBean;
import com.ralrilor.app.applock.module.commonfun.ui.adapter.CommonFunAdapter;
import com.ralrilor.app.applock.module.commonfun.ui.item.CommonFunItemWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CommonFunPresenter extends BasePresenter<CommonFunContract.CommonFunView> {
    private CommonFunAdapter adapter;
    private List<CommonFunItemWrapper> items;
    /**
     * Static, so a value set through setSource is shared by every presenter instance.
     */
    private static String source = "";

    private CommonFunContract.CommonFunModel model = new CommonFunModelImpl();

    public CommonFunPresenter(CommonFunContract.CommonFunView view) {
        super(view);
    }

    public void loadData(final int type) {
        // The subscription is registered with addDisposable so the presenter base can dispose it;
        // parsing and item building both run on io, and only the result moves to the main thread.
        addDisposable(model.loadData(type)
                .observeOn(Schedulers.io())
                .map(new Function<List<CommonFunDataBean>, List<CommonFunItemWrapper>>() {
                    @Override
                    public List<CommonFunItemWrapper> apply(List<CommonFunDataBean> commonFunDataBeans) throws Exception {
                        return buildItems(type, commonFunDataBeans);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<CommonFunItemWrapper>>) list -> {
                    onDataLoaded(list);
                }));

    }

    private List<CommonFunItemWrapper> buildItems(int code, List<CommonFunDataBean> dataBeans) throws Exception {
        return model.buildItems(code, dataBeans);
    }

    private void onDataLoaded(List<CommonFunItemWrapper> list) throws Exception {
        // A null list is dropped, leaving any adapter already shown unchanged.
        if (list == null) return;
        showItems(list);
    }

    private void showItems(final List<CommonFunItemWrapper> list) {
        items = list;
        // The first load creates the adapter and passes it to the view; later loads reuse it, so
        // showAdapter is called once per presenter.
        if (adapter == null) {
            adapter = new CommonFunAdapter(list);
            adapter.setSpanSizeLookup((manager, position) -> getSpanSize(items, manager, position));
            view.showAdapter(adapter);
        } else {
            adapter.setNewData(list);
        }
    }

    private static int getSpanSize(List<CommonFunItemWrapper> list, GridLayoutManager manager, int position) {
        CommonFunItemWrapper wrapper = list.get(position);
        // Each wrapper's display state is used directly as its span size, so GridLayoutManager
        // needs it to be between 1 and the grid's span count.
        int state = wrapper.getDisplayState();
        return state;
    }
    
    public static void setSource(String s) {
		source = s;
	}
}
