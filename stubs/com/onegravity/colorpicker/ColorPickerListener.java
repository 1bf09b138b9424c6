/*
 * Stand-in for the colour picker library, which no registry here serves: a small working
 * replacement written for this app, with only the members that the app calls.
 */
package com.onegravity.colorpicker;

public interface ColorPickerListener {
    void onColorChanged(int color);

    void onDialogClosing();
}
