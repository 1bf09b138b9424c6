/*
 * Builds and shows an alert with a fixed title, message and OK button; as the button has no
 * listener, a click on it only dismisses the dialog.
 */
package com.privivik.drawdresses.drawingdresses;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Holds the dialog that tells the person there is no network connection.
 */
public class MainActivity {

    public static void showNetworkError(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No connection")
                .setMessage("There is no network connection. Please connect and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
