/*
 * Keeps the SDK's state in static fields and drives the timers that fill them. init builds an
 * instance and starts a looper thread for MainHandler. It registers lifecycle callbacks, creates
 * the sample lists, then posts codes 2 and 3 with one SampleConfig. The handler's calls reschedule
 * socket probes on one timer and two stats tasks on another, and each reschedule cancels the task
 * it replaces. A report runs on its own thread, and platformReportSuspended stays true until code
 * 0 comes back. Code 7 stops all three tasks and empties the lists.
 */
package com.tencent.gsdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.gsdk.log.GSDKLogger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 网络质量采集：UDP 探测到测速服务器的往返时延，按周期采样进程与系统负载和流量，游戏的 activity
 * 停止时上报最近记录的平台状态。MainHandler runs the methods below on a looper of its own.
 */
public final class GSDKSystem {

    /**
     * Set in init from the application context, so it outlives the activity passed in.
     */
    static Context appContext;
    /**
     * Filled in call order by reportPlatformState(state, false); it is created in init, so
     * recording a state before init throws NullPointerException.
     */
    static List<Integer> platformStates;
    /**
     * False when init got a null or empty address.
     */
    static boolean platformReportEnabled;
    /**
     * Volatile because the caller's thread sets it and updateInfo clears it on the handler thread.
     */
    static volatile boolean platformReportSuspended;
    /**
     * Parsed into a new URL on every report; a null or bad address makes postReport return false.
     */
    private static String platformReportAddress;
    /**
     * The last init's instance; reportPlatformState with report true reads its handler, so init
     * must run first.
     */
    static GSDKSystem instance;

    static volatile int socketSequence;
    static volatile boolean socketReplied;
    static volatile long socketCostTime;
    /**
     * The tests expect one entry in socketAllTimes per probe, a reply whose first byte matches the
     * probe in socketReplyTimes, and a mismatched reply as 0 in socketLostTimes.
     */
    static List<Long> socketReplyTimes;
    static List<Long> socketLostTimes;
    static List<Long> socketAllTimes;

    /**
     * One sample is added per StatsTimerTask run.
     */
    static List<Integer> processLoadSamples;
    static List<Integer> systemLoadSamples;
    /**
     * Null while flow sampling is off; setFlowSampling replaces them with new empty lists, so
     * switching drops earlier flow samples.
     */
    static List<Long> rxFlowSamples;
    static List<Long> txFlowSamples;
    static List<Long> totalRxFlowSamples;
    static List<Long> totalTxFlowSamples;
    static List<Long> appFlowSamples;

    /**
     * Set in init to a handler on the "gsdk-main" thread's looper.
     */
    MainHandler mainHandler;
    /** The config in force: its server is the one probed. */
    SampleConfig connectionContext;
    /**
     * Daemon timers, so they never keep the process alive; a Timer runs its tasks one at a time,
     * so probes never wait on stats, but the two stats tasks share a thread.
     */
    private final Timer socketTimer = new Timer("gsdk-socket", true);
    private final Timer statsTimer = new Timer("gsdk-stats", true);
    /**
     * The task currently scheduled for each kind, or null; refresh restarts only the non-null
     * ones.
     */
    private TimerTask socketTask;
    private TimerTask l1Task;
    private TimerTask l2Task;

    /**
     * 游戏启动时调用：probes socketHost:socketPort and samples load and flows on timers, and
     * reports platform states to reportAddress (an http URL; null or "" turns reporting off).
     */
    public static void init(Activity activity, String socketHost, int socketPort, String reportAddress) {
        // Built first so the handler and lifecycle listener can hold it; it becomes visible
        // through instance only after the lists exist.
        GSDKSystem gsdkSystem = new GSDKSystem();
        appContext = activity.getApplicationContext();
        // The thread must be started before getLooper, which waits for the thread to prepare its
        // looper.
        HandlerThread thread = new HandlerThread("gsdk-main");
        thread.start();
        gsdkSystem.mainHandler = new MainHandler(gsdkSystem, thread.getLooper());
        // The tests show that stopping the activity reports the latest recorded state unless it is
        // SwitchPlatform or reporting is off.
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleListener(gsdkSystem));

        // Each init makes new lists, so samples from an earlier init are not carried over.
        platformStates = new Vector<Integer>();
        socketReplyTimes = new Vector<Long>();
        socketLostTimes = new Vector<Long>();
        socketAllTimes = new Vector<Long>();
        processLoadSamples = new Vector<Integer>();
        systemLoadSamples = new Vector<Integer>();
        setFlowSampling(true);
        platformReportAddress = reportAddress;
        // TextUtils.isEmpty is true for both null and "", so either one turns reporting off.
        platformReportEnabled = !TextUtils.isEmpty(reportAddress);
        platformReportSuspended = false;
        instance = gsdkSystem;

