/*
 * Records finger strokes as paths, each paired by index with the paint it was drawn with, and
 * replays them all on every onDraw into an offscreen bitmap made in onSizeChanged. Undo and redo
 * move the newest path and paint between the drawn lists and the undone lists, and any new stroke
 * empties the undone lists. Colour and brush size are static, so every instance shares them and
 * each stroke reads them when it starts; erase and ifDraw belong to each view.
 */
package com.privivik.drawdresses.drawingdresses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The canvas over the step picture. Each finger stroke is kept with its paint, so undo and redo
 * move whole strokes; erasing strokes clear the drawing's own bitmap, so the picture under the
 * view shows through.
 */
public class DrawinggView extends View {

    /**
     * Static, so every DrawinggView shares one colour and size; each stroke copies them into its
     * own paint at touch-down, so later changes leave earlier strokes as they were.
     */
    private static int paintColor = Color.BLACK;
    /** The brush size in dp. */
    private static int brushSize = 5;

    /** False while the picture is moved or zoomed: the view then takes no strokes. */
    public boolean ifDraw = true;
    private boolean erase = false;
    /**
     * paths and paints are parallel: index i of each is one stroke, so every add or remove touches
     * both lists together, and the undone pair keeps the same rule.
     */
    private final ArrayList<Path> paths = new ArrayList<Path>();
    private final ArrayList<Paint> paints = new ArrayList<Paint>();
    private final ArrayList<Path> undonePaths = new ArrayList<Path>();
    private final ArrayList<Paint> undonePaints = new ArrayList<Paint>();
    /**
     * The offscreen layer that onDraw fills; it stays null until the view has a nonzero size, and
     * until then onDraw draws nothing.
     */
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;

    public DrawinggView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setBrushSize(int size) {
        brushSize = size;
    }

    public static void setPaintColor(int color) {
        paintColor = color;
    }

    public void onErase(boolean isErase) {
        erase = isErase;
    }

    public void onUndo() {
        move(paths, paints, undonePaths, undonePaints);
    }

    public void onRedo() {
        move(undonePaths, undonePaints, paths, paints);
    }

    public void startNew() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        invalidate();
    }

    /**
     * Moves the newest stroke from one pair to the other; an empty source does nothing, so undo
     * with nothing drawn or redo with nothing undone is a no-op. Drawing A then B and undoing
     * leaves A drawn and B next in line for redo.
     */
    private void move(ArrayList<Path> fromPaths, ArrayList<Paint> fromPaints,
                      ArrayList<Path> toPaths, ArrayList<Paint> toPaints) {
        if (!fromPaths.isEmpty()) {
            toPaths.add(fromPaths.remove(fromPaths.size() - 1));
            toPaints.add(fromPaints.remove(fromPaints.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap == null) {
            return;
        }
        // Clears the layer to transparent and replays every stroke in order, so an erasing stroke
        // removes only what earlier strokes put on this layer and whatever is under the view shows
        // through.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < paths.size(); i++) {
            drawCanvas.drawPath(paths.get(i), paints.get(i));
        }
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture: the touch goes on to other handlers and no stroke
        // starts.
        if (!ifDraw) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(paintColor);
                // Converts the dp size to pixels for this screen; 5 dp at density 2 gives a 10 px
                // stroke.
                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        brushSize, getResources().getDisplayMetrics()));
                if (erase) {
                    // CLEAR makes this stroke wipe pixels to transparent instead of painting
                    // colour.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                paints.add(paint);
                // A new stroke ends the redo history, so undone strokes cannot come back on top of
                // it.
                undonePaths.clear();
                undonePaints.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A down must have started a stroke first; moves and the lift both extend the
                // newest path, so the lift adds the final point.
                paths.get(paths.size() - 1).lineTo(x, y);
                break;
            default:
                // Other actions, such as cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
