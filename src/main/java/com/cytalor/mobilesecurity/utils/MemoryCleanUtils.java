/*
 * Builds a list of running processes outside this app and the system, each with its memory use,
 * and kills the background processes of a given list. Both methods post each step's name and byte
 * count to a Handler as progress, using a pair of message codes the caller passes in.
 */
package com.cytalor.mobilesecurity.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug.MemoryInfo;
import android.os.Handler;
import android.os.Message;

import com.cytalor.mobilesecurity.bean.CleanUpInfo;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanUtils {

    /**
     * Returns one CleanUpInfo per running process, skipping this app's own process, the process
     * named "system" and any whose name starts with "com.android". Each kept entry starts checked.
     */
    public static ArrayList<CleanUpInfo> getMemoryCleanList(Context context, Handler mHandler, int ID_SIZE, int ID_NAME) {
        ArrayList<CleanUpInfo> mCleanUpList = new ArrayList<CleanUpInfo>();
        ActivityManager mManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> mRunningAppList = mManager
                .getRunningAppProcesses();
        for (int i = 0; i < mRunningAppList.size(); i++) {
            ActivityManager.RunningAppProcessInfo runningApp = mRunningAppList.get(i);
            String mProcessName = runningApp.processName;
            // Only the first package of the process is recorded, and cleanMemory later kills by
            // this package name.
            String mPackagesName = runningApp.pkgList[0];
            int pid = runningApp.pid;
            int[] pids = new int[] {
                    pid
            };
            MemoryInfo[] mMemInfo = mManager.getProcessMemoryInfo(pids);

            if (mProcessName.equals(context.getPackageName())
                    || mProcessName.equals("system")
                    || mProcessName.startsWith("com.android")) {
                continue;
            }

            CleanUpInfo mCleanUpInfo = new CleanUpInfo();
            mCleanUpInfo.setPackagename(mPackagesName);
            mCleanUpInfo.setProcessname(mProcessName);
            mCleanUpInfo.setIscheck(true);

            long used = 0;
            if (mMemInfo != null) {
                MemoryInfo memInfo = mMemInfo[0];
                // getTotalPss is in kilobytes, so multiplying by 1024L gives bytes: 2048 kB
                // becomes 2097152. The L keeps the product in long arithmetic.
                used = memInfo.getTotalPss() * 1024L;
            }

            mCleanUpInfo.setUsed(used);

            mCleanUpList.add(mCleanUpInfo);

            // For each kept process the size message is posted before the name message, and used
            // is boxed to a Long in obj.
            Message mMessage = mHandler.obtainMessage();
            mMessage.what = ID_SIZE;
            mMessage.obj = used;
            mHandler.sendMessage(mMessage);

            mMessage = mHandler.obtainMessage();
            mMessage.what = ID_NAME;
            mMessage.obj = mProcessName;
            mHandler.sendMessage(mMessage);
        }
        return mCleanUpList;
    }

    /**
     * Kills the background processes of every entry's package and empties mCleanUpList as it goes,
     * so the caller's list is changed.
     */
    public static void cleanMemory(Context context, List<CleanUpInfo> mCleanUpList,
            Handler mHandler, int ID_SIZE, int ID_NAME) {
        int size = mCleanUpList.size();

        ActivityManager mManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        int i = 0;

        // i never changes: each pass handles index 0 and removes it. With three entries, the
        // first, second and third are taken in turn until size reaches 0.
        while (size > 0) {
            CleanUpInfo mCleanUpInfo = mCleanUpList.get(i);
            mManager.killBackgroundProcesses(mCleanUpInfo.getPackagename());

            // Here the package name is posted before the size, the reverse of the order in
            // getMemoryCleanList.
            Message msg = mHandler.obtainMessage();
            msg.what = ID_NAME;
            msg.obj = mCleanUpInfo.getPackagename();
            mHandler.sendMessage(msg);

            msg = mHandler.obtainMessage();
            msg.what = ID_SIZE;
            msg.obj = mCleanUpInfo.getUsed();
            mHandler.sendMessage(msg);

            mCleanUpList.remove(i);
            size--;
        }
    }
}
