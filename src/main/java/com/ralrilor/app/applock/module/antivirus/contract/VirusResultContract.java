package com.ralrilor.app.applock.module.antivirus.contract;

import com.ralrilor.app.applock.base.BaseView;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.VirusResultAdapter;

/**
 * The scan result screen's view.
 */
public interface VirusResultContract {

    /**
     * The presenter hands over the adapter, so the view shows it without building one.
     */
    interface VirusListView extends BaseView {
        /**
         * Shows the result cards; total is the number of flagged apps.
         */
        void showResultPage(int total, VirusResultAdapter adapter);
    }
}
