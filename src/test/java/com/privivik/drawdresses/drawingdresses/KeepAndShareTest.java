/*
 * Checks favourites, saving, sharing and leaving the Detail screen. Favourites are seen both
 * through the heart's drawable resource and through rows read straight from the tattoo table with
 * the app's own DBAdapter. Saving is followed through the permission request, the confirm dialog,
 * a path blocked by a plain file and two real saves into a folder named after the app on external
 * storage. Sharing is followed from the chooser intent through the file provider back to the
 * cached image's bytes.
 */
package com.privivik.drawdresses.drawingdresses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draw.utilities.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeepAndShareTest {
    private Detail detail;

    private void tap(int id) {
        App.tap(detail, detail.findViewById(id));
    }

    private int heart() {
        // Robolectric records which resource a drawable came from, which tells the filled heart
        // from the outline.
        return shadowOf(((ImageView) detail.findViewById(R.id.btn_fav)).getDrawable()).getCreatedFromResId();
    }

    /** The favourites table's rows, as "title,step,main_img,position;" each. */
    private String favourites() {
        // Opens the same drawing.db as the app, through a second helper.
        DBAdapter helper = new DBAdapter(detail);
        Cursor row = helper.getReadableDatabase().rawQuery("select title, step, main_img, position from tattoo", null);
        StringBuilder rows = new StringBuilder();
        while (row.moveToNext()) {
            rows.append(row.getString(0)).append(',').append(row.getString(1)).append(',')
                    .append(row.getString(2)).append(',').append(row.getString(3)).append(';');
        }
        row.close();
        helper.close();
        return rows.toString();
    }

    @Test
    public void favouriteIsAddedKeptAndRemoved() throws Exception {
        detail = App.openDone(1);
        // The outline heart means not a favourite; tapping it adds one row for drawing 1.
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart());
        tap(R.id.btn_fav);
        assertEquals(R.drawable.ic_favorite_black_24dp, heart());
        // The row holds the title, the step value 2, the main image name and the list position 1.
        assertEquals("Evening Gown,2,dress2_3.png,1;", favourites());

        // On new Detail screens drawing 0 shows the outline and drawing 1 the filled heart again,
        // so the heart follows the table for each drawing.
        detail = App.open(App.launch(), 0).get();
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart());
        detail = App.open(App.launch(), 1).get();
        assertEquals(R.drawable.ic_favorite_black_24dp, heart());
        tap(R.id.btn_fav);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart());
        // Removing the favourite deletes its row, leaving the table empty.
        assertEquals("", favourites());
    }

    private File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name)).listFiles();
        // listFiles gives null when the folder is missing, which counts here as no saved files.
        return files == null ? new File[0] : files;
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        App.idle();
    }

    @Test
    public void saveNeedsThePermissionThenWritesThePictureAndDrawing() throws Exception {
        detail = App.openDone(0);
        // A black line at y 200 across the picture, checked in the saved image below.
        App.stroke(detail, detail.findViewById(R.id.drawing), 60, 200, 260, 200);
        tap(R.id.img_menu);
        tap(R.id.btn_menu);
        tap(R.id.rl_save);
        // Without the storage permission the save fails at once, asks for WRITE_EXTERNAL_STORAGE
        // and writes nothing.
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, saved().length);

        // With the permission granted, the next save shows the confirm dialog, and a negative
        // answer writes nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.rl_save);
        assertEquals("Save drawing to device Gallery?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, saved().length);

        // A plain file where the app's folder should be makes the save fail; it is deleted
        // afterwards so the next save can make the folder.
        File inTheWay = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));
        inTheWay.getParentFile().mkdirs();
        assertTrue(inTheWay.createNewFile());
        tap(R.id.rl_save);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(inTheWay.delete());

        tap(R.id.rl_save);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gridbackg).getVisibility());
        File[] files = saved();
        assertEquals(1, files.length);
        // The name is Editor, a 36-character UUID and .png, so each save gets a new name.
        assertTrue(files[0].getName().matches("Editor[-0-9a-f]{36}\\.png"));
        Bitmap image = BitmapFactory.decodeFile(files[0].getPath());
        // The saved image has white at the corner, the picture's pixel value at (160, 60) and the
        // black stroke at (160, 200), so picture and drawing are flattened into one image.
        assertEquals(Color.WHITE, image.getPixel(5, 5));
        assertEquals(0xFFF48FB1, image.getPixel(160, 60));
        assertEquals(Color.BLACK, image.getPixel(160, 200));
        // The media scanner is told about the new file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());

        tap(R.id.rl_save);
        answer(DialogInterface.BUTTON_POSITIVE);
        // A second save adds a second file instead of replacing the first.
        assertEquals(2, saved().length);
    }

    @Test
    public void shareSendsTheDrawingThroughTheFileProvider() throws Exception {
        detail = App.openDone(0);
        tap(R.id.img_menu);
        tap(R.id.btn_menu);
        tap(R.id.rl_share);
        // The share starts a chooser wrapping an ACTION_SEND whose stream URI carries the app's
        // file provider authority.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(detail.getString(R.string.authority), uri.getAuthority());
        // The shared content must match, byte for byte, the file images/image.png in the cache
        // directory.
        File file = new File(detail.getCacheDir(), "images/image.png");
        InputStream in = detail.getContentResolver().openInputStream(uri);
        byte[] shared = new byte[(int) file.length()];
        assertEquals(shared.length, in.read(shared));
        in.close();
        assertArrayEquals(Files.readAllBytes(file.toPath()), shared);
    }

    @Test
    public void backWithoutAnAdClosesTheScreen() throws Exception {
        Activity home = App.launch();
        detail = App.open(home, 0).get();
        // Back finishes Detail only; Home, which started it, is not finishing.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertFalse(home.isFinishing());
    }
}
