/*
 * Robolectric tests, run with native graphics, for the screen from App.openDone(0): they tap its
 * controls or dispatch synthetic touch events to it, then read state back from its views. Step
 * tests check the counter text and the picture's corner colour, and the hide test checks which
 * views are visible and which drawable backs img_change. The gesture tests compare the picture's
 * image matrix with one built by hand. open() builds a fresh screen before each test.
 */
package com.privivik.drawdresses.drawingdresses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {
    private Detail detail;
    private ImageView picture;
    private View drawing;

    @Before
    public void open() throws Exception {
        // The three views are looked up once from this screen and reused by every helper, so all
        // taps and events must go to this same instance.
        detail = App.openDone(0);
        picture = (ImageView) detail.findViewById(R.id.decrip);
        drawing = detail.findViewById(R.id.drawing);
    }

    private void tap(int id) {
        App.tap(detail, detail.findViewById(id));
    }

    /**
     * Waits through App.waitForPicture before either check, so both values are read after that
     * wait rather than straight after the tap.
     */
    private void assertStep(String counter, int colour) {
        App.waitForPicture(detail);
        assertEquals(counter, ((TextView) detail.findViewById(R.id.txt_step_count)).getText().toString());
        assertEquals(colour, App.cornerColour(picture));
    }

    @Test
    public void nextAndPreviousStayWithinTheSteps() {
        tap(R.id.btn_next);
        assertStep("1/2", 0xFFCE93D8);
        tap(R.id.btn_next);
        tap(R.id.btn_next);
        assertStep("2/2", 0xFF90CAF9);
        tap(R.id.btn_previous);
        assertStep("1/2", 0xFFCE93D8);
        tap(R.id.btn_previous);
        tap(R.id.btn_previous);
        assertStep("0/2", 0xFFF48FB1);
    }

    private void assertShown(int pictureVisibility, int drawingVisibility, int state) {
        assertEquals(pictureVisibility, picture.getVisibility());
        assertEquals(drawingVisibility, drawing.getVisibility());
        // The Robolectric shadow reports which drawable resource the button's background was
        // created from, which tells the three modes apart here.
        assertEquals(state, shadowOf(detail.findViewById(R.id.img_change).getBackground()).getCreatedFromResId());
    }

    @Test
    public void showAndHideCycleThroughTheThreeModes() {
        tap(R.id.img_menu);
        tap(R.id.btn_menu);
        tap(R.id.rl_hide_img);
        assertShown(View.GONE, View.VISIBLE, R.drawable.btnhide3);
        tap(R.id.brush);
        assertShown(View.GONE, View.VISIBLE, R.drawable.btnhide3);
        tap(R.id.rl_hide_img);
        assertShown(View.VISIBLE, View.GONE, R.drawable.btnhide1);
        tap(R.id.rubber);
        assertShown(View.VISIBLE, View.GONE, R.drawable.btnhide1);
        tap(R.id.rl_hide_img);
        assertShown(View.VISIBLE, View.VISIBLE, R.drawable.btnhide2);
    }

    /** Sends an event with one pointer per (x, y) pair, in the picture's own coordinates. */
    private void send(int action, float... xy) {
        // The event goes to the activity, so picture-local points are shifted by the picture's
        // place in the window. With the picture at (0, 200), the point (100, 100) becomes (100,
        // 300).
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids run 0, 1, ... in order, so each pointer's index equals its id, which the pointer
            // index in ACTION_POINTER_DOWN relies on.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + xy[2 * i];
            coords[i].y = at[1] + xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        detail.dispatchTouchEvent(event);
        event.recycle();
    }

    private float[] matrix() {
        float[] values = new float[9];
        picture.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void moveDragsThePictureOnceWithTheDrawingHidden() {
        tap(R.id.img_menu);
        tap(R.id.moveit);
        // Copied before the drag, so the expectation starts from whatever matrix the picture
        // already has.
        Matrix expected = new Matrix(picture.getImageMatrix());
        expected.postTranslate(60, 30);
        send(MotionEvent.ACTION_DOWN, 100, 100);
        send(MotionEvent.ACTION_MOVE, 160, 130);
        assertEquals(View.GONE, drawing.getVisibility());
        send(MotionEvent.ACTION_UP, 160, 130);
        assertEquals(View.VISIBLE, drawing.getVisibility());
        float[] values = new float[9];
        expected.getValues(values);
        assertArrayEquals(values, matrix(), 0.01f);

        // A second drag of 50 by 50 must leave the matrix as the first drag left it, so move mode
        // ends after one gesture.
        App.stroke(detail, picture, 100, 100, 150, 150);
        assertArrayEquals(values, matrix(), 0.01f);
    }

    @Test
    public void zoomScalesByTheFingersDistanceAboutTheirMidpoint() {
        tap(R.id.img_menu);
        tap(R.id.zoom);
        Matrix expected = new Matrix(picture.getImageMatrix());
        // The fingers start 100 apart at (100,150) and (200,150) and end 150 apart at (75,150) and
        // (225,150). That gives a ratio of 1.5 about their unmoved midpoint (150,150).
        expected.postScale(1.5f, 1.5f, 150, 150);
        send(MotionEvent.ACTION_DOWN, 100, 150);
        // Index 1 in the pointer-index bits marks the second finger as the one going down, and
        // both fingers are listed.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150, 200, 150);
        send(MotionEvent.ACTION_MOVE, 75, 150, 225, 150);
        float[] values = new float[9];
        expected.getValues(values);
        assertArrayEquals(values, matrix(), 0.01f);
    }
}
