/*
 * Stand-in for the colour picker library, which no registry here serves: a small working
 * replacement written for this app, with only the members that the app calls.
 */
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

/**
 * A dialog that shows a colour as hex text (#AARRGGBB). OK hands the colour typed there to the
 * listener registered for this dialog's id; text that is no colour leaves the colour as it was.
 */
public class ColorPickerDialog {
    private static int lastId = 0;
    private final Context context;
    private final int initialColor;
    private final boolean useAlpha;

    public ColorPickerDialog(Context context, int initialColor, boolean useAlpha) {
        this.context = context;
        this.initialColor = initialColor;
        this.useAlpha = useAlpha;
    }

    /** Opens the dialog and returns its id. */
    public int show() {
        final int id = ++lastId;
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setText(String.format("#%08X", initialColor));
        new AlertDialog.Builder(context)
                .setTitle("Colour")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.getListener(id);
                        try {
                            int color = Color.parseColor(input.getText().toString().trim());
                            if (listener != null) {
                                listener.onColorChanged(useAlpha ? color : color | 0xFF000000);
                            }
                        } catch (IllegalArgumentException e) {
                            // not a colour: the colour stays as it was
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.getListener(id);
                        if (listener != null) {
                            listener.onDialogClosing();
                        }
                    }
                })
                .show();
        return id;
    }
}
