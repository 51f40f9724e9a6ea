/*
 * Drives the real app by hand under Robolectric, outside the test suite. main runs Session.run as
 * a one-method JUnit request so the Robolectric runner builds the Android environment. run starts
 * the loopback server, launches the manifest's launcher activity, then runs commands, first from
 * the semicolon-separated app.commands property and then from stdin. A stack of
 * ActivityControllers, with a parallel stack of request codes, plays the system's back stack:
 * follow() turns the intents Robolectric recorded and the finishing flags into open and close
 * calls, and close hands results back. dump, shot, find and tap all work on the window roots that
 * roots() collects.
 */
package com.zalrotra.merit.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.zalrotra.merit.server.MeritServer;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app the way its users start it: the server replacement on loopback, then Robolectric hosts
 * the launcher activity from the manifest; the host prints what the screen shows and writes PNG screenshots.
 *
 * Run: mvn -q test-compile exec:exec@app -Dapp.commands="tap 登录;shot after"   (screenshots in target/screens/)
 *      scripts/run-app.sh   (plain java; reads commands from stdin too, one a line)
 * Commands: dump | shot [name] | tap <text or id-name>[@n] | type <id-name> <text> | pick <file> | patient <consultChatId> <text>
 *           | end <consultChatId> | hold <text or id-name>[@n] (long press) | push <chatType> | expire | offline | online
 *           | launch | back | idle <ms> | quit        (@n: the n-th match, top to bottom)
 * Not named *Test, so surefire does not run it.
 */
public final class AppHost {

    /**
     * Runs only the run method of Session. Each failure's trace goes to stderr, and the process
     * exits 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes View.draw paint real pixels for shot. The qualifiers fix the screen at
     * 360x640 dp at xhdpi, a 2x density, so screenshots are 720x1280 pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        /** The activities the user has opened, the top one last; each with the request code its opener gave. */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /**
         * Kept in step with stack: open pushes to both and close pops both, so the top code
         * belongs to the top activity. A code of -1 means the activity was not opened for a
         * result.
         */
        private final Deque<Integer> requestCodes = new ArrayDeque<>();
        private MeritServer server;
        /**
         * Numbers the screenshot files in the order they are taken, so the shot taken at start is
         * 01-launch.png.
         */
        private int shots;

