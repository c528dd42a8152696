package com.torvotor.basestation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.microsoft.appcenter.AppCenter;
import com.torvotor.mbs.activity.MBSSplashActivity;
import com.torvotor.mbs.push.services.MyFirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part for the app under Robolectric: starts the launcher activity, starts each
 * activity and service the app starts, finishes, reorders and clears them as Android does, hands
 * results back, lets the clock run, and carries out a user's steps, printing the screen after each.
 * Used by AppLauncher and by the tests.
 */
public class Driver {

    /** One activity of the task, with the request code it was started for. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> mStack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> mServices = new ArrayList<>();
    private final StringBuilder mOut = new StringBuilder();
    /** The text last printed of each shown notification, by tag and id. */
    private Map<String, String> mNotificationsShown = new HashMap<>();
    private String mLastToast;
    private final boolean mEcho;

    public Driver(boolean echo) {
        mEcho = echo;
        // Tests and the launcher keep App Center off the network.
        AppCenter.setLogUrl("http://127.0.0.1:9");
        AppCenter.setNetworkRequestsAllowed(false);
    }

    /** Starts the launcher activity and lets it settle. */
    public Driver start() {
        launch(new Intent(RuntimeEnvironment.getApplication(), MBSSplashActivity.class), -1);
        settle(200);
        return this;
    }

    /** Runs steps separated by ';' or new lines, printing the screen after each. */
    public String run(String steps) {
        for (String step : steps.split("[;\n]")) {
            step = step.trim();
            if (!step.isEmpty()) {
                step(step);
            }
        }
        return mOut.toString();
    }

    /** Runs one step and returns what the screen shows after it. */
    public String step(String step) {
        String[] p = step.split("\\s+", 3);
        String arg = p.length > 1 ? step.substring(step.indexOf(' ') + 1).trim() : "";
        // False when the tap fell on a disabled view, which takes it and does nothing.
        boolean tapped = true;
        switch (p[0]) {
            case "click":
                tapped = tap(find(arg));
                break;
            case "clicktext":
                tapped = clickText(arg);
                break;
            case "type":
                // The user taps the field first: it takes the focus (and loses it on the next tap).
                find(p[1]).requestFocus();
                ((TextView) find(p[1])).setText(p.length > 2 ? p[2] : "");
                break;
            case "done":
                ((TextView) find(arg)).onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "item":
                item(p[1], Integer.parseInt(p[2]));
                break;
            case "back":
                back();
                break;
            case "rotate":
                // The device is turned: the top activity is recreated from its saved state.
                mStack.get(mStack.size() - 1).controller.recreate();
                break;
            case "drag":
                String[] d = arg.split("\\s+");
                drag((AdapterView<?>) find(d[0]), id(d[1]), Integer.parseInt(d[2]), Integer.parseInt(d[3]));
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "push":
                String[] tb = arg.split("\\|", 2);
                ServiceController<MyFirebaseMessagingService> push =
                        Robolectric.buildService(MyFirebaseMessagingService.class).create();
                push.get().onMessageReceived(new RemoteMessage(tb[0], tb.length > 1 ? tb[1] : ""));
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        if (!p[0].equals("wait")) {
            settle(300);
        }
        String screen = "== " + step + (tapped ? "" : " (disabled: nothing happens)") + "\n" + screen();
        mOut.append(screen);
        if (mEcho) {
            System.out.print(screen);
        }
        return screen;
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).activity();
    }

    // ---------------------------------------------------------------- the clock and the task

