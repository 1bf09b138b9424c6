/*
 * Opens the app's SQLite database drawing.db at schema version 1 and creates the tattoo table the
 * first time the file is made. createDataBase and openDataBase both just ask for a writable
 * database, which is what triggers that creation, and neither keeps the handle it gets.
 */
package com.draw.utilities;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database. It holds the favourites table tattoo, made with the schema below when the
 * database is first created.
 */
public class DBAdapter extends SQLiteOpenHelper {
    private static final String DB_NAME = "drawing.db";
    private static final String SCHEMA = "CREATE TABLE tattoo (id INTEGER PRIMARY KEY,"
            + " title TEXT, step TEXT, position TEXT, level TEXT, main_img TEXT)";

    public DBAdapter(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SCHEMA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Makes sure the database file and its table exist. */
    public void createDataBase() throws IOException {
        // SQLiteOpenHelper calls onCreate only when the file is new, so repeated calls run the
        // schema once.
        getWritableDatabase();
    }

    public void openDataBase() throws SQLException {
        getWritableDatabase();
    }
}
