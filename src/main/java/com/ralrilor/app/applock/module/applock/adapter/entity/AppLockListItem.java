/*
 * One row of the app-lock home list. itemType picks the layout in the list adapter, title fills
 * title rows and appInfo fills app rows, while count and groupState describe the groups the rows
 * belong to. sortIndex and columnSpan are public fields that also have accessors.
 */
package com.ralrilor.app.applock.module.applock.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;

public class AppLockListItem implements MultiItemEntity {

  /**
   * Types 1 to 8 are the keys the list adapter registers layouts for, and the three title types
   * share one layout.
   */
  public static final int TYPE_TITLE_1 = 1;
  public static final int TYPE_TITLE_2 = 2;
  public static final int TYPE_TITLE_3 = 3;

  public static final int TYPE_APP = 4;
  public static final int TYPE_HEAD = 5;
  public static final int TYPE_HEAD_LAYOUT = 6;
  public static final int TYPE_PLACE_VIEW = 7;
  public static final int TYPE_SECRET_PROTECTION = 8;

  public int sortIndex = 0;

  /**
   * Defaults to 4 unless setColumnSpan changes it.
   */
  public int columnSpan = 4;

  /**
   * Defaults to 0, which matches none of the type constants, so a row needs setItemType before it
   * is shown.
   */
  private int itemType = 0;


  /**
   * Starts empty rather than null, so a title row without a set title shows blank text.
   */
  private String title = "";

  /**
   * Stays null unless set. The adapter dereferences it for TYPE_APP rows, so those rows must have
   * it.
   */
  private AppLockInfoBean appInfo;

  /**
   * Size of the group a header row stands for.
   */
  private int count;

  /**
   * The group (1 protecting, 2 suggested, 3 installed) an app row belongs to.
   */
  private int groupState;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getGroupState() {
    return groupState;
  }

  public void setGroupState(int groupState) {
    this.groupState = groupState;
  }

  public int getColumnSpan() {
    return columnSpan;
  }

  public void setColumnSpan(int columnSpan) {
    this.columnSpan = columnSpan;
  }

  public int getSortIndex() {
    return sortIndex;
  }

  public void setSortIndex(int sortIndex) {
    this.sortIndex = sortIndex;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public AppLockInfoBean getAppInfo() {
    return appInfo;
  }

  public void setAppInfo(AppLockInfoBean appInfo) {
    this.appInfo = appInfo;
  }

  @Override
  public int getItemType() {
    return itemType;
  }
}
