/*
 * Checks the top and side menus and the first-start tours on Detail. A tour shows the rl_follow
 * overlay with a label and a dark layer holding a clear hole over the control it explains, and
 * each tap on the overlay moves to the next step. The tool tour ends by storing appName as tattoo
 * and the side-menu tour by storing menu as menu in Detail's preferences; skip ends only the tour
 * that is showing.
 */
package com.privivik.drawdresses.drawingdresses;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    private Detail detail;

    private void tap(int id) {
        App.tap(detail, detail.findViewById(id));
    }

    private int visibility(int id) {
        return detail.findViewById(id).getVisibility();
    }

    @Test
    public void topMenuOpensToolsAndClosesEverything() throws Exception {
        detail = App.openDone(0);
        // The top menu button shows the tool bar together with undo and redo.
        tap(R.id.img_menu);
        assertEquals(View.VISIBLE, visibility(R.id.ll_menu));
        assertEquals(View.VISIBLE, visibility(R.id.btn_undo));
        assertEquals(View.VISIBLE, visibility(R.id.btn_redo));
        tap(R.id.btn_menu);
        tap(R.id.brushSize);
        // Tapping it again closes everything at once, including the size panel and the side menu
        // opened meanwhile.
        tap(R.id.img_menu);
        for (int id : new int[] {R.id.ll_menu, R.id.btn_undo, R.id.btn_redo, R.id.icons, R.id.ll_sidemenu}) {
            assertEquals(View.GONE, visibility(id));
        }
    }

    @Test
    public void sideMenuOpensAndClosesByItsButtonOrClose() throws Exception {
        detail = App.openDone(0);
        tap(R.id.img_menu);
        tap(R.id.btn_menu);
        assertEquals(View.VISIBLE, visibility(R.id.ll_sidemenu));
        tap(R.id.btn_menu);
        assertEquals(View.GONE, visibility(R.id.ll_sidemenu));
        tap(R.id.btn_menu);
        // rl_close shuts the side menu as well, and its button opens it again afterwards.
        tap(R.id.rl_close);
        assertEquals(View.GONE, visibility(R.id.ll_sidemenu));
        tap(R.id.btn_menu);
        assertEquals(View.VISIBLE, visibility(R.id.ll_sidemenu));
    }

    private SharedPreferences follow() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Detail.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /** Checks the overlay's label, and that its dark layer has a clear hole over the control. */
    private void assertOverlay(int label, int control) {
        assertEquals(View.VISIBLE, visibility(R.id.rl_follow));
        assertEquals(detail.getString(label), ((TextView) detail.findViewById(R.id.txt_select)).getText().toString());
        Bitmap overlay = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.img_follow)).getDrawable()).getBitmap();
        View v = detail.findViewById(control);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Samples the overlay bitmap at the control's centre in screen coordinates, so the bitmap
        // is taken to span the screen from (0, 0); the hole there is fully clear.
        assertEquals(0, Color.alpha(overlay.getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)));
        // (160, 300) is taken as a point over no control, where the dark layer has alpha 0x99.
        assertEquals(0x99, Color.alpha(overlay.getPixel(160, 300)));
    }

    @Test
    public void firstStartToursTheToolsThenTheSideMenu() throws Exception {
        // Preferences are empty on this start, so the tool tour opens with its first step on the
        // top menu button.
        detail = App.open(App.launch(), 0).get();
        assertOverlay(R.string.menu, R.id.img_menu);
        tap(R.id.img_follow);
        assertEquals(View.GONE, visibility(R.id.rl_follow));

        // Opening the tools moves the tour on to the size button, then through the table below,
        // one tap per step.
        tap(R.id.img_menu);
        assertOverlay(R.string.size, R.id.brushSize);
        int[][] tools = {{R.string.eraser, R.id.rubber}, {R.string.color, R.id.chooseColor},
                {R.string.pencil, R.id.brush}, {R.string.move, R.id.moveit}, {R.string.zoom, R.id.zoom},
                {R.string.more, R.id.btn_menu}};
        for (int[] step : tools) {
            // appName stays empty while steps remain and is written as soon as the last step, on
            // btn_menu, is shown.
            assertEquals("", follow().getString("appName", ""));
            tap(R.id.img_follow);
            assertOverlay(step[0], step[1]);
        }
        assertEquals("tattoo", follow().getString("appName", ""));
        tap(R.id.img_follow);
        assertEquals(View.GONE, visibility(R.id.rl_follow));

        tap(R.id.btn_menu);
        // Opening the side menu starts its own tour at the delete item.
        assertOverlay(R.string.delete, R.id.img_delete);
        // The last three steps all point at img_select_change, each with its own label.
        int[][] menus = {{R.string.save, R.id.img_save}, {R.string.share, R.id.img_share},
                {R.string.chnage1, R.id.img_select_change}, {R.string.chnage2, R.id.img_select_change},
                {R.string.chnage3, R.id.img_select_change}};
        for (int[] step : menus) {
            // As with appName, menu is written as soon as the tour's last step is shown.
            assertEquals("", follow().getString("menu", ""));
            tap(R.id.img_follow);
            assertOverlay(step[0], step[1]);
        }
        assertEquals("menu", follow().getString("menu", ""));
    }

    @Test
    public void skipEndsEachTourAndALaterStartShowsNone() throws Exception {
        detail = App.open(App.launch(), 0).get();
        tap(R.id.img_follow);
        tap(R.id.img_menu);
        // Skip during the tool tour marks only that tour done; the side-menu tour still runs the
        // first time that menu opens.
        tap(R.id.txt_skip);
        assertEquals(View.GONE, visibility(R.id.rl_follow));
        assertEquals("tattoo", follow().getString("appName", ""));
        assertEquals("", follow().getString("menu", ""));
        tap(R.id.btn_menu);
        assertEquals(View.VISIBLE, visibility(R.id.rl_follow));
        tap(R.id.txt_skip);
        assertEquals(View.GONE, visibility(R.id.rl_follow));
        assertEquals("menu", follow().getString("menu", ""));

        // With both keys stored, a later Detail shows no overlay for either menu.
        detail = App.open(App.launch(), 0).get();
        assertEquals(View.GONE, visibility(R.id.rl_follow));
        tap(R.id.img_menu);
        tap(R.id.btn_menu);
        assertEquals(View.GONE, visibility(R.id.rl_follow));
    }
}