        // One config object with the default periods of 2000, 5000 and 30000 ms goes with both
        // messages; after init the tests see probes and load samples begin.
        SampleConfig config = new SampleConfig(socketHost, socketPort);
        gsdkSystem.mainHandler.obtainMessage(2, config).sendToTarget();
        gsdkSystem.mainHandler.obtainMessage(3, config).sendToTarget();
    }

    /**
     * With report false, records the game's platform state. With report true, reports state off
     * the main thread; the outcome comes back to MainHandler as code 0.
     */
    public static void reportPlatformState(final int state, boolean report) {
        // Recording does no network work and leaves the suspension flag alone.
        if (!report) {
            platformStates.add(state);
            return;
        }
        // Set before the thread starts, so the flag is already true when this call returns.
        platformReportSuspended = true;
        // Read on the caller's thread; the report thread posts back to this handler even if a
        // later init replaces instance.
        final MainHandler handler = instance.mainHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlatformEvent event = new PlatformEvent();
                // For example, state 1 sends the body "platformState=1"; the call blocks this
                // thread for up to both timeouts.
                event.reportSuccess = postReport("platformState=" + state);
                // postReport turns any Exception into false, so a failed report still posts code 0
                // and ends the suspension.
                handler.obtainMessage(0, event).sendToTarget();
            }
        }, "gsdk-report").start();
    }

    /**
     * setDoOutput(true) makes HttpURLConnection send a POST; each of the two timeouts is 3 s.
     */
    private static boolean postReport(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(platformReportAddress).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // getResponseCode sends the request and waits for the status line.
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 200 counts, so a 204 is treated as a failure.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            GSDKLogger.warn("platform report error:" + e.getMessage());
            return false;
        }
    }

    /** Code 0: a report has ended, so the next may go. */
    final void updateInfo(boolean reportSuccess) {
        // Cleared whether or not the report succeeded, so the next report may start.
        platformReportSuspended = false;
        if (!reportSuccess) {
            GSDKLogger.warn("platform report failed");
        }
    }

    /** Code 1: probing follows the game's connection to its new server. */
    final void handleConnectionEvent(SampleConfig config, ConnectionEvent event) {
        // Changes the config object in place, then builds a new probe task from it.
        config.socketHost = event.host;
        config.socketPort = event.port;
        onSocketTimeChange(config);
    }

    final void onSocketTimeChange(SampleConfig config) {
        // Remembered so refresh can rebuild tasks; it is the last config given to any of the
        // three.
        connectionContext = config;
        // A new task each time, because a TimerTask cannot be scheduled twice.
        socketTask = reschedule(socketTimer, socketTask, new SocketTimeTask(config), config.socketPeriod);
    }

    final void L1SampleTimeChange(SampleConfig config) {
        connectionContext = config;
        // The L1 and L2 tasks are both StatsTimerTask on statsTimer and differ only in period
        // (5000 and 30000 ms by default).
        l1Task = reschedule(statsTimer, l1Task, new StatsTimerTask(config), config.l1Period);
    }

    final void L2SampleTimeChange(SampleConfig config) {
        connectionContext = config;
        l2Task = reschedule(statsTimer, l2Task, new StatsTimerTask(config), config.l2Period);
    }

    /** Code 5: the running timers start again from the config in force. */
    final void refresh() {
        // After onClearResource these are null, so refresh starts nothing again.
        if (socketTask != null) {
            onSocketTimeChange(connectionContext);
        }
        if (l1Task != null) {
            L1SampleTimeChange(connectionContext);
        }
        if (l2Task != null) {
            L2SampleTimeChange(connectionContext);
        }
    }

    final void onFlowChange(FlowEvent event) {
        setFlowSampling(event.enabled);
    }

    /** Code 7: ends a round; the timers stop and the samples are dropped. */
    final void onClearResource(StatEvent event) {
        // Rescheduling with a null task cancels the old one and stores null.
        socketTask = reschedule(socketTimer, socketTask, null, 0);
        l1Task = reschedule(statsTimer, l1Task, null, 0);
        l2Task = reschedule(statsTimer, l2Task, null, 0);
        for (List<?> samples : new List<?>[]{socketReplyTimes, socketLostTimes, socketAllTimes, processLoadSamples,
                systemLoadSamples, rxFlowSamples, txFlowSamples, totalRxFlowSamples, totalTxFlowSamples, appFlowSamples}) {
            // The flow lists are null while flow sampling is off.
            if (samples != null) {
                samples.clear();
            }
        }
    }

    /** Cancels old and runs task, if any, now and then every period ms. */
    private static TimerTask reschedule(Timer timer, TimerTask old, TimerTask task, long period) {
        // cancel stops later runs; a run already in progress finishes.
        if (old != null) {
            old.cancel();
        }
        if (task != null) {
            // Runs at once, then with fixed delay; Timer.schedule throws IllegalArgumentException
            // for a period of 0 or less.
            timer.schedule(task, 0, period);
        }
        return task;
    }

    /** Flow lists exist, new, while flows are sampled and are null otherwise. */
    private static void setFlowSampling(boolean enabled) {
        // Turning sampling on again always starts from empty lists.
        rxFlowSamples = enabled ? new Vector<Long>() : null;
        txFlowSamples = enabled ? new Vector<Long>() : null;
        totalRxFlowSamples = enabled ? new Vector<Long>() : null;
        totalTxFlowSamples = enabled ? new Vector<Long>() : null;
        appFlowSamples = enabled ? new Vector<Long>() : null;
    }
}
