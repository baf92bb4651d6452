/*
 * Builds a list of running non-system apps, leaving out the game's own package, and returns it as
 * one string; it also reads asset files into byte arrays. getRunningTask picks the process source
 * by Android version: ActivityManager below API 21, ProcessManager from 21 on. It then narrows the
 * list to apps that also have a launcher activity and joins the name/package pairs. GTaskBean
 * carries each entry between these steps. loadAB reads through a static AssetManager, so
 * initAssetManager must be called with an activity before any asset is loaded.
 */
package com.tencent.cldts.gameguard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GameGuard {

    private  final static  String LOGTAG="光荣使命";
    private  final static  String PACKAGENAME="com.tencent.cldts";
    /**
     * API 21 threshold: devices below it use getAppTask_4SDK, all others use getAppTask_5SDK.
     */
    private  final static  int SDKVERSION = Build.VERSION_CODES.LOLLIPOP;

    /**
     * Maps each running process to a GTaskBean. A process is kept only when its name resolves as
     * an installed package and that package lacks FLAG_SYSTEM. Beans for system apps are built but
     * dropped by the continue, and the game's own process is skipped.
     */
    public static List<GTaskBean> getAppTask_4SDK(Activity currentActivity) {
        List<GTaskBean> taskinfos = new ArrayList<GTaskBean>();
        ActivityManager mActivityManager = (ActivityManager) currentActivity.getSystemService(currentActivity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runList = mActivityManager.getRunningAppProcesses();
        Log.d(LOGTAG, "getAppTask_4SDK1: " + runList.size());
        for (ActivityManager.RunningAppProcessInfo mAppProcess : runList) {
            GameGuard.GTaskBean taskbean = new GameGuard.GTaskBean();
            String processName = mAppProcess.processName;

            if (processName.equals(PACKAGENAME)) {
                continue;
            }
            taskbean.PackageName = processName;

            PackageInfo p = null;
            try {
                p = currentActivity.getPackageManager().getPackageInfo(processName, 0);
            } catch (Throwable e) {
                Log.e(LOGTAG, "getAppTask_4SDK:系统内核进程没有名字==>" + (e.getLocalizedMessage()));
            }
            if (p != null) {
                taskbean.Name = (currentActivity.getPackageManager().getApplicationLabel(p.applicationInfo)).toString();

                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    taskbean.IsUser = false;
                    continue;
                }
                // 非系统应用
                taskbean.IsUser = true;
                if (taskinfos!=null){
                    taskinfos.add(taskbean);
                }
            }
        }
        Log.d(LOGTAG, "getAppTask_4SDK2: " + taskinfos.size());
        return taskinfos;
    }

    /**
     * Filters the same way as getAppTask_4SDK, but the processes come from
     * ProcessManager.getRunningApps, and each process's package name, not its process name, is
     * compared and looked up.
     */
    public static List<GameGuard.GTaskBean> getAppTask_5SDK(Activity currentActivity) {
        List<ProcessManager.Process> processInfos = ProcessManager.getRunningApps();
        List<GTaskBean> taskinfos = new ArrayList<GameGuard.GTaskBean>();
        Log.d(LOGTAG, "getAppTask_5SDK1: " + processInfos.size());
        for (ProcessManager.Process processInfo : processInfos) {
            GameGuard.GTaskBean taskbean = new GameGuard.GTaskBean();
            String processName = processInfo.getPackageName();
            if (processName.equals(PACKAGENAME)){
                continue;
            }
            taskbean.PackageName = processName;

            PackageInfo p = null;
            try {
                p = currentActivity.getPackageManager().getPackageInfo(processName, 0);
            } catch (Throwable e) {
                Log.e(LOGTAG, "getAppTask_5SDK系统内核进程没有名字==>" + (e.getLocalizedMessage()));
            }

            if (p != null) {
                taskbean.Name = (currentActivity.getPackageManager().getApplicationLabel(p.applicationInfo)).toString();

                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    taskbean.IsUser = false;
                    continue;
                }
                // 非系统应用
                taskbean.IsUser = true;
                if (taskinfos!=null){
                    taskinfos.add(taskbean);
                }

            }
        }

        Log.d(LOGTAG, "getAppTask_5SDK2: " + taskinfos.size());

        return taskinfos;
    }

    /**
     * isUser is never read. The version-specific list is replaced by one built from launcher
     * activities of non-system apps whose package appears in that list. In the new list, each name
     * comes from the activity's label.
     */
    public static String getRunningTask(Activity currentActivity,boolean isUser) {
        List<GameGuard.GTaskBean> taskinfos = null;
        if (Build.VERSION.SDK_INT < SDKVERSION) {
            taskinfos = getAppTask_4SDK(currentActivity);
            Log.d(LOGTAG, "当前android系统是小于21=>" + taskinfos.toString());
        } else {
            taskinfos = getAppTask_5SDK(currentActivity);
            Log.d(LOGTAG, "当前android系统是不小于21=>" + taskinfos.toString());
        }



        try{
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setAction(Intent.ACTION_MAIN);
            List<ResolveInfo> resolveinfos = currentActivity.getPackageManager().queryIntentActivities(mainIntent, 0);
            // If no launcher activity resolves, or the query throws, the process-based list is
            // returned unchanged, because taskinfos is only reassigned after the loop finishes.
            if (resolveinfos.size()>0){
                List<GTaskBean> newtaskinfos = new ArrayList<GTaskBean>();

                for (int i = 0; i < resolveinfos.size(); i++)
                {
                    ResolveInfo ri = resolveinfos.get(i);


                    if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    // 非系统应用

                    for (final GTaskBean taskbean : taskinfos){
                        if (taskbean.PackageName.equals(ri.activityInfo.applicationInfo.packageName)){
                            GameGuard.GTaskBean newtaskbean = new GameGuard.GTaskBean();
                            newtaskbean.Name  = ri.loadLabel(currentActivity.getPackageManager()).toString();
                            newtaskbean.PackageName = ri.activityInfo.applicationInfo.packageName;
                            newtaskbean.IsUser = true;

                            newtaskinfos.add(newtaskbean);
                        }
                    }
                }

                taskinfos = newtaskinfos;
            }

        }
        catch(Exception e)
        {
            Log.e(LOGTAG, "系统内核进程没有名字==>" + (e.getLocalizedMessage()));
        }


        String strRetApp = "";
        // Entries (Maps, a.maps) and (Chat, b.chat) give "Maps,a.maps:Chat,b.chat"; an empty list
        // gives an empty string.
        if (taskinfos != null) {
            int runappcount = 0;
            StringBuilder stringBuilder = new StringBuilder();
            for (GTaskBean runapp : taskinfos) {
                if (runappcount != 0) {
                    stringBuilder.append(":");
                }
                stringBuilder.append(runapp.Name).append(",").append(runapp.PackageName);
                runappcount++;
            }
            strRetApp = stringBuilder.toString();
        }
        return strRetApp;
    }

    /**
     * Describes one running app: its display label, its package name, and whether it is a
     * non-system app. Only beans with IsUser true reach a returned list.
     */
    public static class GTaskBean {
        public String Name = "";
        public String PackageName = "";
        public boolean IsUser = false;


        public GTaskBean() {

        }
    }
    /**
     * Copies the stream in 1 KB chunks. On an IOException it logs and returns the bytes read
     * before the failure. ByteArrayOutputStream.close has no effect, so toByteArray still works
     * after it.
     */
    private static byte[] readAllbytes(InputStream inputStream){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf =new byte[1024];
        int len;
        try{
            while ((len = inputStream.read(buf))!= -1){
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        }catch (IOException e){
            Log.e(LOGTAG, e.getMessage());
        }
        return outputStream.toByteArray();
    }

    /**
     * Shared by every loadAB call and set by initAssetManager; each later call replaces it with
     * the new activity's assets.
     */
    private static AssetManager assetManager;


    /**
     * initAssetManager must have run first, since assetManager is only set there. An asset that
     * can't be opened gives an empty array.
     */
    public static byte[] loadAB(String path){
        InputStream inputStream = null;
        try{
            inputStream =  assetManager.open(path);
        }catch (IOException e){
            Log.e(LOGTAG, e.getMessage());
            return new byte[0];
        }
        // readAllbytes consumes the stream and closes it when reading succeeds.
        return readAllbytes(inputStream);
    }
    public static void initAssetManager(Activity currentActivity){
        assetManager = currentActivity.getAssets();
    }



}
