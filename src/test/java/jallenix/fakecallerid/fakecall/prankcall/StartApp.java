/*
 * Plays the app from a script of steps. It launches a first activity, then performs each step and
 * lets settle() do what Android would do: start the intents the app fired, pop finished activities
 * and hand back their results. Robolectric does not run started activities itself, so this class
 * keeps its own back stack of ActivityControllers, and its top entry is the screen in front. away
 * and pending track hand-offs to activities outside the app, which the "back" and "result" steps
 * answer. After every step, report() prints the screen and saves a PNG.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: runs the app under Robolectric, which stands for a phone here. It launches the
 * launcher activity (or "open CLASS KEY=VALUE..."), then performs the steps read from target/start-steps.txt
 * (one word or argument a line, as the start script writes them) and, after each, prints the activity in
 * front, the texts it shows and any toast, and saves the screen under target/screens/. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.TaskShadow.class)
public class StartApp {

    /** On a phone finishAffinity also finishes the activities below it in the task; Robolectric finishes only the one. */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        /**
         * Static, so a finishAffinity from any activity is seen. settle() reads the flag, clears
         * it and finishes everything on the stack.
         */
        static boolean taskFinished;

        @Implementation
        protected void finishAffinity() {
            // The shadow's own finishAffinity still runs, so the calling activity finishes as
            // usual before the flag is set.
            super.finishAffinity();
            taskFinished = true;
        }
    }

    /** One activity on the back stack, with who asked for its result. */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        /**
         * requester is null, and requestCode is -1, when the activity was not started for a
         * result.
         */
        final Activity requester;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity requester, int requestCode) {
            this.controller = controller;
            this.requester = requester;
            this.requestCode = requestCode;
        }
    }

    /** The phone's media store: the audio files put on the phone with "media". */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static and shared with the tests in this package. Each row holds values in COLUMNS
         * order, and rows stay until someone clears the list.
         */
        static final List<Object[]> ROWS = new ArrayList<>();
        static final String[] COLUMNS = {"_id", "title", "artist", "duration", "_data", "_display_name", "album"};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection means all columns. Each requested column is matched to COLUMNS by
            // name, and an unknown name stays null. Selection, arguments and sort are ignored, so
            // every row comes back in insertion order. Example: a projection of {"_data", "title"}
            // over row {1L, "Ring One", "", 5000L, "/sdcard/Music/ring1.mp3", null, null} gives
            // {"/sdcard/Music/ring1.mp3", "Ring One"}.
            String[] columns = projection != null ? projection : COLUMNS;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : ROWS) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    for (int j = 0; j < COLUMNS.length; j++) {
                        if (COLUMNS[j].equals(columns[i])) values[i] = row[j];
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Every URI reports an audio type, and writes change nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return "audio/*"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The last entry is the activity in front; launch pushes entries and settle pops finished
     * ones.
     */
    final List<Entry> stack = new ArrayList<>();
    /**
     * Intents that resolved outside the package; they are only appended and are kept as a record.
     */
    final List<Intent> outside = new ArrayList<>();
    Application app;
    /**
     * Milliseconds added to the wall clock for RTC alarms, because waitSeconds moves only the
     * looper's clock and System.currentTimeMillis does not follow it.
     */
    long wallOffset;
    /**
     * A running count that prefixes each screenshot file name, so the files sort in step order.
     */
    int shot;
    /**
     * The last toast text seen, so the same toast is not printed again at every report.
     */
    String lastToast;

    @Test
    public void run() throws Exception {
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // The steps file must exist, or readAllLines throws and nothing runs.
        List<String> words = Files.readAllLines(new File("target/start-steps.txt").toPath(), StandardCharsets.UTF_8);
        new File("target/screens").mkdirs();
        // Every media source reports a 5000 ms duration, so players the app creates can prepare
        // and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring and music volumes are set to a nonzero level before the app starts reading them.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowView.setUseRealViewAnimations(true); // Robolectric's stand-in runs an endless view animation forever
        startServices();

        int i = 0;
        Intent first;
        // "open CLASS KEY=VALUE..." starts the named class, and each following word that contains
        // "=" becomes an extra. A value of up to nine digits, optionally negative, fits an int and
        // is stored as one; anything else stays a string. Example: "count=42" gives int 42, while
        // "count=1234567890" stays the string "1234567890". i then points at the first step.
        if (!words.isEmpty() && words.get(0).equals("open")) {
            first = new Intent(Intent.ACTION_MAIN).setClassName(app, qualify(words.get(1)));
            i = 2;
            while (i < words.size() && words.get(i).contains("=")) {
                String[] kv = words.get(i++).split("=", 2);
                if (kv[1].matches("-?\\d{1,9}")) first.putExtra(kv[0], Integer.parseInt(kv[1]));
                else first.putExtra(kv[0], kv[1]);
            }
        } else {
            // Without "open", the app's own launcher intent is used.
            first = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        // The first activity has no requester, so it gets request code -1.
        launch(first, null, -1);
        settle();
        report("start");
        while (i < words.size()) {
            String step = words.get(i++);
            // arg1 is only peeked. Each case moves i past as many arguments as it uses, and a step
            // that needs words.get(i + 1) throws if the file ends early.
            String arg1 = i < words.size() ? words.get(i) : "";
            String said = step;
            switch (step) {
                case "click": i++; said += " " + arg1; click(arg1); break;
                case "type": {
                    String text = words.get(i + 1);
                    i += 2; said += " " + arg1 + " " + text;
                    ((TextView) find(arg1)).setText(text);
                    break;
                }
                case "item": {
                    int n = Integer.parseInt(words.get(i + 1));
                    i += 2; said += " " + arg1 + " " + n;
                    item(find(arg1), n);
                    break;
                }
                case "swipe": {
                    String way = words.get(i + 1);
                    i += 2; said += " " + arg1 + " " + way;
                    swipe(find(arg1), way);
                    break;
                }
                case "dialog": i++; said += " " + arg1; dialogButton(arg1); break;
                case "back":
                    // When another app is in front, back just returns to this app, and the app's
                    // screen does not receive a back press.
                    if (away == null) front().onBackPressed();
                    away = null; // Back from an app outside returns to this one
                    break;
                case "allow": allow(); break;
                case "wait": i++; said += " " + arg1; waitSeconds(Double.parseDouble(arg1)); break;
                case "result": {
                    i++; said += " " + arg1;
                    // The URI is optional and is consumed only when the next word contains ':', so
                    // a following step name is never taken for a URI.
                    String uri = i < words.size() && words.get(i).contains(":") ? words.get(i++) : null;
                    if (uri != null) said += " " + uri;
                    result(arg1, uri);
                    break;
                }
                case "media": {
                    String title = words.get(i + 1);
                    i += 2; said += " " + arg1 + " " + title;
                    media(arg1, title);
                    break;
                }
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            // Every step is followed by settle() and then report(), so each printed state and
            // screenshot shows the screen after its effects have run.
            settle();
            report(said);
        }
    }

    /** The movie database's stand-in server, where the app's setting points. */
    void startServices() throws Exception {
        Class<?> server;
        try {
            // When the server class is not on the classpath, nothing is started and no properties
            // are set.
            server = Class.forName("themoviedb.StandInServer");
        } catch (ClassNotFoundException e) {
            return;
        }
        // start receives the people JSON file and returns a base URL, which the app reads from the
        // "prankcall.api.url" property.
        Object url = server.getMethod("start", File.class).invoke(null, new File("stubs/themoviedb/people.json"));
        System.setProperty("prankcall.api.url", (String) url);
        // The app's picture addresses (image.tmdb.org) go through the stand-in as a plain-HTTP proxy; 127.0.0.1 bypasses it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the port of the returned URL, so proxied requests reach the same
        // server.
        System.setProperty("http.proxyPort", String.valueOf(java.net.URI.create((String) url).getPort()));
    }

    String qualify(String name) {
        try {
            // A name that loads as a class is used as is; otherwise the package name is put in
            // front. Example: "MainActivity" and ".MainActivity" both become the package name
            // followed by ".MainActivity".
            Class.forName(name);
            return name;
        } catch (ClassNotFoundException e) {
            return app.getPackageName() + (name.startsWith(".") ? "" : ".") + name;
        }
    }

    Activity front() {
        // Null when the stack is empty, which report() prints as the phone's home screen.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    void launch(Intent intent, Activity requester, int requestCode) throws ClassNotFoundException {
        // Launching means the app is in front again, so any outside screen is dropped.
        away = null;
        Activity before = front();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // The new entry is pushed before setup, so it is already on top while the activity is
        // created.
        stack.add(new Entry(controller, requester, requestCode));
        controller.setup();
        // The earlier front is paused and stopped only if it is not finishing; a finishing one is
        // popped by settle instead. Its index is size - 2 because the new entry is now last.
        if (before != null && !before.isFinishing()) {
            stack.get(stack.size() - 2).controller.pause().stop();
        }
    }

    /** Does Android's part after a step: starts what the app asked for, pops finished activities, runs posted work. */
    void settle() throws Exception {
        // At most 40 rounds. Each round idles the looper, launches started intents, finishes the
        // task when asked and pops finished activities.
        for (int round = 0; round < 40; round++) {
            shadowOf(getMainLooper()).idle();
            boolean moved = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                moved = true;
                Activity requester = null;
                int code = -1;
                // Robolectric keeps one list of requests for all activities: the one in front asked.
                ShadowActivity.IntentForResult r = front() == null ? null : shadowOf(front()).peekNextStartedActivityForResult();
                // filterEquals compares action, data, type, component and categories but not
                // extras. A match takes the for-result record off the queue and marks the front
                // activity as the requester.
                if (r != null && r.intent.filterEquals(next)) {
                    shadowOf(front()).getNextStartedActivityForResult();
                    requester = front();
                    code = r.requestCode;
                }
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                // An intent belongs to the app if its component is in the app's package or it
                // resolves to one of the app's activities. Implicit intents of ours get the
                // resolved class name so launch can load it.
                boolean ours = next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())
                        || info != null && info.activityInfo != null && info.activityInfo.packageName.equals(app.getPackageName());
                if (ours && next.getComponent() == null) {
                    next.setClassName(app, info.activityInfo.name);
                }
                if (ours) {
                    System.out.println("  starts " + next.getComponent().getShortClassName() + extras(next));
                    launch(next, requester, code);
                } else {
                    System.out.println("  outside the app: " + next + extras(next));
                    outside.add(next);
                    // A home intent is described as the home screen, and anything else by its
                    // action. A for-result request is parked in pending with no controller until a
                    // "result" step answers it.
                    away = next.hasCategory(Intent.CATEGORY_HOME) ? "the phone's home screen" : "outside the app: " + next.getAction();
                    if (requester != null) pending.add(new Entry(null, requester, code));
                }
            }
            if (TaskShadow.taskFinished) {
                TaskShadow.taskFinished = false;
                // finishAffinity on a phone ends the whole task, so every activity on the stack is
                // finished, and the loop below pops them all.
                for (Entry e : stack) e.controller.get().finish();
            }
            // Walking from the top down keeps the indexes of unvisited entries valid after a
            // removal.
            for (int k = stack.size() - 1; k >= 0; k--) {
                Entry e = stack.get(k);
                Activity a = e.controller.get();
                if (a.isFinishing()) {
                    moved = true;
                    boolean wasFront = k == stack.size() - 1;
                    stack.remove(k);
                    // Only the front entry was resumed; lower entries were already stopped when
                    // something was launched over them.
                    if (wasFront) e.controller.pause().stop();
                    e.controller.destroy();
                    if (e.requester != null) {
                        // The requester receives the finished activity's result code and data only
                        // after that activity is destroyed.
                        shadowOf(e.requester).callOnActivityResult(e.requestCode,
                                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    if (wasFront && !stack.isEmpty()) {
                        // When the front was popped, the entry now on top is brought back through
                        // restart and resume.
                        stack.get(stack.size() - 1).controller.restart().resume();
                    }
                }
            }
            // A quiet round sleeps 25 ms so background threads can post work. The loop ends only
            // if the looper is still idle and at least ten rounds have run.
            if (!moved && shadowOf(getMainLooper()).isIdle()) {
                Thread.sleep(25);
                if (shadowOf(getMainLooper()).isIdle() && round > 8) break;
            }
        }
    }

    /**
     * Requests the app made of activities outside it, newest last; result() answers the newest
     * first.
     */
    final List<Entry> pending = new ArrayList<>();
    /** What stands in front when the app has handed over to another app (the home screen, a picker, a store). */
    String away;

    String extras(Intent intent) {
        // The bundle's text with the word "Bundle" removed, or nothing if there are no extras.
        return intent.getExtras() == null ? "" : " " + intent.getExtras().toString().replace("Bundle", "");
    }

    View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog covers the activity, so its window is searched first; with no activity
        // in front, the fallback throws.
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return front().getWindow().getDecorView();
    }

    View find(String idName) {
        // Ids are looked up in the app's package and then among the platform's ids, and id 0 means
        // no such name.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        View v = id == 0 ? null : root().findViewById(id);
        // A view missing from the dialog is then looked for in the activity under it.
        if (v == null && id != 0) v = front().getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on this screen");
        return v;
    }

    void click(String idName) {
        View v = find(idName);
        // performClick returns false when no click listener ran, and then a down and an up touch
        // are sent instead.
        if (!v.performClick()) {
            // a view that only listens for touches: tap it
            long t = SystemClock.uptimeMillis();
            // The touch lands 5 px in from the view's top-left corner, with the up event 50 ms
            // after the down.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
    }

    void item(View list, int n) {
        View held = firstList(list);
        // A named container such as a drawer menu is searched depth-first for its first list.
        if (held != null) list = held; // a view that holds the list (a drawer's menu): its list
        if (list instanceof Spinner) {
            ((Spinner) list).setSelection(n);
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            View row = null;
            int first = av.getFirstVisiblePosition();
            // The row view is passed only when position n is on screen; otherwise null goes in,
            // along with the adapter's item id.
            if (n - first >= 0 && n - first < av.getChildCount()) row = av.getChildAt(n - first);
            av.performItemClick(row, n, av.getAdapter().getItemId(n));
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // Scrolling and then measuring and laying out at the current size makes RecyclerView
            // bind a holder for n; a position still unbound throws.
            rv.scrollToPosition(n);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
            if (holder == null) throw new IllegalArgumentException("no row " + n);
            View target = holder.itemView;
            // A row with no click listener of its own forwards the click to its first descendant
            // that has one.
            if (!target.hasOnClickListeners()) {
                View inner = firstClickable(target);
                if (inner != null) target = inner;
            }
            target.performClick();
        } else {
            throw new IllegalArgumentException("not a list");
        }
    }

    View firstList(View v) {
        // Pre-order, depth-first: the view itself, then each child in order, and the first list
        // found wins.
        if (v instanceof AdapterView || v instanceof RecyclerView) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = firstList(g.getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    View firstClickable(View v) {
        // Same pre-order search as firstList, matching views that have a click listener.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = firstClickable(g.getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    void swipe(View v, String way) {
        // a finger put down at the middle, or near the end a sideways swipe starts from (a slider's knob)
        float x0 = way.equals("right") ? 10 : way.equals("left") ? Math.max(v.getWidth() - 10f, 10) : Math.max(v.getWidth() / 2f, 10);
        float y0 = Math.max(v.getHeight() / 2f, 10);
        float dx = way.equals("right") ? 400 : way.equals("left") ? -400 : 0;
        float dy = way.equals("down") ? 400 : way.equals("up") ? -400 : 0;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five moves 20 ms apart, each covering another fifth of the distance, then the lift at
        // 110 ms.
        for (int k = 1; k <= 5; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x0 + dx * k / 5, y0 + dy * k / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
    }

    void dialogButton(String which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Any word other than "positive" or "negative" picks the neutral button.
        int button = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                : which.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
        // AppCompat and platform alert dialogs are handled separately; any other kind of dialog
        // throws ClassCastException.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(button).performClick();
        else ((android.app.AlertDialog) d).getButton(button).performClick();
    }

    /** The user allows what the app asked for; the app hears the answer. */
    void allow() throws Exception {
        away = null;
        Activity a = front();
        // Only the front activity's last request is answered. The zero-filled results array is all
        // PERMISSION_GRANTED, and the callback is invoked directly.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null) throw new IllegalStateException("no permission asked for");
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] grants = new int[request.requestedPermissions.length];
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    void waitSeconds(double seconds) throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // The wait runs in 100 ms steps. Example: 1.5 seconds gives 15 steps, and 0.04 rounds to
        // none, so nothing happens.
        long steps = Math.round(seconds * 10);
        for (long s = 0; s < steps; s++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // The wall offset moves with the looper clock, so RTC alarms are due at the same pace
            // as elapsed ones.
            wallOffset += 100;
            Thread.sleep(5);
            // Alarms are copied into a new list because firing one can change the scheduled list
            // while it is being walked.
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                // RTC alarms are compared with the shifted wall time; elapsed-realtime alarms with
                // Robolectric's clock, which idleFor moved forward.
                long now = rtc ? System.currentTimeMillis() + wallOffset : SystemClock.elapsedRealtime();
                if (alarm.getTriggerAtMs() <= now) {
                    System.out.println("  alarm fires");
                    alarms.fireAlarm(alarm);
                    settle();
                }
            }
            settle();
        }
    }

    /** Answers the last request the app made of an activity outside it. */
    void result(String code, String uri) {
        if (pending.isEmpty()) throw new IllegalStateException("no request outside the app to answer");
        Entry e = pending.remove(pending.size() - 1);
        away = null;
        // "OK" means RESULT_OK and any other word means cancelled; data is sent only when a URI
        // was given.
        Intent data = uri == null ? null : new Intent().setData(Uri.parse(uri));
        shadowOf(e.requester).callOnActivityResult(e.requestCode,
                code.equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    void media(String path, String title) {
        // Ids count up from 1 with the list size, the file name becomes the display name, and the
        // duration is 5000 ms.
        MediaProvider.ROWS.add(new Object[]{(long) MediaProvider.ROWS.size() + 1, title, "unknown", 5000L, path,
                new File(path).getName(), "music"});
    }

    void report(String step) throws Exception {
        Activity a = front();
        System.out.println("== " + step);
        // With another app in front, the app's last screen is still listed under it, marked "app:"
        // instead of "front:".
        if (away != null) System.out.println("front: (" + away + "), over the app's last screen:");
        if (a == null) {
            System.out.println("front: (none: the phone's home screen)");
            return;
        }
        // The class name is printed without the package prefix, so subpackages keep a leading
        // part.
        System.out.println((away != null ? "app: " : "front: ") + a.getClass().getName().replace(app.getPackageName() + ".", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShows = dialog != null && dialog.isShowing();
        List<String> texts = new ArrayList<>();
        if (dialogShows) {
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog: " + texts);
            texts.clear();
        }
        texts(a.getWindow().getDecorView(), texts);
        System.out.println("texts: " + texts);
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the last report, so the same text
        // twice in a row prints once.
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        View decor = a.getWindow().getDecorView();
        // A screenshot is taken only after the window has been laid out with a nonzero size.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            decor.draw(canvas);
            // A showing dialog is drawn centred over the activity, on top of a colour fill.
            if (dialogShows) {
                View d = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((b.getWidth() - d.getWidth()) / 2f, (b.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
            // Example: the step "click btnSave" as shot 3 is saved as "03-click_btnSave.png", each
            // run of other characters becoming "_".
            File f = new File(String.format("target/screens/%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9]+", "_")));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + f.getPath());
        }
    }

    void texts(View v, List<String> out) {
        // Subtrees that are invisible or gone are skipped. Non-empty TextView texts, buttons
        // included, are collected depth-first in layout order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
