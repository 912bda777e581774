package com.ralrilor.app.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;

/**
 * The start (README), not a test: runs the app from its launcher intent, follows the activities
 * it starts, prints each screen (PNG in target/start/). -Dstart.tap=ids tapped when a screen
 * waits (tv_open,tv_enter); -Dstart.deny=true refuses permissions; -Dstart.launches=N; -Dstart.hops=N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts each stand-in server of stubs/ with a static start(), on loopback. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Walks the stubs/ sources and starts, by reflection, each one that mentions ServerSocket
        // or HttpServer and declares " start()". Its class name is its path below stubs/ with dots
        // for slashes, so the class must be on the test classpath. A stub that cannot be started
        // is printed and skipped.
        try (Stream<Path> files = Files.walk(Paths.get("stubs"))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                String src = new String(Files.readAllBytes(f), "UTF-8");
                if (!(src.contains("ServerSocket") || src.contains("HttpServer")) || !src.contains(" start()")) continue;
                String name = Paths.get("stubs").relativize(f).toString().replace('/', '.').replaceAll("\\.java$", "");
                try {
                    System.out.println("stand-in " + name + " at " + Class.forName(name).getMethod("start").invoke(null));
                } catch (Exception e) {
                    System.out.println("stand-in " + name + " not started: " + e);
                }
            }
        }
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        // Defaults: one launch and five hops per launch.
        for (int launch = 1; launch <= Integer.getInteger("start.launches", 1); launch++) {
            System.out.println("\n##### launch " + launch);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Each hop shows one screen and follows the activity it starts; a null intent ends the
            // launch.
            for (int n = 0; n < Integer.getInteger("start.hops", 5) && intent != null; n++) {
                intent = show(app, intent, launch + "-" + n);
            }
            // Drains and prints every service the launch started.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) System.out.println("service started: " + s.getComponent());
        }
    }

    private static Intent show(Application app, Intent intent, String n) {
        System.out.println("\n=== screen " + n + ": " + intent);
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            // targetActivity is set for an activity-alias and leads to the real class.
            String cls = info.targetActivity != null ? info.targetActivity : info.name;
            Activity activity = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest asked = null;
            Intent next = null;
            // Up to 8 taps per screen. Before each, up to 6 settle rounds run, each advancing 500
            // ms of looper time and sleeping 100 ms of real time.
            for (int step = 0; step < 8; step++) {
                for (int round = 0; round < 6; round++) {
                    settle();
                    ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
                    // Each new permission request is answered once; the same request object is not
                    // answered twice.
                    if (ask != null && ask != asked) {
                        asked = ask;
                        boolean deny = Boolean.getBoolean("start.deny");
                        System.out.println((deny ? "refused " : "granted ") + Arrays.toString(ask.requestedPermissions));
                        // Granting in the shadow app before delivering the result keeps
                        // checkSelfPermission in line with the result.
                        if (!deny) shadowOf(app).grantPermissions(ask.requestedPermissions);
                        int[] results = new int[ask.requestedPermissions.length];
                        Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
                    }
                    next = started(shadow);
                    if (next != null || activity.isFinishing()) break;
                }
                // A screen waits when it has neither started another activity nor begun finishing.
                boolean waits = next == null && !activity.isFinishing();
                // The first step is always printed; later steps are printed only while the screen
                // waits.
                if (step == 0 || waits) print(activity, cls, n + "-" + step);
                // Stops once the screen moves on or no tap view is shown.
                if (!waits || !tap(activity)) break;
            }
            if (activity.isFinishing()) System.out.println("(finishes)");
            // An intent without a component leaves the app; it is printed and the hop chain ends
            // with null.
            if (next == null || next.getComponent() != null) return next;
            System.out.println("leaves the app: " + next);
        } catch (Throwable e) {
            System.out.println("screen failed: " + e);
            for (Throwable c = e; c != null; c = c.getCause()) {
                System.out.println("  " + c + " " + Arrays.toString(Arrays.copyOf(c.getStackTrace(), 5)));
            }
        }
        return null;
    }

    private static void settle() throws InterruptedException {
        // idleFor moves the clock on so delayed posts run. The sleep gives background threads time
        // to post, and the last idle runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Past the permission screen (answered in show). */
    private static Intent started(ShadowActivity shadow) {
        Intent next = shadow.getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) next = shadow.getNextStartedActivity();
        return next;
    }

    /** Taps the first start.tap view shown, in the dialog on top first; false when none is shown. */
    private static boolean tap(Activity activity) {
        Dialog dialog = dialogOf(activity);
        View[] roots = dialog != null
                ? new View[]{dialog.getWindow().getDecorView(), activity.getWindow().getDecorView()}
                : new View[]{activity.getWindow().getDecorView()};
        // Ids are tried in the given order, and for each id the dialog comes before the activity.
        for (String id : System.getProperty("start.tap", "tv_open,tv_enter").split(",")) {
            // 0 when the app has no id by that name.
            int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            for (View root : roots) {
                View v = res == 0 ? null : root.findViewById(res);
                if (v != null && v.isShown()) {
                    System.out.println("tap #" + id);
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    /** The dialog this activity shows on top, or null. */
    private static Dialog dialogOf(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context c = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        while (c instanceof ContextWrapper && c != activity) c = ((ContextWrapper) c).getBaseContext();
        return c == activity ? dialog : null;
    }

    private static void print(Activity activity, String cls, String n) throws Exception {
        System.out.println("activity " + cls);
        View root = activity.getWindow().getDecorView();
        tree(root, "  ");
        Dialog dialog = dialogOf(activity);
        if (dialog != null) tree(dialog.getWindow().getDecorView(), "  dialog: ");
        // A root that has not been laid out has zero size, and then no PNG is written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            View top = dialog == null ? null : dialog.getWindow().getDecorView();
            if (top != null && top.getWidth() > 0) {
                // The dialog is drawn centred over the activity's image.
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            // For launch 1, hop 0, step 2 of MainActivity this gives 1-0-2-MainActivity.png.
            File png = new File("target/start/" + n + "-" + cls.substring(cls.lastIndexOf('.') + 1) + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png " + png.getAbsolutePath());
        }
    }

    private static void tree(View v, String indent) {
        // Invisible and gone views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // An id without a resource entry name throws, and the id is then left blank.
            id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tree(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
