/*
 * Row object for the long-valued cache table. PrefsManager builds one with a null id for each long
 * or boolean put, and reads back the value of the first row whose key matches.
 */
package com.ralrilor.app.applock.common.prefs;

public class DBLongCache {

  private Long id;

  private String key;

  private long value;

  public DBLongCache(String key, long value) {

    this.key = key;

    this.value = value;
  }

  public long getValue() {
    return this.value;
  }

  public void setValue(long value) {
    this.value = value;
  }

  public String getKey() {
    return this.key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public Long getId() {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public DBLongCache(Long id, String key, long value) {
    this.id = id;
    this.key = key;
    this.value = value;
  }

  public DBLongCache() {
  }
}
