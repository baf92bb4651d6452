import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: it does Unity's part and no more. It launches the manifest's launcher activity,
 * makes the calls of a calls file (-Dcalls=FILE, calls.txt by default) by reflection, as C#'s
 * AndroidJavaClass and AndroidJavaObject do, and prints each return value; the Unity stand-in
 * prints each UnitySendMessage. At the end it stops the activity as a player leaving the game.
 * A calls file has one call a line: class, method, then the arguments, split at white space; the
 * word "activity" passes the current activity. "sleep MS" lets the game run. '#' starts a comment.
 * Run it with: mvn test -Dtest=UnityGame
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGame {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("sleep")) {
                play(Long.parseLong(words[1]));
            } else {
                System.out.println("= " + show(call(words)));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("> the player leaves the game");
        game.pause().stop();
        play(2000);
        // What the timers sampled, as GSDK keeps it.
        for (Field field : Class.forName("com.tencent.gsdk.api.GSDKSystem").getDeclaredFields()) {
            if (field.getType() == List.class) {
                field.setAccessible(true);
                System.out.println("GSDK " + field.getName() + " = " + field.get(null));
            }
        }
        game.destroy();
    }

    private static void play(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object call(String[] words) throws Exception {
        Class<?> type = Class.forName(words[0]);
        for (Method method : type.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.getName().equals(words[1]) || params.length != words.length - 2) {
                continue;
            }
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = argument(params[i], words[i + 2]);
            }
            method.setAccessible(true);
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            return method.invoke(isStatic ? null : type.getDeclaredConstructor().newInstance(), args);
        }
        throw new NoSuchMethodException(words[0] + "." + words[1] + " with " + (words.length - 2) + " arguments");
    }

    private static Object argument(Class<?> type, String word) {
        if (Activity.class.isAssignableFrom(type) && word.equals("activity")) {
            return UnityPlayer.currentActivity;
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        if (type == int.class) {
            return Integer.parseInt(word);
        }
        return word;
    }

    private static String show(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }
}
