/*
 * Reads memory and CPU figures from /proc files and the ActivityManager, formats byte counts for
 * display, and builds a cached memory-usage summary off the main thread. One lazily created
 * instance keeps the last summary in memoryInfo. loadMemoryInfo either hands that cached summary
 * to the callback or starts a MemoryInfoTask. In the background, the task reads recent clean-up
 * records, works out the used share of memory and stores the summary back into the instance, then
 * passes it to the callback on the main thread through a weak reference.
 */
package com.ralrilor.app.applock.module.memory.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.ralrilor.app.applock.bean.NoxMemoryInfo;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.dao.CleanPhoneItemDao;
import com.ralrilor.app.applock.module.memory.listener.MemoryInfoCallback;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanPhoneItem;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryMonitor {

    private MemoryMonitor() {
    }

    /**
     * The holder class is initialised by the JVM on the first getInstance call, which gives lazy,
     * thread-safe creation of the single instance.
     */
    private static class InstanceHolder {
        private static MemoryMonitor instance = new MemoryMonitor();
    }

    public static MemoryMonitor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Stays null until a MemoryInfoTask finishes its background step, and is then replaced by each
     * later task; loadMemoryInfo reads it to decide whether a new task is needed.
     */
    public NoxMemoryInfo memoryInfo;

    /**
     * Reads only the first line of /proc/meminfo, expected to be the MemTotal line, and turns its
     * kB number into bytes, e.g. "MemTotal: 3882344 kB" gives 3975520256; on a missing file or a
     * parse failure it returns 0.
     */
    public long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long initial_memory = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(memInfoPath);
            bufferedReader = new BufferedReader(fileReader);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            //total Memory
            initial_memory = Long.parseLong(fields[1]) * 1024;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return initial_memory;
    }


    /**
     * @return 手机的可用内存容量
     */
    public long getAvailMemory(Context context) {
        // availMem from ActivityManager is already in bytes, so no conversion is applied.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 获取可用内存
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Finds the MemTotal and MemAvailable lines in any case and converts kB to bytes; the loop
     * stops at MemAvailable, so a MemTotal line after it would be missed. Returns the used
     * fraction, e.g. 4000 MB total and 1000 MB available gives 0.75, or -1 when total is 0 or
     * available is not below total.
     */
    public double getMemoryUsage() {
        double memUsage;
        long total = 0, available = 0;

        BufferedReader br = null;
        FileReader fr = null;

        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.toLowerCase().startsWith("memtotal")) {
                    total = Long.parseLong(line.split("\\s+")[1]) * 1024;
                }
                if (line.toLowerCase().startsWith("memavailable")) {
                    available = Long.parseLong(line.split("\\s+")[1]) * 1024;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (total > available && total > 0) {
            memUsage = (double) (total - available) * 1.0 / total;
        } else {
            memUsage = -1;
        }
        return memUsage;
    }

    /**
     * Matches a space followed by digits, so the digit in a label such as "cpu0" is not counted as
     * a value.
     */
    Pattern numberPattern = Pattern.compile(" [0-9]+");

    /**
     * 支持多核
     *
     * @return CPU当前使用率
     */
    public double getCpuUsage() {
        long[] totalCpu = new long[2];
        long[] idleCpu = new long[2];
        BufferedReader br = null;
        FileReader fr = null;
        double cpuUsage;
        // number of lines read in the first pass; the second pass reads no more cpu lines than that
        int lineCount = 0;
        try {
            for (int k = 0; k < 2; k++) {
                if (br != null) {
                    br.close();
                }
                fr = new FileReader("/proc/stat");
                br = new BufferedReader(fr);
                br = new BufferedReader(fr, 8192);
                int core = 0;
                String load;
                // On the second pass reading stops once as many cpu lines as the first pass found
                // have been summed, so both totals cover the same lines.
                while ((load = br.readLine()) != null && (k == 0 || core < lineCount)) {
                    if (load.toLowerCase().startsWith("cpu")) {
                        core++;
                        int i = 0;
                        Matcher m = numberPattern.matcher(load);
                        while (m.find()) {
                            try {
                                long currentTime = Long.parseLong(m.group(0).trim());
                                totalCpu[k] += currentTime;
                                // The fourth number on a cpu line is the idle time column of
                                // /proc/stat.
                                if (i == 3) {
                                    idleCpu[k] += currentTime;
                                }
                                i++;
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // The 50 ms sleep runs after every line of the first pass, not just cpu lines,
                    // so the sampling interval grows with the length of the file.
                    if (k == 0) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        lineCount = core;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (fr != null) {
                        fr.close();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

        }
        // Returns -1 when either pass summed nothing or no time passed between the passes, which
        // avoids a division by zero.
        if (totalCpu[0] > 0 && totalCpu[1] > 0 && totalCpu[0] != totalCpu[1]) {
            cpuUsage = (double) (totalCpu[1] - idleCpu[1] - (totalCpu[0] - idleCpu[0])) * 1.0 / (double) (totalCpu[1] - totalCpu[0]);
        } else {
            cpuUsage = -1;
        }

        return cpuUsage;
    }

    /**
     * Divides bytes by 1024 twice to get MB and switches to GB above 1024 MB, e.g. 3221225472
     * bytes gives 3072 MB and then "3.0GB", and 524288 bytes gives "0.50MB"; String.format uses
     * the default locale, so the decimal separator can vary.
     */
    public String formatSize(long mem) {
        BigDecimal cacheBD = BigDecimal.valueOf(mem);
        BigDecimal KBBD = BigDecimal.valueOf(1024);
        BigDecimal MBBD = cacheBD.divide(KBBD).divide(KBBD);
        if (MBBD.compareTo(KBBD) > 0) {
            MBBD = MBBD.divide(BigDecimal.valueOf(1024));
            float gbCache = MBBD.floatValue();
            return String.format("%.1f", gbCache) + "GB";
        } else {
            float mbCache = MBBD.floatValue();
            return String.format("%.2f", mbCache) + "MB";
        }
    }

    /**
     * A null callback is ignored. A cached summary is passed back at once on the caller's thread.
     * Otherwise each call starts its own task on the shared thread pool, so calls can run at the
     * same time.
     */
    public void loadMemoryInfo(boolean force, MemoryInfoCallback listener) {

        if (listener == null)
            return;

        if (force || memoryInfo == null) {
            MemoryInfoTask task = new MemoryInfoTask(listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            listener.onMemoryInfo(memoryInfo);
        }
    }

    static class MemoryInfoTask extends android.os.AsyncTask<Object, Object, NoxMemoryInfo> {

        /**
         * Held weakly so a pending task does not keep the callback alive; if it has been
         * collected, the result is only cached.
         */
        WeakReference<MemoryInfoCallback> listenerRef;

        @Override
        protected NoxMemoryInfo doInBackground(Object... params) {
            return buildMemoryInfo(params);
        }

        @Override
        protected void onPostExecute(NoxMemoryInfo memoryInfo) {
            deliverResult(memoryInfo);
        }

        public MemoryInfoTask(MemoryInfoCallback listener) {
            listenerRef = new WeakReference<MemoryInfoCallback>(listener);
        }


        protected NoxMemoryInfo buildMemoryInfo(Object[] params) {
            NoxMemoryInfo memoryInfo = new NoxMemoryInfo();

            // Selects records with index 4 whose time is within the last 180000 ms; the size of
            // the first one returned is taken off used memory.
            List<CleanPhoneItem> result = DaoManager.getInstance().getCleanPhoneItemDao().queryBuilder().where(
                    CleanPhoneItemDao.Properties.Index.eq(4),
                    CleanPhoneItemDao.Properties.Time.gt(System.currentTimeMillis() - 3 * 60 * 1000.0)
            ).list();
            long shuibeSize = 0;
            if (result != null && !result.isEmpty()) {
                memoryInfo.cleanPhoneItem = result.get(0);
                if (memoryInfo.cleanPhoneItem != null) {
                    shuibeSize = memoryInfo.cleanPhoneItem.getSize();
                }
            }

            long totalMem = MemoryMonitor.getInstance().getTotalMemory();
            long availMem = MemoryMonitor.getInstance().getAvailMemory(AppContext.get());

            // The floor of 100 keeps used memory positive. If total memory could not be read it is
            // 0, the ratio becomes infinite, and BigDecimal rejects it, so the fallback gives
            // 0.00.
            long usedMem = Math.max(100, totalMem - availMem - shuibeSize);
            double usedPrecent = usedMem * 1.0 / totalMem;
            BigDecimal usedRatio;
            try {
                usedRatio = new BigDecimal(usedPrecent);
            } catch (Exception ex) {
                usedRatio = new BigDecimal("0.00");
            }
            // Rounds half up to two places, e.g. 0.6789 becomes 0.68; percentStr is that value
            // times 100, cut to an int, followed by "%".
            double roundedRatio = usedRatio.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            memoryInfo.percent = (float) roundedRatio;
            memoryInfo.percentStr = ((int)(roundedRatio * 100)) + "%";

            // Caches the summary from the background thread before onPostExecute runs, so later
            // non-forced calls reuse it.
            MemoryMonitor.getInstance().memoryInfo = memoryInfo;
            return memoryInfo;
        }

        protected void deliverResult(NoxMemoryInfo memoryInfo) {
            // Called from onPostExecute, so the callback runs on the main thread.
            if (listenerRef.get() != null) {
                listenerRef.get().onMemoryInfo(memoryInfo);
            }
        }
    }
}
