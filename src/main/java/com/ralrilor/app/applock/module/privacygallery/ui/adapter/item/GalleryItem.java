/*
 * One row of the gallery grid, either a date header or a media entry, together with its selection
 * flags. Setting the item type also sets how many grid columns the row spans: 4 for a header and 1
 * for an image. This matches the 4-column grid in PGMainTableFragment, so a header fills a whole
 * line.
 */
package com.ralrilor.app.applock.module.privacygallery.ui.adapter.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageItem;

public class GalleryItem implements MultiItemEntity {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_IMAGE = 1;

    /**
     * When true, FileListAdapter shows this row's checkbox. The fragment sets it from
     * toggleSelectAll's argument.
     */
    private boolean allSelected;
    private boolean checked;
    private long dateAdded;
    /**
     * The image's position among image rows only, which FileListAdapter uses as the viewer's start
     * page.
     */
    private int index;//图片的索引
    private ImageItem image;
    /**
     * Defaults to TYPE_TITLE. spanSize stays 0 until setItemType is called, because only that
     * method updates it.
     */
    private int itemType = TYPE_TITLE;
    private int spanSize; // 跨度大小

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public ImageItem getImage() {
        return image;
    }

    public void setImage(ImageItem image) {
        this.image = image;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        updateSpanSize(itemType);
    }

    private void updateSpanSize(int itemType) {
        // Any other type value leaves spanSize unchanged.
        switch (itemType) {
            case TYPE_TITLE:
                spanSize = 4;
                break;
            case TYPE_IMAGE:
                spanSize = 1;
                break;
        }
    }

    public int getSpanSize() {
        return spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
