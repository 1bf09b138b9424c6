/*
 * Reads catalogue.json from assets each time the activity is created, turns every entry into a
 * GetSet kept in the static inform list, and shows the titles in a ListView built in code. The
 * position of a tapped row equals the entry's index in inform, and that position goes to Detail as
 * EXTRA_position. Before any of this it hands the application context to ConnectivityReceiver.
 */
package com.privivik.drawdresses.drawingdresses;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draw.utilities.ConnectivityReceiver;
import com.draw.utilities.GetSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The launcher: lists the drawings of the catalogue in assets/catalogue.json, and a tap opens
 * Detail on that drawing.
 */
public class Home extends AppCompatActivity {

    /**
     * Static, so it outlives this activity; entry i matches list position i.
     */
    public static ArrayList<GetSet> inform = new ArrayList<GetSet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityReceiver.context = getApplicationContext();
        // Emptied first because the static list survives recreation; without this each new Home
        // would append the catalogue again and indexes would drift from the list.
        inform.clear();
        ArrayList<String> titles = new ArrayList<String>();
        try {
            JSONArray items = new JSONArray(readAsset("catalogue.json"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Each entry needs title, main_img and a step_imgs array of strings; a missing key
                // throws JSONException and ends in the IllegalStateException below.
                JSONArray steps = item.getJSONArray("step_imgs");
                String[] step_imgs = new String[steps.length()];
                for (int j = 0; j < steps.length(); j++) {
                    step_imgs[j] = steps.getString(j);
                }
                GetSet obj = new GetSet();
                obj.setTitle(item.getString("title"));
                obj.setMain_img(item.getString("main_img"));
                obj.setStep_imgs(step_imgs);
                inform.add(obj);
                titles.add(obj.getTitle());
            }
        } catch (IOException | JSONException e) {
            // An unreadable or malformed catalogue stops the activity instead of showing an empty
            // list.
            throw new IllegalStateException("The catalogue can't be read", e);
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Home.this, Detail.class);
                intent.putExtra("EXTRA_position", position);
                startActivity(intent);
            }
        });
        setContentView(list);
    }

    private String readAsset(String name) throws IOException {
        InputStream in = getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies up to 4096 bytes at a time until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decodes as UTF-8 only after every byte is read, so a multi-byte character split
            // across two reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // Closed in finally so the asset stream is released even when reading throws.
            in.close();
        }
    }
}
