/*
 * Row object for the string-valued cache table, the String twin of DBLongCache. PrefsManager
 * builds one with a null id for each putString or putStringAsync, and getString returns the value
 * of the first row matching the key.
 */
package com.ralrilor.app.applock.common.prefs;

public class DBStringCache {

  private Long id;

  private String key;

  private String value;

  public DBStringCache(String key, String value) {

    this.key = key;

    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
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

  public DBStringCache(Long id, String key, String value) {
    this.id = id;
    this.key = key;
    this.value = value;
  }

  public DBStringCache() {
  }
}
