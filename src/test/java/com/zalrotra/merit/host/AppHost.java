package com.zalrotra.merit.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app outside a test, the way its users start it: Robolectric hosts the launcher
 * activity from the manifest; the host prints what the screen shows and writes PNG screenshots.
 *
 * Run: mvn -q test-compile exec:exec@app            (screenshots go to target/screens/)
 *      mvn -q test-compile exec:exec@app -Dapp.commands="tap Team;shot after-tap"
 *      scripts/run-app.sh   (plain java; reads commands from stdin too, one a line)
 * Commands: dump | shot [name] | tap <text or id-name> | back | idle <ms> | quit
 * Not named *Test, so surefire does not run it.
 */
public final class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        private Activity current;
        private int shots;

        @Test
        public void run() throws Exception {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch == null) {
                throw new IllegalStateException("no launcher activity in the manifest of " + pkg);
            }
            String cls = launch.getComponent().getClassName();
            System.out.println("== app " + pkg + ", application " + RuntimeEnvironment.getApplication().getClass().getName()
                    + ", launcher " + cls + ", targetSdk " + RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
                    + ", running SDK " + android.os.Build.VERSION.SDK_INT);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(cls);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch).setup();
            current = controller.get();
            settle(500);
            dump();
            shot("launch");

            // commands: first those of -Dapp.commands="tap Team;shot after", then stdin until end or quit
            boolean quit = false;
            for (String c : System.getProperty("app.commands", "").split(";")) {
                if (!quit) quit = command(c);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while (!quit && (line = in.readLine()) != null) {
                quit = command(line);
            }
            controller.pause().stop().destroy();
        }

        /** Runs one command; true for quit. */
        private boolean command(String line) throws Exception {
            line = line.trim();
            if (line.isEmpty()) return false;
            String[] p = line.split("\\s+", 2);
            String arg = p.length > 1 ? p[1] : "";
            switch (p[0]) {
                case "dump": dump(); break;
                case "shot": shot(arg.isEmpty() ? "shot" : arg); break;
                case "tap": tap(arg); break;
                case "back": current.onBackPressed(); settle(300); dump(); break;
                case "idle": settle(arg.isEmpty() ? 500 : Long.parseLong(arg)); break;
                case "quit": return true;
                default: System.out.println("?? " + line);
            }
            return false;
        }

        /** Lets background work (Rx io(), Glide, network) post back to the main looper. */
        private void settle(long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }

        private void dump() {
            System.out.println("== screen of " + current.getClass().getSimpleName()
                    + " (title: " + current.getTitle() + ")");
            dump(current.getWindow().getDecorView(), "  ");
        }

        private void dump(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) return;
            StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                    sb.append(" #0x").append(Integer.toHexString(v.getId()));
                }
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(" \"").append(((TextView) v).getText()).append('"');
            }
            sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
              .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
            System.out.println(sb);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
            }
        }

        private void shot(String name) throws Exception {
            View root = current.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File dir = new File(System.getProperty("app.screens", "target/screens"));
            dir.mkdirs();
            File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
            try (OutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + f.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        }

        private void tap(String what) throws InterruptedException {
            View v = find(current.getWindow().getDecorView(), what);
            if (v == null) {
                System.out.println("?? no view " + what);
                return;
            }
            View clickable = v;
            while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            System.out.println("== tap " + what + " -> " + (clickable == null ? v : clickable).performClick());
            settle(300);
            Intent started = shadowOf(current).getNextStartedActivity();
            if (started != null) {
                System.out.println("== started " + started);
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                    current = Robolectric.buildActivity(c, started).setup().get();
                    settle(300);
                } catch (ClassNotFoundException e) {
                    System.out.println("?? " + e);
                }
            }
            dump();
        }

        private View find(View v, String what) {
            if (v.getVisibility() != View.VISIBLE) return null;
            if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) return v;
            if (v.getId() != View.NO_ID) {
                try {
                    if (what.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
                } catch (RuntimeException ignored) {
                    // id without a name
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View r = find(g.getChildAt(i), what);
                    if (r != null) return r;
                }
            }
            return null;
        }
    }
}
