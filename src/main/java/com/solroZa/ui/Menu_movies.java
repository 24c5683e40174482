/*
 * Shows a full-screen menu of four tiles (sport, movies, series, replay) that forwards session
 * data to the next screen. onCreate copies five strings (ACTIVECODE, UID, SERIAL, MODEL, MSG) from
 * the launching intent into static fields. A click on a tile calls the matching open method, which
 * copies those fields into a new intent and starts that tile's activity. Focus changes on each
 * tile play a zoom-in or zoom-out animation to mark the selected tile.
 */
package com.solroZa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroZa.R;

public class Menu_movies extends Activity{

    /**
     * Loaded once in onCreate and shared by all four tiles; each focus listener picks one
     * according to hasFocus.
     */
    Animation zoomIn, zoomOut;
    LinearLayout moviesLayout, seriesLayout, sportLayout, replayLayout;
    /**
     * Static, so these values are shared by every instance of the class and hold whatever the most
     * recent onCreate read from its intent; the open methods read them only when a tile is
     * clicked.
     */
    static String uid, activeCode, msg , serial , model ;

    /**
     * The movies and series launches also carry a fixed PACK_ID extra, while the replay and sport
     * launches send only the five session strings.
     */
    public void openMovies(){
        Intent movies = new Intent(Menu_movies.this, Movies_modern.class);
        movies.putExtra("ACTIVECODE", activeCode);
        movies.putExtra("UID", uid);
        movies.putExtra("SERIAL", serial);
        movies.putExtra("MODEL", model);
        movies.putExtra("MSG", msg);
        movies.putExtra("PACK_ID","102");
        startActivity(movies);
    }

    public void openReplay(){
        Intent replay = new Intent(Menu_movies.this, Replay.class);
        replay.putExtra("ACTIVECODE", activeCode);
        replay.putExtra("UID", uid);
        replay.putExtra("SERIAL", serial);
        replay.putExtra("MODEL", model);
        replay.putExtra("MSG", msg);
        startActivity(replay);
    }

    public void openSeries(){
        Intent series = new Intent(Menu_movies.this, Series_modern.class);
        series.putExtra("ACTIVECODE", activeCode);
        series.putExtra("UID", uid);
        series.putExtra("SERIAL", serial);
        series.putExtra("MODEL", model);
        series.putExtra("PACK_ID","101");
        series.putExtra("MSG", msg);
        startActivity(series);
    }

    public void openSport(){
        Intent sport = new Intent(Menu_movies.this, Sport_modern.class);
        sport.putExtra("ACTIVECODE", activeCode);
        sport.putExtra("UID", uid);
        sport.putExtra("SERIAL", serial);
        sport.putExtra("MODEL", model);
        sport.putExtra("MSG", msg);
        startActivity(sport);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.menu_movies);

        // Both animations must be loaded before the focus request below, since the movies tile
        // starts zoomIn straight away.
        zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);

        sportLayout=findViewById(R.id.lin_sport);
        moviesLayout=findViewById(R.id.lin_movies);
        seriesLayout=findViewById(R.id.lin_serie);
        replayLayout=findViewById(R.id.lin_replay);

        ImageView imgSport = findViewById(R.id.image_sport);
        ImageView imgMovies = findViewById(R.id.image_movies);
        ImageView imgSeries = findViewById(R.id.image_serie);
        ImageView imgReplay = findViewById(R.id.image_replay);

        // Focus is requested before any focus listener is attached, so no listener fires here; the
        // explicit zoomIn gives the movies tile its highlighted state at start.
        moviesLayout.requestFocus();
        moviesLayout.startAnimation(zoomIn);
        Intent intent = getIntent();
        // Each extra is read as a String under the same key that the open methods later put on
        // their outgoing intents, so the values pass through unchanged.
        activeCode = intent.getExtras().getString("ACTIVECODE");
        uid = intent.getExtras().getString("UID");
        serial = intent.getExtras().getString("SERIAL");
        model = intent.getExtras().getString("MODEL");
        msg = intent.getExtras().getString("MSG");

        // Each click listener only delegates to its open method, so the intent is built from the
        // static fields as they stand at click time.
        sportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSport();
            }
        });
        moviesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMovies();
            }
        });
        seriesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSeries();
            }
        });
        replayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplay();
            }
        });
        // When focus moves from one tile to another, the tile losing focus gets a zoomOut and the
        // one gaining it gets a zoomIn.
        sportLayout.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    sportLayout.startAnimation(zoomIn);
                }else{
                    sportLayout.startAnimation(zoomOut);
                }
            }
        });
        moviesLayout.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    moviesLayout.startAnimation(zoomIn);
                }else{
                    moviesLayout.startAnimation(zoomOut);
                }
            }
        });
        seriesLayout.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    seriesLayout.startAnimation(zoomIn);
                }else{
                    seriesLayout.startAnimation(zoomOut);
                }
            }
        });
        replayLayout.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    replayLayout.startAnimation(zoomIn);
                }else{
                    replayLayout.startAnimation(zoomOut);
                }
            }
        });

    }
}
