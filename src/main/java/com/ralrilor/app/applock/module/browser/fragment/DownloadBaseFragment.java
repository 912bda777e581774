/*
 * Base class for the two download list tabs. Subclasses supply select-all, top-bar visibility and
 * emptiness checks. updateEditMode keeps a select-mode flag and passes it to the host download
 * activity's edit mode, bottom view clickability and action text.
 */
package com.ralrilor.app.applock.module.browser.fragment;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.base.BaseFragment;
import com.ralrilor.app.applock.module.browser.BrowserDownloadActivity;

public abstract class DownloadBaseFragment extends BaseFragment {

    private boolean selectMode = false;
    public abstract void  selectAllItems(boolean checked);
    public abstract void  setBottomVisible(boolean visible);
    public abstract boolean isListEmpty();

    /**
     * When hasFunction is true, reset picks the state. Reset true clears select mode and shows the
     * edit label. Reset false enters select mode and shows done. Either way setBottomVisible
     * receives the new flag. Nothing happens before the fragment is added or when the host is
     * another activity.
     */
    public void updateEditMode(boolean hasFunction, boolean reset){
        if(!isAdded()){
            return;
        }
        if(hostActivity instanceof BrowserDownloadActivity){
            ((BrowserDownloadActivity) hostActivity).setEditMode(hasFunction);
            ((BrowserDownloadActivity) hostActivity).setBottomViewClickable(hasFunction);
            if(hasFunction){
                selectMode = !reset;
                ((BrowserDownloadActivity) hostActivity)
                        .setActionText(reset?getString(R.string.edit):getString(R.string.done));
                setBottomVisible(selectMode);
            }else{
                // Without a function the flag is cleared but setBottomVisible is not called, so
                // the bar keeps whatever visibility it last had.
                selectMode = false;
            }
        }
    }

    public boolean isEditMode() {
        return selectMode;
    }
}