        @Test
        public void run() throws Exception {
            // the user allows what the app asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.CAMERA);
            // The server origin goes into the merit.server property before launch(), so it is
            // already set when the first activity is created.
            server = new MeritServer().start();
            System.setProperty("merit.server", server.origin());
            System.out.println("== server " + server.origin());
            launch();
            shot("launch");

            // commands: first those of -Dapp.commands="tap 登录;shot after", then stdin until end or quit
            boolean quit = false;
            // An empty app.commands still splits into one empty string, which command() skips as
            // blank. Once quit is true, the remaining items are skipped and stdin is never read.
            for (String c : System.getProperty("app.commands", "").split(";")) {
                if (!quit) quit = command(c);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while (!quit && (line = in.readLine()) != null) {
                quit = command(line);
            }
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            // The server stops only after every activity left on the stack has been paused,
            // stopped and destroyed.
            server.shutdown();
        }

        private Activity current() {
            // peek() gives null on an empty stack. Paths that may have no activity, such as dump
            // and follow, test stack.isEmpty() before calling this.
            return stack.peek().get();
        }

        /** Runs one command; true for quit. */
        private boolean command(String line) throws Exception {
            // After trimming, blank and whitespace-only lines do nothing and count as not
            // quitting.
            line = line.trim();
            if (line.isEmpty()) return false;
            System.out.println("> " + line);
            // Splits at the first run of whitespace only. For example, "type et_name a b" gives
            // the command "type" and the argument "et_name a b", with the inner space kept.
            String[] p = line.split("\\s+", 2);
            String arg = p.length > 1 ? p[1] : "";
            switch (p[0]) {
                case "dump": dump(); break;
                case "shot": shot(arg.isEmpty() ? "shot" : arg); break;
                case "tap": tap(arg, false); break;
                case "hold": tap(arg, true); break;
                case "type": type(arg); break;
                case "pick": pick(arg); break;
                case "patient": {
                    String[] a = arg.split("\\s+", 2);
                    // The first word is parsed as the consult chat id and the rest is the message.
                    // Only settle and dump follow, not follow(), so an activity the app starts in
                    // reply is not opened here.
                    server.patientSays(Integer.parseInt(a[0]), a.length > 1 ? a[1] : "");
                    settle(800);
                    dump();
                    break;
                }
                case "end": server.endConsultation(Integer.parseInt(arg.trim())); settle(800); dump(); break;
                case "push": push(arg.trim()); break;
                case "expire": expire(); break;
                case "offline": network(false); break;
                case "online": network(true); break;
                case "launch": launch(); break;
                // After onBackPressed, settleAndShow runs follow(), which closes the activity if
                // it finished itself.
                case "back": current().onBackPressed(); settleAndShow(300); break;
                case "idle": settleAndShow(arg.isEmpty() ? 500 : Long.parseLong(arg)); break;
                case "quit": return true;
                // An unknown command is echoed with "??" and does not stop the session.
                default: System.out.println("?? " + line);
            }
            return false;
        }

        /** A tap on a push notification with that chatType: the push stand-in hands it to the app's handler. */
        private void push(String chatType) throws Exception {
            // The message map carries only the chatType key, so anything the handler reads besides
            // chatType is absent.
            PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverNotificationClick(Collections.singletonMap("chatType", chatType));
            System.out.println("== notification tapped, chatType " + chatType);
            settleAndShow(500);
        }

        /** The signed-in doctor signs in elsewhere: the server gives a new token, so the app's one has expired. */
        private void expire() {
            State s = server.state();
            // The token lookup and the token replacement happen under the State's monitor as one
            // step.
            synchronized (s) {
                // The token is the one the app saved in its preferences. No match, for example
                // before anyone has signed in, leaves the state unchanged.
                State.Doctor d = s.doctorByToken(SPUtils.getString("token", ""));
                if (d == null) {
                    System.out.println("?? no doctor is signed in");
                    return;
                }
                s.newToken(d);
                System.out.println("== the server forgot the tokens of doctor " + d.accountId);
            }
        }

        /** The device loses (or gets back) its network: connectivity says so and the server can't be reached. */
        private void network(boolean on) {
            ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // Going offline sets the active network to null, and going online sets a connected
            // Wi-Fi network. The server's reachability is switched as well, so both the app's
            // connectivity checks and its requests see the same change.
            shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
            server.reachable(on);
            System.out.println("== network " + (on ? "back" : "gone"));
        }

        /** Opens the launcher activity of the manifest, as a user opening the app. */
        private void launch() throws Exception {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // This returns null when the manifest declares no launcher activity, which is reported
            // as an error rather than opening nothing.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                throw new IllegalStateException("no launcher activity in the manifest of " + pkg);
            }
            System.out.println("== app " + pkg + ", launcher " + intent.getComponent().getClassName()
                    + ", targetSdk " + RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
            // The code -1 means the launcher activity was not opened for a result, so close()
            // sends it no result.
            open(intent, -1);
            settleAndShow(1000);
        }

        /** Lets the app work for ms, follows what it opened or closed, then prints the screen. */
        private void settleAndShow(long ms) throws Exception {
            // The order matters: settle lets background results reach the main looper, follow
            // opens or closes what they caused, and dump prints the screen that results.
            settle(ms);
            follow();
            dump();
        }

        /** Lets background work (Rx io(), Glide, network) post back to the main looper. */
        private void settle(long ms) throws InterruptedException {
            // The main looper is idled about every 20 ms until the deadline, so 300 ms gives
            // roughly 15 passes. It runs at least once, and a final idle runs anything posted
            // during the last sleep.
            long end = System.currentTimeMillis() + ms;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Opens what the app started and closes what it finished, until the screen is stable. */
        private void follow() throws Exception {
            // Each pass handles at most one started intent and closes every finishing activity,
            // then settles 300 ms so the new top can post its own work. The loop ends on the first
            // pass that neither opens nor closes anything.
            for (boolean changed = true; changed; ) {
                changed = false;
                // The toast is printed once and then reset, so later passes and commands do not
                // print it again.
                String toast = ShadowToast.getTextOfLatestToast();
                if (toast != null) {
                    System.out.println("== toast " + toast);
                    ShadowToast.reset();
                }
                // Taking the next started intent consumes it. The current activity's for-result
                // record supplies the request code, and the code stays -1 when the intent was not
                // for a result.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) {
                    int code = -1;
                    if (!stack.isEmpty()) {
                        ShadowActivity.IntentForResult r = shadowOf(current()).getNextStartedActivityForResult();
                        if (r != null) code = r.requestCode;
                    }
                    // An intent with no component but a request code asks another app, such as a
                    // gallery or camera; its code waits in pendingPick. An intent with no
                    // component and no code is printed nowhere and dropped.
                    if (started.getComponent() == null && code >= 0) {
                        System.out.println("== the app asks the device for " + started + " (answer with: pick <file>)");
                        pendingPick = code;
                    } else if (started.getComponent() != null) {
                        open(started, code);
                        changed = true;
                    }
                }
                // Closes from the top down while the top is finishing, so a screen that finished
                // itself and its opener closes both.
                while (!stack.isEmpty() && current().isFinishing()) {
                    close();
                    changed = true;
                }
                if (changed) settle(300);
            }
        }

        /**
         * -1 when no picture request is waiting. Otherwise it holds the request code of the last
         * implicit for-result intent until pick() uses it.
         */
        private int pendingPick = -1;

        private void open(Intent intent, int requestCode) throws Exception {
            // With CLEAR_TASK every open activity is closed first, as the system does when it
            // starts a new task.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) close();
            }
            System.out.println("== open " + intent.getComponent().getShortClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Lifecycle order as on a device: the old top pauses, then the new one is created,
            // started, resumed and focused, and only then does the old one stop.
            if (!stack.isEmpty()) stack.peek().pause();
            // setup() runs create, start, post-create, resume and visible, and the focus change
            // completes what a shown window gets.
            ActivityController<? extends Activity> next = Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true);
            if (!stack.isEmpty()) stack.peek().stop();
            stack.push(next);
            requestCodes.push(requestCode);
        }

