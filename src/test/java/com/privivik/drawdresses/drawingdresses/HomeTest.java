/*
 * Launches the app as Android does and checks that the catalogue's second drawing opens with its
 * title, its step count and its first step picture.
 */
package com.privivik.drawdresses.drawingdresses;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    @Test
    public void tapOnSecondDrawingOpensItsFirstStep() throws Exception {
        Activity home = App.launch();
        // The bundled catalogue has two drawings.
        assertEquals(2, App.findList(home).getCount());

        Detail detail = App.open(home, 1).get();

        assertEquals("Evening Gown", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("0/2", ((TextView) detail.findViewById(R.id.txt_step_count)).getText().toString());
        // Compared at the image's own top left, so how the view scales the picture does not change
        // the value.
        assertEquals(0xFFA5D6A7, App.cornerColour((ImageView) detail.findViewById(R.id.decrip)));
    }
}
