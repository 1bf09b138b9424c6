/*
 * Drives the app under Robolectric the way a person would: launch resolves the launcher from the
 * manifest, open taps a list row and builds the Detail activity that tap asked for, and tap,
 * stroke and touch send motion events through the activity's window. After each step the paused
 * main looper is advanced so posted work runs, and waitForPicture also waits for background
 * threads. open keeps its controller in a static field, which lastOpened returns.
 */
package com.privivik.drawdresses.drawingdresses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs the app as a person does: the launcher, a tap on a drawing, then touches on the screen. */
final class App {

    /** Starts the activity that the manifest names as the launcher, as Android does. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the code follows whichever activity
        // the manifest marks rather than a fixed class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the activity is on screen
        // when it is returned.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the drawing at index in Home's list and starts the activity that the tap asks for. */
    static ActivityController<Detail> open(Activity home, int index) {
        ListView list = findList(home);
        // performItemClick calls the list's click listener as a real tap would; Home's listener
        // uses only the position.
        list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index));
        // Robolectric records the intent instead of starting it, so the next activity is built
        // here from that intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        last = Robolectric.buildActivity(Detail.class, next).setup();
        waitForPicture(last.get());
        return last;
    }

    private static ActivityController<Detail> last;

    /** Opens the drawing at index as on a later start, with the tutorial done. */
    static Detail openDone(int index) throws ClassNotFoundException {
        // Writes the two keys that mark the tool tour and the side-menu tour as seen, using commit
        // so they are stored before Detail reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(Detail.MyPREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("appName", "tattoo").putString("menu", "menu").commit();
        return open(launch(), index).get();
    }

    /** The controller of the Detail screen opened last, to recreate it as a turn of the device does. */
    static ActivityController<Detail> lastOpened() {
        return last;
    }

    static ListView findList(Activity home) {
        // Home sets the list alone as its content view, so it is the first child of the content
        // frame.
        return (ListView) ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle() {
        // Runs every main-looper task due within the next 600 ms of the paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Glide decodes, and the favourites task reads, on threads of their own: lets them and the
     * main looper run until the picture is set and the task is done.
     */
    static void waitForPicture(Detail detail) {
        ImageView picture = (ImageView) detail.findViewById(R.id.decrip);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Stops once the picture is set and the AsyncTask pool has finished every task it was
        // given, or after 100 rounds; each round moves the looper 100 ms and sleeps 20 ms of real
        // time so background threads can progress.
        for (int i = 0; i < 100 && (picture.getDrawable() == null
                || tasks.getCompletedTaskCount() < tasks.getTaskCount()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the finished work posted back to the main thread.
        idle();
    }

    /** The colour at the top left of the drawable shown by view. */
    static int cornerColour(ImageView view) {
        Drawable d = view.getDrawable();
        // Renders at the drawable's intrinsic size, so the pixel is in the image's own
        // coordinates, not the view's scaled ones.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(3, 3);
    }

    /** What view shows, drawn into a bitmap. */
    static Bitmap shot(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    static void tap(Activity activity, View view) {
        Rect shown = new Rect();
        // The centre of the view's visible part, in window coordinates, is where a finger would
        // land.
        view.getGlobalVisibleRect(shown);
        touch(activity, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY());
        touch(activity, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY());
        idle();
    }

    /** A one-finger stroke over view, from (x1, y1) to (x2, y2) in the view's own coordinates. */
    static void stroke(Activity activity, View view, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1);
        // Ten evenly spaced moves end on the target: from x 60 to 200 they step by 14 px, at 74,
        // 88 and so on up to 200, and the lift then repeats the last point.
        for (int i = 1; i <= 10; i++) {
            touch(activity, MotionEvent.ACTION_MOVE, at[0] + x1 + (x2 - x1) * i / 10, at[1] + y1 + (y2 - y1) * i / 10);
        }
        touch(activity, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2);
        idle();
    }

    static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; the event goes back
        // to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private App() {
    }
}
