/*
 * Runs one drawing lesson. An item from Home.inform supplies step images shown in loadimage under
 * a DrawinggView where the user sketches. A toolbar offers brush size, eraser, colour, pen, moving
 * and zooming the picture, and undo and redo; a side menu clears, saves or shares the result.
 * onCreate loads ads and calls intialize, which binds views, starts the Favourites lookup, loads
 * the first step through SetData and then wires the listeners in clickEvent. The listeners share
 * imgCount, which picks what is shown, plus stepIndex, mode and the matrix that onTouch applies. A
 * first-run tour, kept in the "Follow" preferences, circles each control in turn.
 */
package com.privivik.drawdresses.drawingdresses;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.draw.utilities.ConnectivityReceiver;
import com.draw.utilities.DBAdapter;
import com.draw.utilities.Favgetset;
import com.draw.utilities.GetSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Activity that also serves as the touch listener for loadimage's move and zoom gestures and as
 * the colour picker's callback target; both roles are registered by passing Detail.this.
 */
public class Detail extends AppCompatActivity implements View.OnTouchListener, ColorPickerListener {

    /**
     * Toolbar buttons, the reference picture loadimage, the grid background hidden during capture,
     * the tour overlay img_follow, and img_point, the dot that previews the brush size.
     */
    ImageView btn_zoom, btn_size, btn_rubber, btn_chooseColor, btn_move, btn_brush, btn_undo,
            btn_redo, btn_previous, btn_next, gridbackg, loadimage,img_point,img_change
            ,img_close,img_follow,img_delete,img_save,img_share,img_select_change,img_menu,btn_fav;
    TextView txt_step_count,txt_skip,txt_select,txt_title,txt_delete,txt_save,txt_share,txt_hide,txt_close,txt_steps;
    /**
     * main_frame is the container captured for save and share; rl_slider holds the size dial and
     * rl_tap is the layer shown with it that closes it; rl_follow hosts the tour overlay.
     */
    RelativeLayout btn_menu, rl_close, rl_next_previous, rl_delete, rl_save, rl_share, main_frame,rl_slider,rl_tap,
            rl_hide_img,rl_follow;
    LinearLayout ll_menu,ll_sidemenu;
    private DrawinggView drawView;
    /**
     * Set from Home.inform in onCreate, so it refers to the same list; SetData and the step
     * buttons index it with position.
     */
    ArrayList<GetSet> datapage;
    /**
     * position is the item's index in Home.inform, and stepIndex is the step shown within that
     * item's images.
     */
    int position,stepIndex;
    String[] names;
    String Title,step,iposition,level,main_image,strImgName,strSkip,strMenu,appName;
    Typeface typeface,typ_georgia;
    /**
     * addcount counts SetData calls. sideMenuState and menuState are 1 while their menu is closed
     * and 2 while it is open; favState is 1 when this item is not a favourite and 2 when it is.
     * imgCount holds the view mode: 0 shows picture and drawing, 1 the drawing only, -1 the
     * picture only.
     */
    int addcount=0,sideMenuState=1,menuState=1,favState=1,imgCount=0;
    Croller npicker;
    /**
     * number, brushhsize and lastbrushsize all take the size dial's progress; lastbrushsize stays
     * null until the dial first moves.
     */
    Integer number = 5;
    Integer brushhsize = 1;
    Integer lastbrushsize;
    /**
     * matrix is the transform currently on loadimage; savedMatrix is the copy taken when a gesture
     * starts, so each move event is rebuilt from that copy rather than compounding on the last
     * event.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Gesture modes for onTouch: btn_move sets DRAG, btn_zoom sets ZOOM, and lifting a finger
     * resets to NONE, so each gesture needs its tool tapped again.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * oldDist and startRotation are the two-finger spacing and angle when the second finger goes
     * down; zoom scales by the ratio of the current spacing to oldDist, and rotation turns by the
     * change from startRotation.
     */
    private float oldDist = 1f, newRot = 0, startRotation = 0;
    /**
     * Pointer positions saved when the second finger goes down; null at the first touch and after
     * a lift, which turns rotation off.
     */
    private float[] lastEvent = null;
    /**
     * Id of the open colour picker dialog, or -1 when none is open. It is saved in the instance
     * state so that a dialog reshown after recreation can be tied back to this activity.
     */
    private int mDialogId = -1;
    /**
     * The drawing colour: it seeds the colour picker, goes to DrawinggView and is
     * saved across recreation. Defaults to opaque black.
     */
    private int mPaintColor = Color.BLACK;
    SharedPreferences sharedpreferences;
    AdView mAdView;
    /**
     * Name of the preference file. Its keys "appName" and "menu" stay empty until the toolbar tour
     * and the side menu tour are finished or skipped.
     */
    public static final String MyPREFERENCES = "Follow" ;
    /**
     * Current tour stage: 1 to 7 walk the toolbar and 8 to 12 walk the side menu; stages 7 and 12
     * each end a tour and set this back to 1.
     */
    int followStep=1;
    private InterstitialAd mInterstitialAd;
    boolean isopen=false;
    /**
     * Database handle, cursor and helper used by the favourite button; Favourites declares local
     * ones of the same names. informFav receives the rows read back for this position.
     */
    SQLiteDatabase db;
    Cursor cur = null;
    DBAdapter myDbHelper;
    ArrayList<Favgetset> informFav;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colour is read under the key "mBackgroundColor", the key onSaveInstanceState writes,
        // so the brush colour survives recreation.
        if (savedInstanceState != null) {
            mDialogId = savedInstanceState.getInt("mDialogId");
            mPaintColor = savedInstanceState.getInt("mBackgroundColor");
        }
        setContentView(R.layout.activity_detail);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A recreated activity is a new listener object, so the picker dialog that is still open
        // has to be pointed at it again.
        if (mDialogId != -1) {
            SetColorPickerListenerEvent.setListener(mDialogId, this);
        }
        // Starts loading the interstitial that onBackPressed may show.
        AdShow();
        // intialize and SetData read datapage, so it is set before them.
        datapage = Home.inform;
        intialize();

    }
    /**
     * Repeats the onCreate setup when ConnectivityReceiver reports a connection; otherwise it
     * shows MainActivity's network error and sets nothing up.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (isConnected) {
            if (mDialogId != -1) {
                SetColorPickerListenerEvent.setListener(mDialogId, this);
            }
            AdShow();
            datapage = Home.inform;
            intialize();
        }
        else {
            MainActivity.showNetworkError(Detail.this);
        }
    }

    /**
     * Binds every view, then does the setup that needs them: fonts, the Favourites lookup, the
     * tour check, loading the first step and wiring listeners. clickEvent comes last because its
     * listeners use the views bound here.
     */
    public void intialize() {
        txt_skip = (TextView) findViewById(R.id.txt_skip);
        txt_select= (TextView) findViewById(R.id.txt_select);
        txt_title= (TextView) findViewById(R.id.txt_title);
        txt_delete= (TextView) findViewById(R.id.txt_delete);
        txt_save= (TextView) findViewById(R.id.txt_save);
        txt_share= (TextView) findViewById(R.id.txt_share);
        txt_hide= (TextView) findViewById(R.id.txt_hide);
        txt_close= (TextView) findViewById(R.id.txt_close);
        txt_step_count = (TextView) findViewById(R.id.txt_step_count);
        txt_steps = (TextView) findViewById(R.id.txt_steps);
        btn_fav=(ImageView)findViewById(R.id.btn_fav);
        img_menu=(ImageView)findViewById(R.id.img_menu);
        btn_size = (ImageView) findViewById(R.id.brushSize);
        btn_rubber = (ImageView) findViewById(R.id.rubber);
        btn_chooseColor = (ImageView) findViewById(R.id.chooseColor);
        btn_brush = (ImageView) findViewById(R.id.brush);
        btn_move = (ImageView) findViewById(R.id.moveit);
        btn_zoom = (ImageView) findViewById(R.id.zoom);
        btn_undo = (ImageView) findViewById(R.id.btn_undo);
        btn_redo = (ImageView) findViewById(R.id.btn_redo);
        btn_previous = (ImageView) findViewById(R.id.btn_previous);
        btn_next = (ImageView) findViewById(R.id.btn_next);
        gridbackg = (ImageView) findViewById(R.id.gridbackg);
        loadimage = (ImageView) findViewById(R.id.decrip);
        img_point=(ImageView)findViewById(R.id.img_point);
        img_change=(ImageView)findViewById(R.id.img_change);
        img_close=(ImageView)findViewById(R.id.img_close);
        img_follow=(ImageView)findViewById(R.id.img_follow);
        img_delete=(ImageView)findViewById(R.id.img_delete);
        img_save=(ImageView)findViewById(R.id.img_save);
        img_share=(ImageView)findViewById(R.id.img_share);
        img_select_change=(ImageView)findViewById(R.id.img_select_change);
        btn_menu = (RelativeLayout) findViewById(R.id.btn_menu);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        rl_next_previous = (RelativeLayout) findViewById(R.id.rl_next_previous);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        main_frame = (RelativeLayout) findViewById(R.id.rel_text);
        rl_slider=(RelativeLayout) findViewById(R.id.icons);
        rl_tap=(RelativeLayout) findViewById(R.id.rl_tap);
        rl_hide_img=(RelativeLayout) findViewById(R.id.rl_hide_img);
        rl_follow=(RelativeLayout) findViewById(R.id.rl_follow);

        ll_sidemenu=(LinearLayout)findViewById(R.id.ll_sidemenu);
        ll_menu=(LinearLayout)findViewById(R.id.ll_menu);
        drawView = (DrawinggView) findViewById(R.id.drawing);
        npicker = (Croller) findViewById(R.id.number_picker);
        // btnhide2 is the icon set for imgCount 0, with picture and drawing both shown, which is
        // the starting mode.
        img_change.setBackgroundResource(R.drawable.btnhide2);
        typeface = Typeface.createFromAsset(getAssets(), "font/PatuaOne-Regular.otf");
        typ_georgia = Typeface.createFromAsset(getAssets(), "font/Georgia.ttf");

        txt_skip.setTypeface(typeface);
        txt_select.setTypeface(typeface);
        txt_title.setTypeface(typ_georgia);
        txt_delete.setTypeface(typeface);
        txt_save.setTypeface(typeface);
        txt_share.setTypeface(typeface);
        txt_hide.setTypeface(typeface);
        txt_close.setTypeface(typeface);
        txt_step_count.setTypeface(typeface);
        txt_steps.setTypeface(typeface);
        // position comes from the launching intent, defaulting to 0. It is set before Favourites
        // starts, as that task looks up this position's row.
        position = getIntent().getIntExtra("EXTRA_position", 0);
        informFav = new ArrayList<Favgetset>();
        // Runs on a background thread; its onPostExecute sets btn_fav's icon and favState, so
        // until then favState keeps its default of 1.
        new Favourites().execute();
        // The skip link is underlined and kept hidden until a tour stage shows it.
        SpannableString content = new SpannableString(getResources().getString(R.string.skip));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_skip.setText(content);
        txt_skip.setVisibility(View.GONE);



         sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        appName = sharedpreferences.getString("appName","");
        strMenu=sharedpreferences.getString("menu","");
        // Both keys empty means neither tour has run, so the overlay opens on the menu button.
        if( appName.equals("") &&  strMenu.equals("")){
            rl_follow.setVisibility(View.VISIBLE);

            strImgName = getResources().getString(R.string.menu);

            // Delayed 100 ms so that img_follow and img_menu have a size and position;
            // drawCircledImage returns null while img_follow has no size, which would leave the
            // overlay blank.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_follow.setImageBitmap(drawCircledImage(img_menu));
                }
            }, 100);

        } else {
            rl_follow.setVisibility(View.GONE);
        }


        // Loads the step at stepIndex, which is 0 on a new launch, into loadimage.
        SetData(position,0);
        clickEvent();

    }

    public void clickEvent() {
        // Skip ends whichever tour strSkip names: "tools" writes the appName key and "menus"
        // writes the menu key, so that tour is not offered again.
        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (strSkip.equals("tools")) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("appName", "tattoo");
                        appName="tattoo";
                        editor.commit();
                        rl_follow.setVisibility(View.GONE);
                    }
                    else if (strSkip.equals("menus")) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("menu", "menu");
                        strMenu="menu";
                        editor.commit();
                        rl_follow.setVisibility(View.GONE);
                    }
            }
        });
        // Each tap moves the tour on one stage. Example for the toolbar: stage 1 only hides the
        // overlay; opening the menu then shows the size hint while followStep is 2, and later taps
        // show eraser (3), colour (4), pencil (5), move (6), zoom (7) and finally more, which
        // writes appName and sets followStep back to 1.
        img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followStep ==1) {
                    rl_follow.setVisibility(View.GONE);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    followStep=2;
                }
                else if (followStep ==2) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.eraser);
                    img_follow.setImageBitmap(drawCircledImage(btn_rubber));
                    followStep=3;
                }
                else if (followStep ==3) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.color);
                    img_follow.setImageBitmap(drawCircledImage(btn_chooseColor));
                    followStep=4;
                }
                else if (followStep ==4) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.pencil);
                    img_follow.setImageBitmap(drawCircledImage(btn_brush));
                    followStep=5;
                }
                else if (followStep ==5) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.move);
                    img_follow.setImageBitmap(drawCircledImage(btn_move));
                    followStep=6;
                }
                else if (followStep ==6) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.zoom);
                    img_follow.setImageBitmap(drawCircledImage(btn_zoom));
                    followStep=7;
                }
               else if (followStep ==7) {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.more);
                    img_follow.setImageBitmap(drawCircledImage(btn_menu));
                        // Stage 7 records the toolbar tour as done; the overlay stays up until the
                        // next tap, which the stage 1 branch hides.
                        followStep=1;
                        isopen=true;
                    txt_skip.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName="tattoo";
                    editor.commit();
                    }
                else if (followStep ==8) {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.save);
                    img_follow.setImageBitmap(drawCircledImage(img_save));
                    followStep=9;
                }
                else if (followStep ==9) {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.share);
                    img_follow.setImageBitmap(drawCircledImage(img_share));
                    followStep=10;
                }
                else if (followStep ==10) {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage1);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep=11;
                }
                else if (followStep ==11) {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage2);
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep=12;
                }
                else if (followStep ==12) {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage3);
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep=1;
                    txt_skip.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu="menu";
                    editor.commit();

                }


            }
        });
        // Closes the size dial together with its tap layer.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_slider.setVisibility(View.GONE);
                rl_tap.setVisibility(View.GONE);
            }
        });
        rl_hide_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cycles: picture and drawing, drawing only, picture only
                imgCount++;
                if (imgCount == 0) {
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.VISIBLE);
                }
                else if (imgCount == 1) {

                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    loadimage.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }
                else if (imgCount == 2) {
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    // -1 is stored so that the next tap's increment lands on 0; the other
                    // listeners therefore test 0, 1 and -1, and the value 2 never persists.
                    imgCount=-1;
                }


            }
        });

        // Toggles this item's favourite by favState: 1 adds a row to the tattoo table, any other
        // value removes rows for this position. The icon and favState change after the database
        // work whatever its outcome.
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.d("CheckButtonB",menuState+"");
                if(favState==1){
                    myDbHelper = new DBAdapter(Detail.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException e) {

                        // In the add branch a failure to create the database raises an Error,
                        // which ends the app; the remove branch only logs the same failure.
                        throw new Error("Unable TO Create DataBase");

                    }
                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // The row holds the title, the last step index, the main image and position;
                    // position is the key that the remove branch and Favourites query by.
                    values.put("title", Home.inform.get(position).getTitle());
                    values.put("step", Home.inform.get(position).getStep_imgs().length-1);
                    values.put("main_img", Home.inform.get(position).getMain_img());
                    values.put("position", position);
                    db.insert("tattoo", null, values);
                    myDbHelper.close();
                    btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                    favState++;
                }
                else{
                    myDbHelper = new DBAdapter(Detail.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                    try {

                        myDbHelper.openDataBase();

                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();
                    // The statement is passed to rawQuery, and any rows its cursor returns are
                    // read into informFav the same way Favourites reads them.
                    cur = db.rawQuery("Delete from tattoo where position='"+position+"';",null);
                    Log.e("delete1", "Delete from tattoo where position=" + position + " ;" ,null);
                    if (cur.getCount()!=0) {
                        if (cur != null && cur.moveToFirst())
                            do {

                                Favgetset obj = new Favgetset();
                                cur.getString(cur.getColumnIndex("id"));
                                Title = cur.getString(cur.getColumnIndex("title"));
                                step = cur.getString(cur.getColumnIndex("step"));
                                Log.d("viewdd",cur.getColumnIndex("step")+"");
                                iposition = cur.getString(cur.getColumnIndex("position"));
                                level = cur.getString(cur.getColumnIndex("level"));
                                main_image = cur.getString(cur.getColumnIndex("main_img"));




                                obj.setTitle(Title);
                                obj.setStep_imgs(step);
                                obj.setPosition(iposition);
                                obj.setLevel(level);
                                obj.setMain_img(main_image);
                                informFav.add(obj);




                            } while (cur.moveToNext());
                    }
                    cur.close();
                    db.close();
                    myDbHelper.close();

                    btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    favState--;

                }
            }
        });
        // Toggles the toolbar ll_menu together with undo and redo, turning this arrow 180 degrees
        // when opening and back to 0 when closing. Either way the side menu is closed afterwards.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final Animation animation;
                Animation animation_btn_undo,animation_btn_redo;
                if (menuState == 1) {
                    v.animate().rotation(180).setDuration(500);

                    animation = AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {


                            // Lays ll_menu out at its own bounds again, undoing the zero-size
                            // layout it is given when the menu closes.
                            ll_menu.layout(ll_menu.getLeft(),
                                    ll_menu.getTop(), ll_menu.getRight(), ll_menu.getBottom());

                            // While the toolbar tour is not done, its first hint after opening is
                            // the size button.
                            if( appName.equals("")){
                                strImgName = getResources().getString(R.string.size);
                                strSkip = "tools";
                                txt_skip.setVisibility(View.VISIBLE);
                                rl_follow.setVisibility(View.VISIBLE);
                                img_follow.setImageBitmap(drawCircledImage(btn_size));
                            }
                            else {
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_menu.startAnimation(animation);

                    btn_undo.startAnimation(AnimationUtils.loadAnimation(
                            Detail.this,
                            R.anim.rightside));
                    btn_undo.layout(btn_undo.getLeft(),
                            btn_undo.getTop(), btn_undo.getRight(), btn_undo.getBottom());

                    btn_redo.startAnimation(AnimationUtils.loadAnimation(
                            Detail.this,
                            R.anim.leftside));
                    btn_redo.layout(btn_redo.getLeft(),
                            btn_redo.getTop(), btn_redo.getRight(), btn_redo.getBottom());
                    btn_undo.setVisibility(View.VISIBLE);
                    btn_redo.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);
                    menuState++;

                } else {

                    v.animate().rotation(0).setDuration(500);

                    animation = AnimationUtils.loadAnimation(Detail.this,
                            R.anim.upanim);
                    animation_btn_undo = AnimationUtils.loadAnimation(Detail.this,
                            R.anim.hideleftanim);
                    animation_btn_redo = AnimationUtils.loadAnimation(Detail.this,
                            R.anim.hiderightanim);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Collapses ll_menu to zero size once the close animation ends; the
                            // open branch lays it out at its bounds again.
                            ll_menu.layout(0, 0,0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation_btn_undo.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            btn_undo.layout(0, 0,0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation_btn_redo.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            btn_redo.layout(0, 0,0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    ll_menu.startAnimation(animation);
                    btn_undo.startAnimation(animation_btn_undo);
                    btn_redo.startAnimation(animation_btn_redo);
                    btn_undo.setVisibility(View.GONE);
                    btn_redo.setVisibility(View.GONE);
                    ll_menu.setVisibility(View.GONE);
                    // Closing the toolbar also hides the size dial.
                    rl_slider.setVisibility(View.GONE);
                    menuState--;

                    // Both branches leave sideMenuState at 1, matching the side menu being closed
                    // below.
                    if (sideMenuState == 2) {
                        sideMenuState--;
                    } else {
                        sideMenuState = 1;
                    }
                }

                // Whatever the toolbar did, the side menu is animated up and hidden.
                final Animation animation1 = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);


                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        ll_sidemenu.layout(0, 0,0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                ll_sidemenu.startAnimation(animation1);
                ll_sidemenu.setVisibility(View.GONE);

                // With ll_sidemenu just set to GONE, the else branch runs and btn_menu turns back
                // to 0 degrees.
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);

                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);
                }


            }
        });
        // Opens or closes the size dial and turns drawing on; each mode branch also restores the
        // picture and drawing visibility of the current imgCount.
        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);

                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.ifDraw = true;
                } else if (imgCount == 1) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);

                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                } else if(imgCount == -1) {

                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);

                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                }
                // The progress listener is installed again on every tap, replacing the previous
                // one.
                npicker.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        npicker.setLabel(String.valueOf(progress));
                        number = progress;

                        brushhsize = number;
                        lastbrushsize = brushhsize;
                        // The dial value is used as dp for the preview dot: progress 10 on a
                        // screen of density 2 gives a 20 px dot, while DrawinggView.setBrushSize
                        // receives the raw 10.
                        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastbrushsize, getResources().getDisplayMetrics());
                        img_point.getLayoutParams().height= dp;
                        img_point.getLayoutParams().width = dp;
                        img_point.requestLayout();
                        DrawinggView.setBrushSize(lastbrushsize);
                    }
                });
            }
        });
        // Tapping the layer behind the dial closes both it and the dial.
        rl_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tap.setVisibility(View.GONE);
                rl_slider.setVisibility(View.GONE);

            }
        });
        // Switches DrawinggView to erasing; in picture-only mode (-1) the drawing stays hidden.
        btn_rubber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgCount == 0) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }
                else if(imgCount == 1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                }
                else if(imgCount == -1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);

                }

                drawView.onErase(true);

            }
        });
        // Leaves erase mode, then opens the picker seeded with mPaintColor and registers this
        // activity under the returned dialog id; the chosen colour reaches DrawinggView through
        // onColorChanged.
        btn_chooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imgCount == 0) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }else if(imgCount == 1){
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                }
                else if(imgCount == -1){
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);

                }
                mDialogId = new ColorPickerDialog(Detail.this, mPaintColor, true).show();
                SetColorPickerListenerEvent.setListener(mDialogId, Detail.this);

            }
        });
        // Starts dragging the picture: drawing is turned off and onTouch is attached to loadimage.
        // In mode 0 drawView is hidden for the gesture, and onTouch shows it again when the finger
        // lifts.
        btn_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imgCount == 0) {
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                }
                else if(imgCount == 1){
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                }
                else if(imgCount == -1){
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);

                }
            }
        });
        // Returns to the pen: erasing off and drawing on, keeping the current mode's visibility.
        btn_brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imgCount == 0) {
                    drawView.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);

                }
                else if(imgCount == 1){
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                }
                else if(imgCount == -1){
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                }

            }
        });
        // Like move but sets ZOOM, so onTouch scales with two fingers and rotates with three
        // instead of dragging; this button leaves ifDraw as it was.
        btn_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgCount == 0) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }else if(imgCount == 1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }
                else if(imgCount == -1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }

            }
        });
        // Toggles the side menu by sideMenuState. On opening, while the side menu tour is not
        // done, it starts that tour at stage 8 on the delete button.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation animation1;
                if (sideMenuState == 1) {


                    animation1 = AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);

                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            ll_sidemenu.layout(ll_sidemenu.getLeft(),
                                    ll_sidemenu.getTop(), ll_sidemenu.getRight(), ll_sidemenu.getBottom());
                            if(strMenu.equals("")) {
                                isopen=true;
                                if (isopen) {
                                    strSkip = "menus";
                                    strImgName = getResources().getString(R.string.delete);
                                    rl_follow.setVisibility(View.VISIBLE);
                                    txt_skip.setVisibility(View.VISIBLE);
                                    // The 100 ms delay lets layout settle before drawCircledImage
                                    // reads img_delete's position.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            img_follow.setImageBitmap(drawCircledImage(img_delete));
                                        }
                                    }, 100);
                                    followStep=8;
                                }
                            }
                            else {
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_sidemenu.startAnimation(animation1);
                    ll_sidemenu.setVisibility(View.VISIBLE);

                    sideMenuState++;
                } else {

                    animation1 = AnimationUtils.loadAnimation(Detail.this,
                            R.anim.upanim);

                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            ll_sidemenu.layout(0, 0,0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });



                    ll_sidemenu.startAnimation(animation1);
                    ll_sidemenu.setVisibility(View.GONE);


                    sideMenuState--;


                }

                // Turns the button to match the side menu's new visibility: 180 degrees when open,
                // 0 when closed.
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    v.animate().rotation(180).setDuration(500);

                } else {

                    ll_sidemenu.setVisibility(View.GONE);
                    v.animate().rotation(0).setDuration(500);
                }
            }
        });

        // Undo and redo are handled entirely inside DrawinggView.
        btn_undo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                drawView.onUndo();
            }
        });
        btn_redo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawView.onRedo();
            }
        });
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These two guards keep stepIndex between 0 and length-1. The counter is rewritten
                // after SetData because SetData sets it to 0/last.
                if (datapage.get(position).getStep_imgs().length > 0) {
                    if (stepIndex > 0) {
                        stepIndex--;

                        SetData(position,stepIndex);

                        txt_step_count.setText(stepIndex + "/" + (Home.inform.get(position).getStep_imgs().length - 1));

                    }
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (datapage.get(position).getStep_imgs().length > 0) {
                    // Example: with 5 images the indices run from 0 to 4; from 3 a tap loads 4 and
                    // shows 4/4, and a further tap does nothing.
                    if (stepIndex < datapage.get(position).getStep_imgs().length - 1) {
                        stepIndex++;
                        SetData(position,stepIndex);
                        txt_step_count.setText(stepIndex + "/" + (Home.inform.get(position).getStep_imgs().length - 1));
                    }
                }
            }
        });
        // Closes the side menu from inside it, turns btn_menu back to 0 degrees and lowers
        // sideMenuState, so that btn_menu's next tap opens the menu again.
        rl_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Animation animation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);


                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        ll_sidemenu.layout(0, 0,0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                ll_sidemenu.startAnimation(animation);
                ll_sidemenu.setVisibility(View.GONE);

                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);

                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);
                }
                sideMenuState--;
            }
        });
        // Asks before clearing; only Yes calls startNew on the drawing.
        rl_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder newDialog = new AlertDialog.Builder(Detail.this);
                newDialog.setTitle("New drawing");
                newDialog.setMessage("Start new drawing (you will lose the current drawing)?");
                newDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        drawView.startNew();
                        dialog.dismiss();
                    }
                });
                newDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }
                });
                newDialog.show();

            }
        });
        // Without the storage permission it asks for it and shows the failure toast;
        // onRequestPermissionsResult takes no action, so after granting, the user taps save again.
        rl_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int permissionResult = ActivityCompat.checkSelfPermission(Detail.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Detail.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder saveDialog = new AlertDialog.Builder(Detail.this);
                    saveDialog.setTitle("Save drawing");
                    saveDialog.setMessage("Save drawing to device Gallery?");
                    saveDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The grid is hidden so the capture holds only the picture and
                            // drawing, and it is shown again after saving.
                            gridbackg.setVisibility(View.GONE);

                            // main_frame is captured from its drawing cache, with white filling
                            // the transparent areas.
                            main_frame.setDrawingCacheEnabled(true);

                            main_frame.setDrawingCacheBackgroundColor(Color.WHITE);


                            final Bitmap b = Bitmap.createBitmap(main_frame.getDrawingCache());


                            if (saveImageToExternalStorage(b)) {
                                Toast.makeText(Detail.this, "Saved Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Detail.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                            }
                            gridbackg.setVisibility(View.VISIBLE);

                        }

                    });
                    saveDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }


                    });
                    saveDialog.show();
                } else {
                    Toast.makeText(Detail.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // Captures main_frame the way save does and writes it as PNG to images/image.png in the
        // cache directory, replacing the previous share. It then offers the file to other apps
        // through a FileProvider URI and a chooser. An IOException is logged and nothing is
        // shared.
        rl_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {  try {


                gridbackg.setVisibility(View.GONE);
                main_frame.setDrawingCacheEnabled(true);

                main_frame.setDrawingCacheBackgroundColor(Color.WHITE);


                final Bitmap b = Bitmap.createBitmap(main_frame.getDrawingCache());

                gridbackg.setVisibility(View.VISIBLE);


                File cachePath = new File(getCacheDir(), "images");
                cachePath.mkdirs();
                FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");
                b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
                String imageFilePath = cachePath + "/image.png";
                // The authority string comes from resources and has to match the FileProvider
                // declared for the app.
                Uri contentUri = FileProvider.getUriForFile(Detail.this,getResources().getString(R.string.authority), new File(imageFilePath));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/png");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            }
        });
    }
    /**
     * Loads step stepIndex of item position into loadimage and resets the counter text to 0/last.
     * Callers that move between steps set stepIndex first and rewrite the counter afterwards.
     */
    public void SetData(int position, int startStep) {
        addcount++;
        // Nothing loads when datapage is empty or stepIndex is past the last image.
        if (datapage.size() > 0) {
            // position must be a valid index into datapage; the title and counter read
            // Home.inform, which is the same list.
            GetSet imgload = datapage.get(position);

            names = imgload.getStep_imgs();
            txt_title.setText(Home.inform.get(position).getTitle());
            txt_step_count.setText("0/" + ((Home.inform.get(position).getStep_imgs().length - 1)+""));
            {
                if (stepIndex < names.length) {
                    String name = names[stepIndex];
                    // Drops the last four characters to get a drawable name, so "step2.png"
                    // becomes "step2"; getIdentifier looks that name up among this package's
                    // drawables and gives 0 when there is none.
                    name = name.substring(0, name.length() - 4);
                    String PACKAGE_NAME = getPackageName();
                    int resourceId = getResources().getIdentifier(name,
                            "drawable", PACKAGE_NAME);

                    // Glide loads the resource id into loadimage, fitted and centred, caching the
                    // source on disk.
                    Glide
                            .with(Detail.this)
                            .load(resourceId)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .fitCenter()
                            .listener(new RequestListener<Integer, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                   // When the image is ready, zoomOut resets the field matrix to
                                   // fit it, so moving to another step discards any move or zoom
                                   // applied to the last one. Returning false lets Glide still set
                                   // the drawable.
                                   zoomOut(resource);
                                    return false;
                                }
                            })
                            .into(loadimage);





                }


            }

        }

    }
    /**
     * Fits the drawable inside loadimage with the field matrix, keeping its aspect ratio, and
     * centres it. Example:
     * 400x800 into a 1080x1200 view scales by 1.5 to 600x1200, offset 240 px from the left. Needs
     * loadimage to have its laid-out size.
     */
    private void zoomOut(Drawable resource) {
        RectF drawableRect = new RectF(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
        RectF viewRect = new RectF(0, 0, loadimage.getWidth(), loadimage.getHeight());
        matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        loadimage.setImageMatrix(matrix);
        loadimage.requestLayout();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener is only attached to loadimage, so the cast holds.
        ImageView view = (ImageView) v;


        // The MATRIX scale type makes the view draw with the matrix set at the end of this method,
        // replacing the fit that Glide applied.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setAdjustViewBounds(false);


        float scale;


        // Masking drops the pointer index bits, so events for the second finger match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                //first finger down only
                savedMatrix.set(matrix);
                // Drag offsets are measured from this first touch point and applied to the saved
                // matrix.
                start.set(event.getX(), event.getY());
                lastEvent = null;
                break;

            case MotionEvent.ACTION_UP:

                //first finger lifted

            case MotionEvent.ACTION_POINTER_UP:

                //second finger lifted

                mode = NONE;
                lastEvent = null;
                // Lifting restores the drawing's visibility for the current mode, since move and
                // zoom hide it in mode 0.
                if(imgCount == 0) {
                    drawView.setVisibility(View.VISIBLE);
                }
                else if(imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                }
                else if(imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                //first and second finger down

                oldDist = spacing(event);

                // Below 10 px the fingers are too close together for a usable ratio, so the saved
                // matrix and the midpoint are left as they were.
                if (oldDist > 10f) {

                    savedMatrix.set(matrix);

                    midPoint(mid, event);

                }


                // The first two pointers' positions are kept to mark that a multi-finger gesture
                // is under way; later code only tests whether the array is null.
                lastEvent = new float[4];

                lastEvent[0] = event.getX(0);

                lastEvent[1] = event.getX(1);

                lastEvent[2] = event.getY(0);

                lastEvent[3] = event.getY(1);

                startRotation = rotation(event);


                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {

                    // Each move starts from the saved matrix and adds the whole offset: a finger
                    // 50 px right of where it went down shifts the picture 50 px, however many
                    // moves came before.
                    matrix.set(savedMatrix);

                    float dx = event.getX() - start.x;

                    float dy = event.getY() - start.y;

                    matrix.postTranslate(dx, dy);

                } else if (mode == ZOOM) {

                    float newDist = spacing(event);

                    if (newDist > 10f) {


                        matrix.set(savedMatrix);

                        // Example: fingers 100 px apart at the second touch and 150 px apart now
                        // give a scale of 1.5, centred on the midpoint taken at that second touch.
                        scale = (newDist / oldDist);

                        matrix.postScale(scale, scale, mid.x, mid.y);

                    }
                    // Rotation needs a third finger, but the angle is still measured between the
                    // first two. Example: an angle going from 10 to 40 degrees turns the picture
                    // 30 degrees.
                    if (lastEvent != null && event.getPointerCount() == 3) {


                        newRot = rotation(event);

                        float r = newRot - startRotation;

                        float[] values = new float[9];

                        matrix.getValues(values);

                        float tx = values[2];

                        float ty = values[5];

                        float sx = values[0];

                        // The pivot is the picture's centre, estimated as the translation plus
                        // half the view size times the x scale entry, which is used for both axes.
                        // Example: width 1000, scale 0.5 and tx 100 give x 350. The halves use
                        // integer division.
                        float xc = (view.getWidth() / 2) * sx;

                        float yc = (view.getHeight() / 2) * sx;

                        matrix.postRotate(r, tx + xc, ty + yc);

                    }


               }


                break;

        }


        // Every event writes the field matrix to the view. zoomOut fits the loaded image with it,
        // so moves and zooms start from where the image is shown.
        view.setImageMatrix(matrix);

        // Returning true keeps this view receiving the rest of the gesture.
        return true;

    }

    /**
     * Distance between the first two pointers. With fewer than two pointers, getX(1) throws, and
     * the catch gives 0. Example: offsets of 30 and 40 give 50.
     */
    private float spacing(MotionEvent event) {

        float distance = 0;
        try {
            float x = event.getX(0) - event.getX(1);

            float y = event.getY(0) - event.getY(1);

            distance = (float) Math.sqrt(x * x + y * y);

        } catch (Exception e) {

        }
        return distance;

    }

    /**
     * Writes the midpoint of the first two pointers into point, reusing the caller's object.
     */
    private void midPoint(PointF point, MotionEvent event) {

        float x = event.getX(0) + event.getX(1);

        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);

    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, so it lies between
     * -180 and 180.
     */
    private float rotation(MotionEvent event) {

        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));

        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);

    }
    /** Returns whether the image was written, so the caller's toast tells the truth. */
    public boolean saveImageToExternalStorage(Bitmap image) {

        // Files go to a folder named after app_name at the external storage root, which is created
        // when missing.
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";
        OutputStream fOut = null;

        try {
            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A random UUID in the name makes each save a new file, so the delete below only acts
            // on a name clash.
            String uuid = UUID.randomUUID().toString();
            File file = new File(fullPath, "Editor" + uuid + ".png");
            String ImagePath = file.getAbsolutePath();
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            fOut = new FileOutputStream(file);

            // saved is compress's result, returned after the scan request and the close; any
            // exception closes the stream and returns false.
            boolean saved = image.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            galleryAddPic(ImagePath);
            fOut.flush();
            fOut.close();
            return saved;
        } catch (Exception e) {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }


    /**
     * Broadcasts a media scan request with a file URI for the path so the gallery can list the new
     * image.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putInt("mDialogId", mDialogId);
        outState.putInt("mBackgroundColor", mPaintColor);
    }

    /**
     * Picker callback: keeps the colour for the next picker and for recreation, and passes it to
     * DrawinggView through a static setter rather than through drawView.
     */
    @Override
    public void onColorChanged(int color) {
        mPaintColor = color;
        DrawinggView.setPaintColor(mPaintColor);
    }

    /**
     * Clears the id so a later recreation does not register this activity with a dialog that has
     * closed.
     */
    @Override
    public void onDialogClosing() {
        mDialogId = -1;
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){


        }

    }

    /**
     * An interstitial is created only when the string resource insertialvisible reads "yes". The
     * listener loads a fresh ad after one closes or fails, so onBackPressed can find one ready.
     */
    public void AdShow(){
        if(getResources().getString(R.string.insertialvisible).equals("yes")) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

            });
        }
    }
    /**
     * Shows a loaded interstitial and finishes when it closes; setting this listener replaces the
     * reloading listener from AdShow. With no ad ready, back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });

        } else {
            super.onBackPressed();
        }

    }
    /**
     * Builds the tour overlay at img_follow's size: fills it, then clears a circle over control v
     * and sets the caption from strImgName. Returns null while img_follow has no size, leaving the
     * caption unchanged.
     */
    Bitmap drawCircledImage( View v){
        int w = img_follow.getWidth();
        int h = img_follow.getHeight();
        Bitmap newImg = null;
        if (w >= 1 && h >= 1) {

            newImg = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(newImg);


            Paint paint = new Paint();

            paint.setColor(Color.parseColor("#99000000"));
            // The filled rectangle uses img_follow's bounds within its parent.
            RectF rect = new RectF(img_follow.getLeft(),img_follow.getTop(),img_follow.getRight(),img_follow.getBottom());
           canvas.drawRect(rect,paint);
            // CLEAR mode makes the circle erase the fill to transparent, so the control shows
            // through the overlay.
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // The radius is half of v's width, by integer division. Example: v 96 px wide at
            // screen x 500 and img_follow at x 0 give a centre x of 548 and a radius of 48.
            float r = v.getWidth()/2;
            int[] viewLoc = new int[2];
            v.getLocationOnScreen(viewLoc);
            // The canvas is img_follow's own, so the centre is v's place on screen less
            // img_follow's.
            int[] followLoc = new int[2];
            img_follow.getLocationOnScreen(followLoc);
            float x = viewLoc[0]-followLoc[0]+v.getWidth()/2;
            float y = viewLoc[1]-followLoc[1]+v.getHeight()/2;
            canvas.drawCircle(x, y,r, paint);

            txt_select.setText(strImgName);

        }
        return newImg;
    }

    /**
     * Background lookup of whether this item's position has rows in the tattoo table; the rows
     * found fill informFav, and onPostExecute sets btn_fav and favState from their count.
     */
    private class Favourites extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Cleared first so rows from an earlier run are not counted again.
            informFav.clear();

            DBAdapter myDbHelper = new DBAdapter(Detail.this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                myDbHelper.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            // Its own helper, db and cursor, so a tap on the favourite button meanwhile doesn't
            // swap or close them.
            SQLiteDatabase db = myDbHelper.getReadableDatabase();
            // Any exception while reading is swallowed, leaving informFav with whatever was read
            // so far; an empty list marks the item as not a favourite.
            try {
                Cursor cur = db.rawQuery("select * from tattoo where position='"+position+"';", null);

                Log.d("SIZWA",cur.getCount()+"");
                if (cur.getCount()!=0) {
                    if (cur != null && cur.moveToFirst())


                        do {

                            Favgetset obj = new Favgetset();
                            cur.getString(cur.getColumnIndex("id"));
                            // Each row also overwrites the activity's Title, step, iposition,
                            // level and main_image fields from the background thread.
                            Title = cur.getString(cur.getColumnIndex("title"));
                            step = cur.getString(cur.getColumnIndex("step"));
                            Log.d("viewdd",cur.getColumnIndex("step")+"");
                            iposition = cur.getString(cur.getColumnIndex("position"));
                            level = cur.getString(cur.getColumnIndex("level"));
                            main_image = cur.getString(cur.getColumnIndex("main_img"));




                            obj.setTitle(Title);
                            obj.setStep_imgs(step);
                            obj.setPosition(iposition);
                            obj.setLevel(level);
                            obj.setMain_img(main_image);
                            informFav.add(obj);




                        } while (cur.moveToNext());

                }
                cur.close();
                db.close();
                myDbHelper.close();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d("CheckB",menuState+"");
            // Runs on the main thread after the query: no rows gives the ic_favorite_border icon
            // and favState 1, and any rows give the ic_favorite icon and favState 2.
            if(informFav.size()==0){
                btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                favState=1;
            }
            else{
                btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                favState=2;
            }
        }
    }

}
