/*
 * Stand-in for the colour picker library, which no registry here serves: a small working
 * replacement written for this app, with only the members that the app calls.
 */
package com.onegravity.colorpicker;

import android.util.SparseArray;

/**
 * Links a picker dialog's id to the listener that gets its colour, so that a listener registered
 * again after its activity is recreated hears from a picker that is still open.
 */
public class SetColorPickerListenerEvent {
    private static final SparseArray<ColorPickerListener> listeners = new SparseArray<ColorPickerListener>();

    public static void setListener(int dialogId, ColorPickerListener listener) {
        listeners.put(dialogId, listener);
    }

    static ColorPickerListener getListener(int dialogId) {
        return listeners.get(dialogId);
    }
}
