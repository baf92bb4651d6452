/*
 * Checks GameGuard.getRunningTask and loadAB on Robolectric. setUp installs three packages with
 * launcher entries, one flagged as a system app. The tests make some of them appear to run, either
 * as real host processes read from /proc or, with SDK_INT forced to 19, through the shadowed
 * ActivityManager. In both cases the expected result is "label,package" for the one running
 * non-system app other than com.tencent.cldts.
 */
package com.tencent.cldts.gameguard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameGuardTest {

    private Activity activity;
    /**
     * Kept so tearDown can destroy them even when an assertion fails.
     */
    private final List<Process> processes = new ArrayList<Process>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Game is a user app, Settings has the system flag, and Idle never runs, so it must never
        // appear.
        install("com.example.game", "Game", 0);
        install("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.idle", "Idle", 0);
    }

    @After
    public void tearDown() {
        for (Process process : processes) {
            process.destroy();
        }
    }

    /** Installs a package with a launcher activity labelled label. */
    private void install(String packageName, String label, int flags) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        // The label becomes the first part of the expected "Game,com.example.game".
        app.nonLocalizedLabel = label;
        app.flags = flags;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.installPackage(info);

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = app;
        launcher.nonLocalizedLabel = label;
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** Starts a host process named name, as an app's process is named by its package. */
    private void run(String name) throws Exception {
        // exec -a sets argv[0] to name, so /proc/PID/cmdline starts with it and ProcessManager
        // reads it as the process name; sleep 30 keeps the process alive through the test, and
        // bash must be on the host.
        processes.add(new ProcessBuilder("bash", "-c", "exec -a " + name + " sleep 30").start());
    }

    @Test
    public void runningUserAppsComeFromProcFromApi21() throws Exception {
        // Nothing installed runs yet, so the result is empty.
        assertEquals("", GameGuard.getRunningTask(activity, true));
        // ":push" is cut off by getPackageName, so this counts as com.example.game; settings is a
        // system app and com.tencent.cldts is this app.
        run("com.example.game:push");
        run("com.example.settings");
        run("com.tencent.cldts");
        // Gives the processes time to exec, so their cmdline already holds the new name.
        Thread.sleep(500);
        assertEquals("Game,com.example.game", GameGuard.getRunningTask(activity, true));
        // Running the main process as well must not list the app twice, because ProcessManager
        // keeps one entry per package.
        run("com.example.game");
        Thread.sleep(500);
        assertEquals("Game,com.example.game", GameGuard.getRunningTask(activity, true));
    }

    @Test
    public void runningUserAppsComeFromActivityManagerBelowApi21() {
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (String name : Arrays.asList("com.example.game", "com.example.settings", "com.tencent.cldts", "com.example.game:push")) {
            running.add(new ActivityManager.RunningAppProcessInfo(name, 1, null));
        }
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final, so it is set by reflection and restored in finally for later
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            // The same four names as the /proc test, here supplied by the shadowed
            // ActivityManager.
            shadowOf((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(running);
            assertEquals("Game,com.example.game", GameGuard.getRunningTask(activity, true));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void loadABGivesTheAssetsBytes() throws Exception {
        GameGuard.initAssetManager(activity);
        // Compares with the file in src/main/assets; a missing asset must give an empty array.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/placeholder.ab")), GameGuard.loadAB("placeholder.ab"));
        assertEquals(0, GameGuard.loadAB("missing.ab").length);
    }
}
