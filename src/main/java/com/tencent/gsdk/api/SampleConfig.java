package com.tencent.gsdk.api;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What is sampled and how often, with the samplers. A flag above 0 turns its sampling on; the
 * periods are in milliseconds. The flow samplers give TrafficStats' answer, -1 where the device
 * does not count.
 */
final class SampleConfig {
    String socketHost;
    int socketPort;
    int socketSampling = 1;
    int basicSampling = 1;
    int extendedSampling = 1;
    long socketPeriod = 2000;
    long l1Period = 5000;
    long l2Period = 30000;

    /** CPU ticks at the previous sample: this process's, the system's busy and all. */
    private static long lastProcessTicks, lastProcessTotal, lastBusyTicks, lastTotalTicks;

    SampleConfig(String socketHost, int socketPort) {
        this.socketHost = socketHost;
        this.socketPort = socketPort;
    }

    /** This process's share of all CPU time since the previous sample, in percent. */
    static synchronized int sampleProcessLoad(Context context) {
        long process = processTicks();
        long total = systemTicks()[1];
        int load = percent(process - lastProcessTicks, total - lastProcessTotal);
        lastProcessTicks = process;
        lastProcessTotal = total;
        return load;
    }

    /** The system's busy share of all CPU time since the previous sample, in percent. */
    static synchronized int sampleSystemLoad(Context context) {
        long[] ticks = systemTicks();
        int load = percent(ticks[0] - lastBusyTicks, ticks[1] - lastTotalTicks);
        lastBusyTicks = ticks[0];
        lastTotalTicks = ticks[1];
        return load;
    }

    static long sampleRxFlow() {
        return TrafficStats.getUidRxBytes(Process.myUid());
    }

    static long sampleTxFlow() {
        return TrafficStats.getUidTxBytes(Process.myUid());
    }

    static long sampleTotalRxFlow() {
        return TrafficStats.getTotalRxBytes();
    }

    static long sampleTotalTxFlow() {
        return TrafficStats.getTotalTxBytes();
    }

    /** This app's bytes both ways, -1 where either is not counted. */
    static long sampleAppFlow() {
        long rx = sampleRxFlow();
        long tx = sampleTxFlow();
        return rx < 0 || tx < 0 ? -1 : rx + tx;
    }

    private static int percent(long part, long whole) {
        return whole > 0 ? (int) (100 * part / whole) : 0;
    }

    /** utime + stime of this process, from /proc/self/stat (fields 14 and 15). */
    private static long processTicks() {
        String stat = readLine("/proc/self/stat");
        // The name in parentheses may hold spaces; the fields after it start at field 3.
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        return fields.length > 12 ? Long.parseLong(fields[11]) + Long.parseLong(fields[12]) : 0;
    }

    /** {busy, all} CPU ticks of the system, from the first line of /proc/stat. */
    private static long[] systemTicks() {
        String[] fields = readLine("/proc/stat").trim().split("\\s+");
        long all = 0;
        for (int i = 1; i < fields.length; i++) {
            all += Long.parseLong(fields[i]);
        }
        // Field 4 is idle and field 5 iowait.
        long idle = fields.length > 5 ? Long.parseLong(fields[4]) + Long.parseLong(fields[5]) : all;
        return new long[]{all - idle, all};
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null ? line : "";
        } catch (IOException e) {
            return "";
        }
    }
}
