package com.tencent.cldts.gameguard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists running processes from /proc, where from API 21 on ActivityManager shows only this app's
 * own.
 */
public class ProcessManager {

    /**
     * One Process per running package, from the numeric /proc folders whose cmdline names them;
     * kernel threads, whose cmdline is empty, and processes that end while being read are left out.
     */
    public static List<Process> getRunningApps() {
        List<Process> processes = new ArrayList<Process>();
        Set<String> packageNames = new HashSet<String>();
        File[] folders = new File("/proc").listFiles();
        if (folders == null) {
            return processes;
        }
        for (File folder : folders) {
            if (!folder.getName().matches("\\d+")) {
                continue;
            }
            try (FileInputStream in = new FileInputStream(new File(folder, "cmdline"))) {
                byte[] buffer = new byte[256];
                int length = in.read(buffer);
                String cmdline = length > 0 ? new String(buffer, 0, length) : "";
                int end = cmdline.indexOf('\0');
                String name = end < 0 ? cmdline : cmdline.substring(0, end);
                Process process = new Process(name);
                if (!name.isEmpty() && packageNames.add(process.getPackageName())) {
                    processes.add(process);
                }
            } catch (IOException e) {
                // The process ended or cannot be read.
            }
        }
        return processes;
    }

    public static class Process {
        private final String name;

        Process(String name) {
            this.name = name;
        }

        /** The process name up to any ':', since an app's extra processes are "package:suffix". */
        public String getPackageName() {
            int colon = name.indexOf(':');
            return colon < 0 ? name : name.substring(0, colon);
        }
    }
}