        /** The top activity ends; the one below comes back, with the result where it asked for one. */
        private void close() {
            ActivityController<? extends Activity> top = stack.pop();
            // Popped together with the controller, so the code always belongs to the activity
            // being closed.
            int code = requestCodes.pop();
            Activity done = top.get();
            System.out.println("== close " + done.getClass().getSimpleName());
            top.pause().stop().destroy();
            if (!stack.isEmpty()) {
                // The result goes only to an opener that gave a request code of 0 or more, using
                // whatever the closed activity passed to setResult. It is delivered before the
                // opener resumes, as on a device.
                if (code >= 0) {
                    shadowOf(current()).callOnActivityResult(code, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                stack.peek().restart().start().resume().windowFocusChanged(true);
            }
        }

        /** The window on top: a dialog or popup over the activity, or the activity itself. */
        private View[] roots() {
            // Root names are walked from last to first, so the most recently added window comes
            // first. Hidden windows, and windows left by destroyed activities, are dropped.
            WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
            String[] names = wm.getViewRootNames();
            List<View> views = new ArrayList<>();
            for (int i = names.length - 1; i >= 0; i--) {
                View v = wm.getRootView(names[i]);
                if (v != null && v.isShown() && v.getContext() != null && !ofClosedActivity(v.getContext())) views.add(v);
            }
            // The top activity's decor view is added last when it is not already in the list, so
            // callers can always reach it.
            if (!stack.isEmpty() && !views.contains(current().getWindow().getDecorView())) {
                views.add(current().getWindow().getDecorView());
            }
            return views.toArray(new View[0]);
        }

        /** A window left by an activity that has closed: the device removes those with the activity. */
        private static boolean ofClosedActivity(Context c) {
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            // A dialog's context may be a wrapper around the activity, so the chain is unwrapped
            // first. A context that does not lead to an activity never counts as closed.
            return c instanceof Activity && ((Activity) c).isDestroyed();
        }

        private void dump() {
            // The stack is empty once the last activity has closed.
            if (stack.isEmpty()) {
                System.out.println("== no screen (the app has closed)");
                return;
            }
            System.out.println("== screen of " + current().getClass().getSimpleName());
            View[] roots = roots();
            // Roots come topmost first, so dialogs and popups over the activity print before it.
            // Printing stops at the activity's own decor view, which skips windows beneath it.
            for (View r : roots) {
                if (r != current().getWindow().getDecorView()) System.out.println("  (window over it)");
                dump(r, "  ");
                if (r == current().getWindow().getDecorView()) break;
            }
        }

        private void dump(View v, String indent) {
            // A view that is not VISIBLE is skipped together with its whole subtree.
            if (v.getVisibility() != View.VISIBLE) return;
            StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    // An id with no resource entry name prints in hex instead.
                    sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                    sb.append(" #0x").append(Integer.toHexString(v.getId()));
                }
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                if (t.getText().length() > 0) sb.append(" \"").append(t.getText()).append('"');
                else if (t.getHint() != null && t.getHint().length() > 0) sb.append(" hint \"").append(t.getHint()).append('"');
            }
            if (!v.isEnabled()) sb.append(" (off)");
            // Bounds are relative to the parent. For example, [32,400 656x96] means left 32 and
            // top 400 inside the parent, and 656 by 96 pixels in size.
            sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
              .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
            System.out.println(sb);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
            }
        }

        private void shot(String name) throws Exception {
            View root = current().getWindow().getDecorView();
            // The canvas takes the size of the top activity's decor view, so a window extending
            // beyond it is clipped.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            View[] roots = roots();
            // Windows are drawn from the last root to the first, the bottom window first, so the
            // windows above it paint over it. Each is moved to its own screen position.
            for (int i = roots.length - 1; i >= 0; i--) {
                int[] at = new int[2];
                roots[i].getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                roots[i].draw(canvas);
                canvas.restore();
            }
            // The app.screens property can change the directory. The counter goes up before
            // formatting, so the third shot named after becomes 03-after.png.
            File dir = new File(System.getProperty("app.screens", "target/screens"));
            dir.mkdirs();
            File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
            try (OutputStream out = new FileOutputStream(f)) {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + f.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        }

        /** The first view whose text or id name is what; "what@n" is the n-th of them, top to bottom on the screen. */
        private View find(String what) {
            // (.+) is greedy, so only a trailing @digits counts: "a@b@2" means the second "a@b",
            // while "x@y" has no digits and is matched as plain text.
            Matcher at = Pattern.compile("(.+)@(\\d+)").matcher(what);
            boolean nth = at.matches();
            int n = nth ? Integer.parseInt(at.group(2)) : 1;
            for (View r : roots()) {
                List<View> found = new ArrayList<>();
                find(r, nth ? at.group(1) : what, found);
                // Without @n the list is not sorted, so the first match in view-tree order of the
                // topmost root wins. With @n, matches are ordered by screen y and then x.
                if (nth) found.sort(Comparator.comparingInt((View v) -> screen(v)[1]).thenComparingInt(v -> screen(v)[0]));
                if (found.size() >= n) return found.get(n - 1);
                // n counts through the windows. If the top window has one match and n is 3, the
                // search continues in the next window with n set to 2.
                n -= found.size();
            }
            return null;
        }

        private static int[] screen(View v) {
            int[] xy = new int[2];
            v.getLocationOnScreen(xy);
            return xy;
        }

        /** A click, or with hold a long press, on the view or its nearest clickable parent. */
        private void tap(String what, boolean hold) throws Exception {
            View v = find(what);
            if (v == null) {
                System.out.println("?? no view " + what);
                return;
            }
            View clickable = v;
            // Climbs from the found view to the nearest clickable ancestor, or long-clickable
            // ancestor for hold. The climb stops at the window root, whose parent is not a View.
            while (clickable != null && !(hold ? clickable.isLongClickable() : clickable.isClickable()) && clickable.getParent() instanceof View) {
                // A list row passes its click through the AdapterView that holds it, so the row is
                // clicked as an item at its position instead of climbing further.
                if (clickable.getParent() instanceof AdapterView) { // a row of a list (dialog choices, drop-downs)
                    AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                    int at = list.getPositionForView(clickable);
                    System.out.println("== tap " + what + " -> " + list.performItemClick(clickable, at, list.getItemIdAtPosition(at)));
                    settleAndShow(500);
                    return;
                }
                clickable = (View) clickable.getParent();
            }
            View target = clickable == null ? v : clickable;
            // A disabled view ignores the tap, as on a device.
            if (!target.isEnabled()) {
                System.out.println("== " + what + " is off: nothing happens");
                return;
            }
            // The printed boolean is what performClick or performLongClick returned.
            System.out.println("== " + (hold ? "hold " : "tap ") + what + " -> " + (hold ? target.performLongClick() : target.performClick()));
            settleAndShow(500);
        }

        private void type(String arg) throws Exception {
            // The first word is an id name or text that locates the field, and the rest is the
            // text to type, which may be empty.
            String[] a = arg.split("\\s+", 2);
            View v = find(a[0]);
            if (!(v instanceof EditText)) {
                System.out.println("?? no text field " + a[0]);
                return;
            }
            v.requestFocus();
            ((EditText) v).setText(a.length > 1 ? a[1] : "");
            // The NumberPicker's value is set from the typed number as well, so the picker holds
            // the value the text shows.
            if (v.getParent() instanceof NumberPicker) ((NumberPicker) v.getParent()).setValue(Integer.parseInt(a[1].trim()));
            // Only settles: nothing is opened or printed, so text watchers run without a screen
            // dump.
            settle(200);
            System.out.println("== typed into " + a[0]);
        }

        /** Answers the screen's pending picture request with a file, as the device's gallery or camera would. */
        private void pick(String path) throws Exception {
            File file = new File(path);
            // Needs both a waiting request and an existing file; otherwise nothing is delivered.
            if (pendingPick < 0 || !file.isFile()) {
                System.out.println("?? no picture request pending, or no file " + path);
                return;
            }
            Intent data = new Intent().setData(Uri.fromFile(file));
            int code = pendingPick;
            // Cleared before delivery, so a second pick with no new request is refused.
            pendingPick = -1;
            shadowOf(current()).callOnActivityResult(code, Activity.RESULT_OK, data);
            System.out.println("== picked " + file + " for request " + code);
            // A longer wait than other commands, for the work that receiving a picture starts.
            settleAndShow(1500);
        }

        private void find(View v, String what, List<View> found) {
            if (v.getVisibility() != View.VISIBLE) return;
            // A TextView matches when its whole text equals what, or when its id name does.
            // Children are still searched after a parent matches, so a group and its child can
            // both be found.
            if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) found.add(v);
            else if (v.getId() != View.NO_ID) {
                try {
                    if (what.equals(v.getResources().getResourceEntryName(v.getId()))) found.add(v);
                } catch (RuntimeException ignored) {
                    // id without a name
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), what, found);
            }
        }
    }
}