    /** Lets ms of time pass, real and virtual together, doing the host's work as it comes. */
    public void settle(long ms) {
        long slice = 50;
        for (long t = 0; t <= ms; t += slice) {
            pump();
            try {
                Thread.sleep(Math.min(slice, ms - t + 1));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            if (top() != null) {
                frame(top().getWindow().getDecorView());
            }
        }
        pump();
    }

    /**
     * The part of drawing a frame that moves scrolls and slides on (e.g. a drawer opening), which
     * Robolectric does not draw.
     */
    private static void frame(View v) {
        v.computeScroll();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                frame(g.getChildAt(i));
            }
        }
    }

    private void pump() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            Intent started;
            while (top() != null && (started = nextStarted()) != null) {
                mLaunched.add(started);
                launch(started, mLastRequestCode);
                changed = true;
            }
            while ((started = app.getNextStartedActivity()) != null) {
                // Robolectric logs each start in both lists: launch it once.
                if (!mLaunched.remove(started)) {
                    launch(started, -1);
                    changed = true;
                }
            }
            Intent service;
            while ((service = app.getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            while ((service = app.getNextStoppedService()) != null) {
                stopService(service);
                changed = true;
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).activity().isFinishing()) {
                    remove(i);
                    changed = true;
                }
            }
        }
    }

    private int mLastRequestCode;
    /** Intents launched from the for-result list, still to be dropped from the plain one. */
    private final java.util.Set<Intent> mLaunched =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The next activity the app started, with its request code kept in mLastRequestCode. */
    private Intent nextStarted() {
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        if (next == null) {
            return null;
        }
        mLastRequestCode = next.requestCode;
        return next.intent;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && top() != null) {
            // The system's permission dialog, answered Allow.
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            print("permission allowed: " + String.join(", ", names) + "\n");
            top().onRequestPermissionsResult(requestCode, names, new int[names.length]);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            // An intent for another app (dial, mail, browser): the host hands it on.
            print("intent: " + intent.getAction() + " " + intent.getData() + "\n");
            return;
        }
        int flags = intent.getFlags();
        int found = indexOf(cls);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) {
                destroy(mStack.remove(mStack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && found >= 0) {
            while (mStack.size() > found + 1) {
                destroy(mStack.remove(mStack.size() - 1));
            }
            Entry e = mStack.get(found);
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                e.controller.newIntent(intent);
                e.controller.restart().resume();
                return;
            }
            destroy(mStack.remove(found));
        } else if (found >= 0 && (found == mStack.size() - 1
                ? (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                : (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)) {
            Entry e = mStack.get(found);
            if (found == mStack.size() - 1) {
                e.controller.pause();
                e.controller.newIntent(intent);
                e.controller.resume();
                return;
            }
            Entry below = mStack.get(mStack.size() - 1);
            below.controller.pause();
            mStack.remove(found);
            mStack.add(e);
            e.controller.newIntent(intent);
            e.controller.restart().resume();
            below.controller.stop();
            return;
        }
        Entry below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (below != null && !below.activity().isFinishing()) {
            below.controller.pause();
        }
        Entry entry = new Entry(Robolectric.buildActivity(cls, intent), requestCode);
        mStack.add(entry);
        // An activity that finishes in onCreate goes straight to its end, as on Android.
        entry.controller.create();
        if (!entry.activity().isFinishing()) {
            entry.controller.start().postCreate(null).resume().visible();
        }
        if (below != null && !below.activity().isFinishing() && mStack.contains(below)) {
            below.controller.stop();
        }
    }

    private void remove(int index) {
        Entry gone = mStack.remove(index);
        boolean wasTop = index == mStack.size();
        if (wasTop && !mStack.isEmpty()) {
            gone.controller.pause();
            Entry back = mStack.get(mStack.size() - 1);
            if (gone.requestCode >= 0) {
                deliverResult(back.activity(), gone);
            }
            back.controller.restart().resume();
        }
        destroy(gone);
    }

    private void deliverResult(Activity to, Entry from) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(to, from.requestCode, shadowOf(from.activity()).getResultCode(),
                    shadowOf(from.activity()).getResultIntent());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void destroy(Entry e) {
        try {
            if (e.activity().getWindow().getDecorView().getParent() == null) {
                e.controller.destroy();
                return;
            }
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ex) {
            // already past that state
            try {
                e.controller.destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private int indexOf(Class<?> cls) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).activity().getClass() == cls) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (ServiceController<? extends Service> s : mServices) {
                if (s.get().getClass() == cls) {
                    s.withIntent(intent).startCommand(0, 1);
                    return;
                }
            }
            mServices.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void stopService(Intent intent) {
        for (ServiceController<? extends Service> s : new ArrayList<>(mServices)) {
            if (s.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                s.destroy();
                mServices.remove(s);
            }
        }
    }

    // ---------------------------------------------------------------- the user's acts

    /** The windows the user sees, the topmost last: the top activity and the dialogs and popups above it. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            Field f = wmg.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            List<View> decors = new ArrayList<>();
            for (Entry e : mStack) {
                decors.add(e.activity().getWindow().getDecorView());
            }
            View topDecor = top() == null ? null : top().getWindow().getDecorView();
            for (View v : views) {
                if ((v == topDecor || !decors.contains(v)) && v.isShown()
                        && !v.getClass().getName().contains("Toast")) {
                    out.add(v);
                }
            }
            if (topDecor != null && !out.contains(topDecor)) {
                out.add(0, topDecor);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    private int id(String name) {
        Context c = RuntimeEnvironment.getApplication();
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        if (id == 0) {
            id = c.getResources().getIdentifier(name, "id", "android");
        }
        return id;
    }

    /**
     * The shown view of that id name, in the topmost window that has one; "ID#N" is the Nth shown
     * view of that id there (1-based, in screen order), e.g. the second row's.
     */
    public View find(String name) {
        int hash = name.indexOf('#');
        int nth = hash < 0 ? 1 : Integer.parseInt(name.substring(hash + 1));
        int id = id(hash < 0 ? name : name.substring(0, hash));
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            findShown(w.get(i), id, found);
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
            if (!found.isEmpty()) {
                break;
            }
        }
        throw new AssertionError("no view shown with id " + name + "\n" + screen());
    }

    /** Adds the shown views of that id under v, in screen order. */
    private void findShown(View v, int id, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                findShown(g.getChildAt(i), id, found);
            }
        }
    }

    /** Taps the shown view with that text; false when the tap fell on a disabled view. */
    private boolean clickText(String text) {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = findText(w.get(i), text);
            if (v != null) {
                return click(v);
            }
        }
        throw new AssertionError("no view shown with text " + text + "\n" + screen());
    }

    private View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a view as a finger would: the view itself if it takes clicks, else its row or parent.
     * A disabled view takes the tap and does nothing, as on Android: then false.
     */
    private boolean click(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (list instanceof ExpandableListView) {
                    ExpandableListView e = (ExpandableListView) list;
                    if (!e.performItemClick(c, pos, list.getItemIdAtPosition(pos))) {
                        c.performClick();
                    }
                } else {
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                }
                return true;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                if (!c.isEnabled()) {
                    return false;
                }
                c.performClick();
                return true;
            }
        }
        if (!v.isEnabled()) {
            return false;
        }
        v.performClick();
        return true;
    }

    /**
     * A finger's tap on a view: a click where it takes clicks, else the touch itself, as on Android
     * the rest of the gesture only follows a DOWN that the view took. False when the tap fell on a
     * disabled view, which takes it and does nothing (nor does its touch listener see it).
     */
    private boolean tap(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        if (v.isClickable() || v.hasOnClickListeners()) {
            if (!v.isEnabled()) {
                return false;
            }
            // As on Android, a touch listener sees the DOWN and the UP first; taking either ends
            // the tap without a click.
            View.OnTouchListener touch = touchListener(v);
            if (touch != null) {
                boolean took = touch.onTouch(v, android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                if (touch.onTouch(v, android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0)) || took) {
                    return true;
                }
            }
            v.performClick();
            return true;
        }
        if (v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            return true;
        }
        // Not taken: as on Android, the tap goes on to the row or parent that takes clicks.
        return click(v);
    }

    /** The view's OnTouchListener, null when it has none. */
    private static View.OnTouchListener touchListener(View v) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(v);
            if (listeners == null) {
                return null;
            }
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return (View.OnTouchListener) touch.get(listeners);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Taps row POSITION of the list ID; ID "list" means the topmost shown list (a dialog's too). */
    private void item(String name, int position) {
        AdapterView<?> list;
        if (name.equals("list")) {
            list = null;
            List<View> w = windows();
            for (int i = w.size() - 1; i >= 0 && list == null; i--) {
                list = firstList(w.get(i));
            }
            if (list == null) {
                throw new AssertionError("no list shown\n" + screen());
            }
        } else {
            list = (AdapterView<?>) find(name);
        }
        if (list instanceof ListView) {
            ((ListView) list).setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null && list.getAdapter() != null) {
            row = list.getAdapter().getView(position, null, list);
        }
        if (!list.performItemClick(row, position, list.getItemIdAtPosition(position))) {
            // The rows take the tap themselves.
            View target = clickableIn(row);
            (target != null ? target : row).performClick();
        }
    }

    /**
     * A finger's drag in the list: down on the view HANDLE of row FROM, moved to the middle of
     * row TO and up there (rows as the list counts them, both shown).
     */
    private void drag(AdapterView<?> list, int handle, int from, int to) {
        View h = list.getChildAt(from - list.getFirstVisiblePosition()).findViewById(handle);
        float x = h.getWidth() / 2f, y = h.getHeight() / 2f;
        for (View v = h; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        float toY = target.getTop() + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, x, toY, 0));
    }

    private View clickableIn(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = clickableIn(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private AdapterView<?> firstList(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof AdapterView) {
            return (AdapterView<?>) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> r = firstList(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The back key, to the topmost window. */
    private void back() {
        List<View> w = windows();
        View top = w.get(w.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // ---------------------------------------------------------------- the screen

    private void print(String s) {
        mOut.append(s);
        if (mEcho) {
            System.out.print(s);
        }
    }

    /** What the user sees now: activity, fragments, dialog, each visible view, new or changed notifications. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity top = top();
        b.append("activity: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
        if (top instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            fragments(((FragmentActivity) top).getSupportFragmentManager().getFragments(), names);
            if (!names.isEmpty()) {
                b.append("fragments: ").append(String.join(", ", names)).append('\n');
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            b.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
        }
        for (View w : windows()) {
            b.append("window: ").append(w.getClass().getSimpleName()).append('\n');
            views(w, b);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(mLastToast)) {
            b.append("toast: ").append(toast).append('\n');
            mLastToast = toast;
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted again under the same id replaces the shown one: printed when it changed.
        Map<String, String> shown = new HashMap<>();
        for (StatusBarNotification posted : nm.getActiveNotifications()) {
            Notification n = posted.getNotification();
            String key = posted.getTag() + "#" + posted.getId();
            String text = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (!text.equals(mNotificationsShown.get(key))) {
                b.append("notification: ").append(text).append('\n');
            }
            shown.put(key, text);
        }
        mNotificationsShown = shown;
        return b.toString();
    }

    private void fragments(List<Fragment> list, List<String> names) {
        for (Fragment f : list) {
            if (f != null && f.isVisible()) {
                names.add(f.getClass().getSimpleName() + (f.getTag() != null ? "(" + f.getTag() + ")" : ""));
                fragments(f.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    private void views(View v, StringBuilder b) {
        if (!v.isShown()) {
            return;
        }
        String name = null;
        if (v.getId() > 0) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = null;
            }
        }
        String state = null;
        if (v instanceof CompoundButton) {
            state = ((CompoundButton) v).isChecked() ? "[on]" : "[off]";
        }
        String text = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) {
                text = "\"" + t.toString().replace("\n", "\\n") + "\"";
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                text = "hint \"" + ((EditText) v).getHint() + "\"";
            }
        }
        if (v instanceof AdapterView && v.isEnabled() && ((AdapterView<?>) v).getAdapter() != null) {
            state = "(" + ((AdapterView<?>) v).getCount() + " rows)";
        }
        if (text != null || state != null || (name != null && !(v instanceof ViewGroup))) {
            b.append("  ");
            if (name != null) {
                b.append(name).append(' ');
            }
            b.append(v.getClass().getSimpleName());
            if (text != null) {
                b.append(' ').append(text);
            }
            if (state != null) {
                b.append(' ').append(state);
            }
            if (!v.isEnabled()) {
                b.append(" (disabled)");
            }
            b.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                views(g.getChildAt(i), b);
            }
        }
    }
}
