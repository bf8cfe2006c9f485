/*
 * Holds shared scan results for a cleaner: running processes with their memory, launcher apps with
 * cached data, APK files found on storage and one accumulated deep-clean entry, with running byte
 * totals beside them. Scan methods report progress through a caller's Handler, with one message
 * code for the item being examined and another for bytes found. The process and cache scans return
 * their earlier result while its total is still positive. The isStop flag, set by setStop, makes
 * the file walk, the process scan and the cache clear return early, and the clean method shrinks
 * both the list and the total it acts on.
 */
package com.cytalor.mobilesecurity.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Debug.MemoryInfo;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.cytalor.mobilesecurity.bean.AppInfo;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.FileInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StandardToolUtils {

    private static StandardToolUtils instance;

    /**
     * Public so screens can read and change it directly. getProcessMemory fills it, and
     * cleanProcessMemory removes its checked entries.
     */
    public ArrayList<AppInfo> mMemoryList;

    public ArrayList<AppInfo> mCacheList;

    /**
     * Filled by getSDCardAllAPKFiles. Nothing in this class clears it, so repeated scans add to
     * it, and contains keeps out entries equal to ones already present.
     */
    public ArrayList<AppPackageInfo> mObsoleteAPKList;

    public ArrayList<FileInfo> mDepthBoostList;

    /**
     * Read between items, so a scan already under way stops at its next entry rather than at once.
     */
    private boolean isStop; // Stop retrieving

    private long mTotalProcessSize;
    private long mTotalCacheSize;
    private long mTotalAppSize;

    private long mTotalObsoluateAPKSize;

    private StandardToolUtils() {
        mMemoryList = new ArrayList<AppInfo>();
        mCacheList = new ArrayList<AppInfo>();
        mObsoleteAPKList = new ArrayList<AppPackageInfo>();
        mDepthBoostList = new ArrayList<FileInfo>();
    }

    public static StandardToolUtils getInstance() {
        if (instance == null) {
            instance = new StandardToolUtils();
        }
        return instance;
    }

    /**
     * Walks file depth-first and posts each entry's absolute path under ID_NAME. Every APK that
     * parses is added as a checked AppPackageInfo, sized by the file's length.
     */
    public void getSDCardAllAPKFiles(Context context, File file, Handler mHandler,
            int ID_SIZE, int ID_NAME) {
        if (!file.exists()) {
            return;
        }

        // listFiles returns null when file is not a directory or cannot be read, so such a call
        // adds nothing.
        File fs[] = file.listFiles();

        if (fs != null) {
            for (File f : fs) {

                // A return here ends only this level, but each parent level checks the flag again
                // before its next entry, so setting it unwinds the whole walk.
                if (isStop)
                    return;

                sendMessage(mHandler, ID_NAME, f.getAbsolutePath());

                if (f.isDirectory()) {
                    getSDCardAllAPKFiles(context, f, mHandler, ID_SIZE, ID_NAME);
                } else {
                    String mPath = f.getAbsolutePath();
                    if (FileToolUtils.isAPKFile(mPath)) {
                        AppPackageInfo mAppPackageInfo = GetUnloadApkUtils.getApkFileInfo(
                                context, mPath);
                        // A null result means the APK could not be read as a package, so it is
                        // skipped.
                        if (mAppPackageInfo != null) {
                            mAppPackageInfo.setChoose(true);
                            mAppPackageInfo.setSize(f.length());

                            // Equality is decided by AppPackageInfo's equals. The size message is
                            // posted only for entries actually added, so each one is counted once
                            // in the progress.
                            if (!mObsoleteAPKList.contains(mAppPackageInfo)) {

                                sendMessage(mHandler, ID_SIZE, f.length());

                                mObsoleteAPKList.add(mAppPackageInfo);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Keeps a single entry named "Depth Boost" at index 0 and adds size to it on each call: calls
     * with 100 then 50 leave it at 150.
     */
    public void setDepthBoostSize(long size) {

        if (mDepthBoostList.isEmpty()) {
            FileInfo mFileInfo = new FileInfo();
            mFileInfo.setName("Depth Boost");
            mFileInfo.setSize(0);
            mDepthBoostList.add(mFileInfo);
        }

        FileInfo info = mDepthBoostList.get(0);
        info.setSize(info.getSize() + size);

    }

    /**
     * Lists running processes other than this app, "system" and com.android ones, each checked,
     * with its icon and its memory in bytes. A non-empty list with a positive total is returned as
     * it is, without rescanning.
     */
    public ArrayList<AppInfo> getProcessMemory(Context context, Handler mHandler, int ID_SIZE,
            int ID_NAME) {

        if (!mMemoryList.isEmpty() && mTotalProcessSize > 0) {
            return mMemoryList;
        }

        mMemoryList.clear();
        mTotalProcessSize = 0;

        try {

            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            PackageManager mPackageManager = context.getPackageManager();

            List<RunningAppProcessInfo> mProcessInfos = mActivityManager.getRunningAppProcesses();

            for (RunningAppProcessInfo pInfo : mProcessInfos) {

                if (isStop)
                    return mMemoryList;
                String mProcessName = pInfo.processName;
                String packageName = pInfo.pkgList[0];

                int pid = pInfo.pid;
                int[] pids = new int[] {
                        pid
                };

                // Every process name is posted, including the ones skipped just below.
                sendMessage(mHandler, ID_NAME, mProcessName);

                MemoryInfo[] mMemInfo = mActivityManager.getProcessMemoryInfo(pids);

                if (mProcessName.equals(context.getPackageName())
                        || mProcessName.equals("system")
                        || mProcessName.startsWith("com.android")) {
                    continue;
                }

                AppInfo mAppInfo = new AppInfo();
                mAppInfo.setPackageName(packageName);
                mAppInfo.setProcessName(mProcessName);
                mAppInfo.setName(packageName);

                mAppInfo.setCheck(true);

                // getApplicationIcon throws NameNotFoundException for an unknown package. The
                // catch sits outside the loop, so that exception ends the scan and returns the
                // rows gathered so far.
                Drawable icon = mPackageManager.getApplicationIcon(packageName);
                mAppInfo.setIcon(icon);

                long used = 0;
                if (mMemInfo != null) {
                    MemoryInfo memInfo = mMemInfo[0];
                    // Kilobytes to bytes: 512 kB of PSS becomes 524288.
                    used = memInfo.getTotalPss() * 1024L;
                }

                mAppInfo.setUsedSize(used);

                mMemoryList.add(mAppInfo);

                mTotalProcessSize = mTotalProcessSize + mAppInfo.getUsedSize();

                sendMessage(mHandler, ID_SIZE, mAppInfo.getUsedSize());

            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return mMemoryList;
    }

    /**
     * For each checked entry, kills the package's background processes, subtracts its memory from
     * mTotalProcessSize and posts the name then the size. Unchecked entries stay. Once every entry
     * is gone, the list is empty and the next getProcessMemory rescans.
     */
    public void cleanProcessMemory(Context context, Handler mHandler, int ID_SIZE,
            int ID_NAME) {
        if (mMemoryList.isEmpty())
            return;
        List<AppInfo> delete = new ArrayList<AppInfo>();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (AppInfo info : mMemoryList) {
            if (info.isCheck()) {

                sendMessage(mHandler, ID_NAME, info.getPackageName());

                mActivityManager.killBackgroundProcesses(info.getPackageName());
                mTotalProcessSize = mTotalProcessSize - info.getUsedSize();
                sendMessage(mHandler, ID_SIZE, info.getUsedSize());
                delete.add(info);
            }
        }

        // Removal happens after the loop, because removing from mMemoryList inside its own
        // for-each would throw ConcurrentModificationException.
        for (AppInfo info : delete) {
            if (mMemoryList.contains(info)) {
                mMemoryList.remove(info);
            }
        }
        delete.clear();
        System.gc();
    }

    /**
     * Lists launcher apps with a positive cache size, each checked. It rebuilds mTotalCacheSize
     * and, through queryPkgCacheSize, mTotalAppSize. The cached list is returned only when it is
     * non-empty and both totals are positive.
     */
    public List<AppInfo> getAPPInternalCache(Context context, Handler mHandler, int ID_SIZE,
            int ID_NAME) {

        if (!mCacheList.isEmpty() && mTotalCacheSize > 0 && mTotalAppSize > 0) {
            return mCacheList;
        }

        mCacheList.clear();

        mTotalCacheSize = 0;
        mTotalAppSize = 0;

        PackageManager mPackageManager = context.getPackageManager();
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        // MAIN plus LAUNCHER matches activities shown in the launcher, so apps without such an
        // activity are never measured.
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            List<ResolveInfo> mResolves = mPackageManager
                    .queryIntentActivities(mIntent, PackageManager.GET_ACTIVITIES);
            AppInfo mAppInfo;
            for (ResolveInfo rInfo : mResolves) {
                mAppInfo = new AppInfo();

                mAppInfo.setName(rInfo.loadLabel(mPackageManager).toString());
                mAppInfo.setPackageName(rInfo.activityInfo.applicationInfo.packageName);
                mAppInfo.setIcon(rInfo.loadIcon(mPackageManager));
                mAppInfo.setCheck(true);

                sendMessage(mHandler, ID_NAME, mAppInfo.getPackageName());

                // Blocks for up to a second waiting for the size answer, so at worst the scan
                // takes about a second per app.
                queryPkgCacheSize(context, mAppInfo);

                // Only apps whose cache size, as set by queryPkgCacheSize's observer, is positive
                // are listed and counted.
                if (mAppInfo.getCacheSize() > 0) {

                    sendMessage(mHandler, ID_SIZE, mAppInfo.getCacheSize());

                    mTotalCacheSize = mTotalCacheSize + mAppInfo.getCacheSize();
                    mCacheList.add(mAppInfo);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCacheList;
    }

    /**
     * Sums cache, code and data size across launcher apps into mTotalAppSize without touching
     * mCacheList. A positive total is returned unchanged.
     */
    public long getAllAppSize(Context context) {

        if (mTotalAppSize > 0) {
            return mTotalAppSize;
        }

        mTotalAppSize = 0;

        PackageManager mPackageManager = context.getPackageManager();
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            List<ResolveInfo> mResolves = mPackageManager
                    .queryIntentActivities(mIntent, PackageManager.GET_ACTIVITIES);
            AppInfo mAppInfo;
            for (ResolveInfo rInfo : mResolves) {

                // The AppInfo only carries the package to the observer. The sum lands in
                // mTotalAppSize and the object is then dropped.
                mAppInfo = new AppInfo();
                mAppInfo.setPackageName(rInfo.activityInfo.applicationInfo.packageName);

                queryPkgCacheSize(context, mAppInfo);
                // Spaces the queries 60 ms apart. An interrupt here lands in the catch below and
                // ends the loop with the total so far.
                Thread.sleep(60);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mTotalAppSize;

    }

    /**
     * Looks up the hidden freeStorageAndNotify by reflection and calls it, passing
     * ToolUtils.getSDCardTotalSize() as its size argument. The observer only logs each reported
     * package, and any failure, including the method being absent, is printed and ignored.
     */
    public void clearAPPInternalCache(final Context context) {

        if (isStop())
            return;

        try {
            PackageManager mPm = context.getPackageManager();

            Method mClearCache = mPm.getClass().getMethod("freeStorageAndNotify", long.class,
                    IPackageDataObserver.class);

            mClearCache.invoke(mPm, ToolUtils.getSDCardTotalSize(), new IPackageDataObserver.Stub() {

                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded)
                        throws RemoteException {
                    Log.i("TAG", "clearCache:" + packageName);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls the hidden getPackageSizeInfo by reflection. The observer sets the cache, code and
     * data sizes on info and adds their sum to mTotalAppSize: 1000 + 5000 + 2000 gives 8000. The
     * answer comes on another thread, so this waits for it (at most a second). Every exception is
     * caught here, so callers never see the declared one.
     */
    private void queryPkgCacheSize(final Context context, final AppInfo info) throws Exception {

        try {
            String strGetPackageSizeInfo = "getPackageSizeInfo";
            PackageManager pm = context.getPackageManager();
            Method mGetPackageSizeInfo = pm.getClass()
                    .getMethod(strGetPackageSizeInfo, String.class, IPackageStatsObserver.class);
            final CountDownLatch answered = new CountDownLatch(1);
            mGetPackageSizeInfo.invoke(pm, info.getPackageName(), new IPackageStatsObserver.Stub() {

                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                        throws RemoteException {

                    info.setCacheSize(pStats.cacheSize);
                    info.setCodeSize(pStats.codeSize);
                    info.setDataSize(pStats.dataSize);

                    info.setSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);

                    mTotalAppSize = mTotalAppSize + info.getSize();
                    answered.countDown();
                }
            });
            // await returns false after the timeout rather than failing. An answer that arrives
            // later still sets info and adds to mTotalAppSize after this method has returned.
            answered.await(1, TimeUnit.SECONDS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * obtainMessage takes a Message from the shared pool. what carries the progress code, and obj
     * carries the item name or a boxed Long size.
     */
    private void sendMessage(Handler mHandler, int flag, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = flag;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * Nothing here resets the flag, so after setStop(true) the scans keep returning early until
     * setStop(false) is called.
     */
    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    public long getTotalProcessSize() {
        return mTotalProcessSize;
    }

    /**
     * Setting 0 makes the next getProcessMemory rescan even when mMemoryList still has entries.
     */
    public void setTotalProcessSize(long mTotalProcessMemorySize) {
        this.mTotalProcessSize = mTotalProcessMemorySize;
    }

    public long getTotalCacheSize() {
        return mTotalCacheSize;
    }

    public void setTotalCacheSize(long mTotalCacheSize) {
        this.mTotalCacheSize = mTotalCacheSize;
    }

    public long getTotalAppSize() {
        return mTotalAppSize;
    }

    /**
     * Setting 0 makes getAllAppSize recount, and because getAPPInternalCache needs this total to
     * be positive, it forces that rescan too.
     */
    public void setTotalAppSize(long mTotalAppSize) {
        this.mTotalAppSize = mTotalAppSize;
    }

    public long getTotalObsoluateAPKSize() {
        return mTotalObsoluateAPKSize;
    }

    public void setTotalObsoluateAPKSize(long mTotalObsoluateAPKSize) {
        this.mTotalObsoluateAPKSize = mTotalObsoluateAPKSize;
    }

}
