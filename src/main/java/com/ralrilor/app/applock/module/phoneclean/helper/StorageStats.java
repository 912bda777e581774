/*
 * Measures device storage with StatFs and turns byte counts into text. measure() fills the public
 * fields from the /data partition plus each volume from StorageVolumeLister, skipping emulated
 * volumes that look like /data seen again. The label methods compute similar sums on demand and
 * round them up to a nominal capacity with formatCapacityLabel. Volume properties are read by
 * reflection, so each helper falls back to an empty path, false or 0 bytes when a call fails.
 */
package com.ralrilor.app.applock.module.phoneclean.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class StorageStats {

    private Context context;

    /**
     * This and the three fields below are filled by measure() and stay 0 until it runs.
     */
    public long totalBytes;

    public long usedBytes;

    public long dataTotalBytes;

    public long dataUsedBytes;

    public StorageStats(Context context) {
        this.context = context;
    }


    /**
     * 手机总存储
     * "unknown"&&data的格式(8GB)&&data+外置SD卡的格式(8GB)
     */
    public String getTotalStorageLabel(){
        // Starts from /data and adds each non-emulated volume. An emulated volume is added only if
        // its size is more than 500 MiB away from the /data total.
        File dataFile = Environment.getDataDirectory();
        long dataTotal = getPathTotalBytes(dataFile.getPath());
        long dataUsed = getPathUsedBytes(dataFile.getPath());

        long total = dataTotal;
        // API 11及以上
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            StorageVolumeLister v = new StorageVolumeLister(context);
            Object[] volumes = v.getVolumes();
            if (volumes != null)
                for (int i = 0; i < volumes.length; ++i) {
                    String volPath = getVolumePath(volumes[i]);
                    long size = getPathTotalBytes(volPath);
                    boolean isEmulated = isEmulatedVolume(volumes[i]);
                    if (isEmulated) {
                        // 500*1024*1024 = 524288000 bytes. For example, a 64 GB /data and a 64 GB
                        // emulated volume differ by 0, so the volume is not counted twice.
                        if (size != dataUsed && Math.abs(size - dataTotal) > 500 * 1024 * 1024) {
                            total += size;
                        }
                    } else {
                        total += size;
                    }
                }
        }

        String size = formatCapacityLabel(total);
        return size;
    }

    /**
     * 外置SD卡容量 "unknown"&&外置SD卡大小(8GB)
     */
    public String getRemovableTotalLabel(){
        // Sums removable volumes only. If there are none, total stays 0 and the label is
        // "unknown".
        long total = 0;
        long used = 0;

        // API 11及以上
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            StorageVolumeLister v = new StorageVolumeLister(context);
            Object[] volumes = v.getVolumes();
            if (volumes != null)
                for (int i = 0; i < volumes.length; ++i) {
                    boolean isRemovable = isRemovableVolume(volumes[i]);
                    if (isRemovable) {
                        String volPath = getVolumePath(volumes[i]);
                        total += getPathTotalBytes(volPath);
                        used += getPathUsedBytes(volPath);
                    }
                }
        } else {
            // On API 10 and below, where volumes are not listed, the primary external storage
            // directory is used.
            File sdcardFile = Environment.getExternalStorageDirectory();
            total = getPathTotalBytes(sdcardFile.getPath());
            used = getPathUsedBytes(sdcardFile.getPath());
        }

        String size = formatCapacityLabel(total);
        return size;
    }

    /**
     * Filesystem size as block count times block size. Returns 0 on any exception.
     */
    public long getPathTotalBytes(String path) {
        long total = 0L;
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            total = totalBlocks * blockSize;
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Total blocks minus free blocks. Free blocks include ones that apps cannot use.
     */
    public long getPathUsedBytes(String path) {
        long used = 0L;
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availableBlocks = stat.getFreeBlocksLong();
            used = (totalBlocks - availableBlocks) * blockSize;
        } catch (Exception e) {
        }
        return used;
    }

    /**
     * StorageVolume getters are called by name through reflection. A missing method or a failed
     * call leaves the default value.
     */
    public String getVolumePath(Object volume) {
        String path = "";
        try {
            Method method = volume.getClass().getMethod("getPath");
            path = (String) method.invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public boolean isEmulatedVolume(Object volume) {
        boolean emulated = false;
        try {
            Method method = volume.getClass().getMethod("isEmulated");
            emulated = (boolean) method.invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emulated;
    }

    public boolean isRemovableVolume(Object volume) {
        boolean isRemovable = false;
        try {
            Method method = volume.getClass().getMethod("isRemovable");
            isRemovable = (boolean) method.invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRemovable;
    }

    /**
     * 格式化容量为标签
     *
     * @param bytes 总容量
     * @return 容量标签
     */
    public String formatCapacityLabel(long bytes) {
        // Rounds up to the next power-of-two capacity. For example, 60,000,000,000 bytes is about
        // 55.9 GB, below 64, so it gives "64GB"; 300 MB gives "512MB". Zero bytes, or 256 GB and
        // more, give "unknown".
        if (bytes == 0) return "unknown";

        double total = bytes / 1024.0 / 1024.0;
        String unit = "MB";
        String label = "";
        if (total < 128) {
            label = "128" + unit;
        } else if (total < 256) {
            label = "256" + unit;
        } else if (total < 512) {
            label = "512" + unit;
        } else if ((unit = "GB") != null && (total /= 1024.0) < 1) { // total >= 512
            label = "1" + unit;
        } else if (total < 2) {
            label = "2" + unit;
        } else if (total < 4) {
            label = "4" + unit;
        } else if (total < 8) {
            label = "8" + unit;
        } else if (total < 16) {
            label = "16" + unit;
        } else if (total < 32) {
            label = "32" + unit;
        } else if (total < 64) {
            label = "64" + unit;
        } else if (total < 128) {
            label = "128" + unit;
        } else if (total < 256) {
            label = "256" + unit;
        } else {
            label = "unknown";
        }

        return label;
    }

    /**
     * Resets and refills all four fields, so call it before getTotalBytes or getUsedBytes. An
     * emulated volume counts only if both its used bytes differ from /data's and its size is more
     * than 500 MiB away from /data's total.
     */
    public void measure(){
        usedBytes = 0L;
        totalBytes = 0L;
        dataTotalBytes = 0L;
        dataUsedBytes = 0L;

        File dataDirectory = Environment.getDataDirectory();
        dataTotalBytes = getPathTotalBytes(dataDirectory.getPath());
        dataUsedBytes = getPathUsedBytes(dataDirectory.getPath());
        totalBytes += dataTotalBytes;
        usedBytes += dataUsedBytes;

        StorageVolumeLister lister = new StorageVolumeLister(context);
        Object[] volumes = lister.getVolumes();

        if (volumes != null && volumes.length > 0)
            for (int i = 0; i < volumes.length; i++) {
                String path = getVolumePath(volumes[i]);
                long total = getPathTotalBytes(path);
                long used = getPathUsedBytes(path);
                boolean isEmulated = isEmulatedVolume(volumes[i]);
                if (isEmulated) {
                    // 跳过与/data重复的模拟存储
                    if (used != dataUsedBytes
                            && Math.abs(total - dataTotalBytes) > 500 * 1024 * 1024) {
                        totalBytes += total;
                        usedBytes += used;
                    }
                } else {
                    totalBytes += total;
                    usedBytes += used;
                }
            }

        // On devices whose manufacturer matches this string, /system is added to used space. Both
        // sums are then scaled by 1024³/1000³. For example, 64,000,000,000 becomes 68,719,476,736;
        // the compound assignment drops any fraction.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            usedBytes += getPathUsedBytes("/system");
            // 容量按1000进制换算为1024进制
            usedBytes *= 1.073741824;
            totalBytes *= 1.073741824;
        }
    }

    public long getTotalBytes(){
        return totalBytes;
    }

    public long getUsedBytes(){
        return usedBytes;
    }

    /**
     * Dividing by 1024 always gives a terminating decimal, so BigDecimal.divide needs no rounding
     * mode. For example, 1610612736 bytes prints as "1.50GB", with a decimal separator that
     * follows the default locale.
     */
    public String formatGigabytes(long sizeInByte) {
        BigDecimal result = BigDecimal.valueOf(sizeInByte);
        BigDecimal base = BigDecimal.valueOf(1024);
        result = result.divide(base);
        result = result.divide(base);
        result = result.divide(base);

        String size = String.format("%.2f", result.floatValue());
        return size + "GB";
    }
}
