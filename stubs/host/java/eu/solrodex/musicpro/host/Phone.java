// Stand-in for the phone: boots the app under Robolectric with the songs of a file in the media
// store, then drives it with commands read from standard input, one a line (README, "Start"):
// tap|longtap <id name or shown text>, type <id name> <text>, back, wait <seconds>,
// notify <action title>, shot <file.png>, quit. After each it prints what the screen shows.
// Songs file: one song a line, "path | title | artist | album | genre | year | seconds".
package eu.solrodex.musicpro.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private int startId;

    /** Runs {@link #run()} under Robolectric and exits with its result. */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // As on a phone, time moves only by waiting, not by itself while animations run; with
        // ShadowHostValueAnimator an endless animation (the player's cover) then stays endless.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the app starts, so no permission prompt ever appears,
        // as it would on a phone's first run.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        String file = System.getProperty("songs");
        long id = 0;
        for (String line : file == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(file))) {
            String[] f = line.trim().split("\\s*\\|\\s*");
            if (f.length == 7) {
                long ms = Long.parseLong(f[6]) * 1000;
                MediaStoreProvider.addSong(++id, f[0], f[1], f[2], f[3], Integer.parseInt(f[5]), ms, f[4]);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f[0]),
                        new ShadowMediaPlayer.MediaInfo((int) ms, 0));
            }
        }
        start(new Intent(Intent.ACTION_MAIN).setClassName(app, "eu.solrodex.musicpro.Activities.MainScreen"));
        frame();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            System.out.println("> " + line.trim());
            String[] w = line.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            try {
                if (w[0].equals("tap") || w[0].equals("longtap")) {
                    // A tap calls performClick or performLongClick directly, with no touch events,
                    // so touch listeners and pressed states do not run as they would under a
                    // finger.
                    click(find(arg), w[0].equals("longtap"));
                } else if (w[0].equals("type")) {
                    String[] a = arg.split("\\s+", 2);
                    ((TextView) find(a[0])).setText(a.length > 1 ? a[1] : "");
                } else if (w[0].equals("back") && dialog() != null) {
                    dialog().onBackPressed();
                } else if (w[0].equals("back")) {
                    top().onBackPressed();
                } else if (w[0].equals("wait")) {
                    for (long ms = (long) (Double.parseDouble(arg) * 1000); ms > 0; ms -= 100) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 100)));
                        pump();
                    }
                } else if (w[0].equals("notify")) {
                    action(arg).actionIntent.send();
                } else if (w[0].equals("shot")) {
                    // Only the top activity's window is drawn, so a showing dialog and the system
                    // bars are left out of the shot.
                    View v = top().getWindow().getDecorView();
                    Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    v.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(arg)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } else {
                    System.out.println("commands: tap, longtap, type, back, wait, notify, shot, quit");
                }
                frame();
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            show();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog showing over the top activity, if any. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog != null ? dialog.getContext() : null;
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == top() && dialog.isShowing() ? dialog : null;
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private Notification.Action action(String title) {
        for (Notification n : notifications()) {
            for (Notification.Action action : n.actions) {
                if (title.equalsIgnoreCase(String.valueOf(action.title))) {
                    return action;
                }
            }
        }
        throw new IllegalArgumentException("no notification action " + title);
    }

    /** Lets one frame pass (layout, drawing, due work), then pump. */
    private void frame() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        pump();
    }

    /** Does what the phone does after each step: runs due work, starts and ends screens and services. */
    private void pump() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                services.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            // A started service is created once and then kept; stopService and stopSelf are not
            // followed by destroying it here, as they would be on a phone.
            c.withIntent(intent).startCommand(0, ++startId);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                System.out.println("== closed " + c.get().getClass().getSimpleName());
                stack.remove(i);
                if (i == stack.size()) {
                    c.pause();
                    if (i > 0) {
                        stack.get(i - 1).restart().resume();
                    }
                    c.stop();
                }
                c.destroy();
                changed = true;
            }
        }
        if (changed) {
            frame();
        }
    }

    private void start(Intent intent) throws Exception {
        // An intent without a component is only printed and never resolved to an activity, as a
        // phone would.
        if (intent.getComponent() == null) {
            System.out.println("== started " + intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        System.out.println("== opened " + cls.getSimpleName());
        // Every started activity is pushed on top as a new screen; launch modes and intent flags
        // such as FLAG_ACTIVITY_CLEAR_TOP are not honoured as on a phone.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    /** The shown view whose id name or text is the given one, in the dialog first. */
    private View find(String name) {
        View v = dialog() != null ? walk(dialog().getWindow().getDecorView(), name) : null;
        v = v != null ? v : walk(top().getWindow().getDecorView(), name);
        if (v == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return v;
    }

    /** Finds the shown view of that id name or text under v; with no name, prints them all. */
    private View walk(View v, String name) {
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
        if (!v.isShown() || name != null && (name.equals(id) || name.equalsIgnoreCase(text.toString()))) {
            return v.isShown() ? v : null;
        }
        if (name == null && (id != null || text.length() > 0)) {
            System.out.println("  " + (id != null ? id + " " : "") + v.getClass().getSimpleName()
                    + (text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = walk(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view or its nearest clickable ancestor. */
    private void click(View v, boolean longClick) {
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (longClick ? t.isLongClickable() && t.performLongClick() : t.isClickable() && t.performClick()) {
                return;
            }
        }
        throw new IllegalArgumentException("nothing to tap at " + idName(v));
    }

    /** The id's name, for the app's ids (0x7f...) only: not the framework's nor generated ones. */
    private static String idName(View v) {
        return v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== no screen: the app has closed");
            return;
        }
        System.out.println("== screen " + top().getClass().getSimpleName());
        walk(top().getWindow().getDecorView(), null);
        if (dialog() != null) {
            System.out.println("== dialog");
            walk(dialog().getWindow().getDecorView(), null);
        }
        for (Notification n : notifications()) {
            StringBuilder s = new StringBuilder("== notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" actions:");
            for (Notification.Action action : n.actions) {
                s.append(' ').append(action.title);
            }
            System.out.println(s);
        }
    }
}
