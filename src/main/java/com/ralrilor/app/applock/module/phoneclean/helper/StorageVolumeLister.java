/*
 * Wraps StorageManager's getVolumeList, which the constructor looks up once by reflection.
 * getVolumes invokes it and returns the raw volume objects. It returns null when the context, the
 * service or the method is missing or when the call fails, so callers must check for null.
 */
package com.ralrilor.app.applock.module.phoneclean.helper;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

public class StorageVolumeLister {

  private Method volumeListMethod;
  private StorageManager storageManager;
  private Context context;

  public StorageVolumeLister(Context context) {
    this.context = context;
    if (this.context != null)
      storageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);

    if (storageManager != null)
      try {
        volumeListMethod = storageManager.getClass().getMethod("getVolumeList");
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
  }

  public Object[] getVolumes() {
    Object[] volumes = null;

    if (volumeListMethod != null)
      try {
        volumes = (Object[]) volumeListMethod.invoke(storageManager);
      } catch (Exception e) {
        e.printStackTrace();
      }

    return volumes;
  }

}
