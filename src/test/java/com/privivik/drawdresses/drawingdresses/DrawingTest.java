/*
 * Checks the drawing tools on the first drawing, with both tours marked done and the tool bar
 * opened: pencil and move, the brush-size knob, the colour picker across recreation, the eraser,
 * undo and redo, and starting a new drawing. Results are read as pixels from a snapshot of the
 * drawing view, where alpha 0 means nothing is drawn there.
 */
package com.privivik.drawdresses.drawingdresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    private Detail detail;
    private View drawing;

    @Before
    public void openWithToolsShown() throws Exception {
        // a new process's brush: the tests share one
        DrawinggView.setPaintColor(Color.BLACK);
        DrawinggView.setBrushSize(5);
        detail = App.openDone(0);
        drawing = detail.findViewById(R.id.drawing);
        // The tools stay hidden until the top menu button is tapped.
        App.tap(detail, detail.findViewById(R.id.img_menu));
    }

    private void tap(int id) {
        App.tap(detail, detail.findViewById(id));
    }

    private void stroke(float x1, float y1, float x2, float y2) {
        App.stroke(detail, drawing, x1, y1, x2, y2);
    }

    private int drawn(int x, int y) {
        return App.shot(drawing).getPixel(x, y);
    }

    private boolean isDrawn(int x, int y) {
        // Only a fully opaque pixel counts, so antialiased edges are not taken for a stroke.
        return Color.alpha(drawn(x, y)) == 255;
    }

    @Test
    public void pencilDrawsAndTakesStrokesAgainAfterMove() {
        tap(R.id.brush);
        stroke(60, 60, 200, 60);
        assertTrue(isDrawn(120, 60));
        // A pixel 90 px below the line shows that the stroke stays where the finger went.
        assertEquals(0, Color.alpha(drawn(120, 150)));

        // After moveit the view refuses strokes, so the same line leaves (120, 150) empty until
        // brush is tapped again.
        tap(R.id.moveit);
        stroke(60, 150, 200, 150);
        assertEquals(0, Color.alpha(drawn(120, 150)));
        tap(R.id.brush);
        stroke(60, 150, 200, 150);
        assertTrue(isDrawn(120, 150));
    }

    @Test
    public void knobSetsPreviewDotAndStrokeWidth() {
        View panel = detail.findViewById(R.id.icons), behind = detail.findViewById(R.id.rl_tap);
        // The size button opens the knob panel together with the layer rl_tap behind it.
        tap(R.id.brushSize);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, behind.getVisibility());

        View knob = detail.findViewById(R.id.number_picker);
        // a quarter turn, to three o'clock: 1 + 49 / 4, rounded
        App.stroke(detail, knob, knob.getWidth() / 2f, 0, knob.getWidth(), knob.getHeight() / 2f);
        // The expected knob value, 13 dp, in pixels; it is both the preview dot's side and the
        // width the next stroke must have.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                detail.getResources().getDisplayMetrics()));
        View dot = detail.findViewById(R.id.img_point);
        assertEquals(px, dot.getWidth());
        assertEquals(px, dot.getHeight());

        // A touch that does not move, on the layer behind the panel, closes both.
        App.stroke(detail, behind, 10, 150, 10, 150);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, behind.getVisibility());
        stroke(60, 100, 200, 100);
        Bitmap shot = App.shot(drawing);
        int thick = 0;
        // Counts pixels more than half opaque down column 120, from y 70 to 129, across the line
        // at y 100; antialiased edges can shift the count by one, hence the tolerance below.
        for (int y = 70; y < 130; y++) {
            thick += Color.alpha(shot.getPixel(120, y)) > 127 ? 1 : 0;
        }
        assertTrue("stroke " + thick + " px wide, not " + px, Math.abs(thick - px) <= 1);

        // The close button shuts the panel; after that, two taps on the size button open it and
        // close it again.
        tap(R.id.brushSize);
        tap(R.id.img_close);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, behind.getVisibility());
        tap(R.id.brushSize);
        tap(R.id.brushSize);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Opens the colour dialog and returns its text field, where the colour is typed in #AARRGGBB
     * form.
     */
    private EditText picker() {
        tap(R.id.chooseColor);
        return (EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit);
    }

    private void choose(String colour) {
        picker().setText(colour);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    @Test
    public void chosenColourDrawsAndOutlivesRecreation() throws Exception {
        // Opaque red, so the stroke must then read exactly Color.RED.
        choose("#FFFF0000");
        stroke(60, 60, 200, 60);
        assertEquals(Color.RED, drawn(120, 60));
        EditText text = picker();
        assertEquals("#FFFF0000", text.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // After the activity is replaced, the colour must come back both in the picker's text and
        // in new strokes.
        ActivityController<Detail> controller = App.lastOpened();
        controller.recreate();
        detail = controller.get();
        // The new activity loads its picture again and starts with the tool bar hidden, so both
        // are waited for and reopened.
        App.waitForPicture(detail);
        drawing = detail.findViewById(R.id.drawing);
        tap(R.id.img_menu);
        assertEquals("#FFFF0000", picker().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        stroke(60, 120, 200, 120);
        assertEquals(Color.RED, drawn(120, 120));
    }

    @Test
    public void eraserRemovesDrawingOnlyUntilPencilOrColour() {
        View frame = detail.findViewById(R.id.rel_text);
        // Sampled before any stroke, so this is the picture alone.
        int picture = App.shot(frame).getPixel(200, 110);
        stroke(80, 110, 240, 110);
        tap(R.id.rubber);
        // A short vertical eraser stroke at x 200 clears only where it crosses the black line; at
        // x 100 the line stays.
        stroke(200, 95, 200, 125);
        assertEquals(0, Color.alpha(drawn(200, 110)));
        assertTrue(isDrawn(100, 110));
        // Erasing clears only the drawing layer, so the frame shows the same picture pixel as
        // before any stroke.
        assertEquals(picture, App.shot(frame).getPixel(200, 110));

        // Tapping the pencil switches the eraser off.
        tap(R.id.brush);
        stroke(80, 120, 240, 120);
        assertTrue(isDrawn(160, 120));
        tap(R.id.rubber);
        // Opening the colour dialog, even when it is dismissed without a choice, also ends
        // erasing, so the next stroke draws.
        picker();
        ShadowDialog.getLatestDialog().dismiss();
        stroke(80, 180, 240, 180);
        assertTrue(isDrawn(160, 180));
    }

    @Test
    public void undoAndRedoMoveWholeStrokes() {
        // Undo with nothing drawn must change nothing.
        tap(R.id.btn_undo);
        stroke(60, 60, 200, 60);
        stroke(60, 120, 200, 120);
        tap(R.id.btn_undo);
        assertTrue(isDrawn(120, 60));
        assertEquals(0, Color.alpha(drawn(120, 120)));
        // Only one stroke was undone, so the second redo is a no-op.
        tap(R.id.btn_redo);
        tap(R.id.btn_redo);
        assertTrue(isDrawn(120, 120));
        // With two strokes, the third undo finds nothing; one redo then brings back only the line
        // at y 60, since the last stroke undone comes back first.
        tap(R.id.btn_undo);
        tap(R.id.btn_undo);
        tap(R.id.btn_undo);
        assertEquals(0, Color.alpha(drawn(120, 60)));
        tap(R.id.btn_redo);
        assertTrue(isDrawn(120, 60));
        assertEquals(0, Color.alpha(drawn(120, 120)));
    }

    @Test
    public void newDrawingAsksThenClears() {
        stroke(60, 60, 200, 60);
        tap(R.id.btn_menu);
        // Delete asks before clearing, and the negative answer keeps the drawing.
        tap(R.id.rl_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Start new drawing (you will lose the current drawing)?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertTrue(isDrawn(120, 60));

        // A second delete, answered positively, clears every stroke.
        tap(R.id.rl_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals(0, Color.alpha(drawn(120, 60)));
    }
}
