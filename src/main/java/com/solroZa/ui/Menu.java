/*
 * Main menu screen of the app, shown full screen with the display kept awake. It offers five
 * focusable tiles: settings, VOD, IPTV, audio and events. Tile icons are drawn from URLs kept
 * encoded and encrypted in the "MyPrefsNew" preferences, opened with the key and IV held by the
 * Global application object. onCreate copies the session values from the starting intent into
 * static fields, and each open method forwards them as extras to its screen. Every tile except
 * settings opens only when the cached SERVER_OK value is "true". A self-reposting handler task
 * refreshes a clock, and the back key must be pressed twice within three seconds to reach the exit
 * dialog.
 */
package com.solroZa.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solroZa.R;
import com.solroZa.util.Global;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import helpers.BackgroundLoader;
import helpers.LocaleHelper;

public class Menu extends Activity {
	Global app;
	/**
	 * Static, so they outlive this instance and are shared with any other Menu. They are filled in
	 * onCreate from the intent and read back by the open methods.
	 */
	static String activeCode, uid, serial, model, msg, packId;
	 TextView timeView;
	 private static TextView accountInfoView;
	 /**
	  * Request code that onRequestPermissionsResult matches to recognise the storage permission
	  * answer.
	  */
	 private static final int REQUEST_WRITE_STORAGE = 1;
	 SimpleDateFormat timeFormat;
	 Handler handler;
	 Runnable clockTask;
	int sdkLevel;
	LinearLayout settingsLayout, vodLayout, iptvLayout, audioLayout, eventsLayout;
	ImageView settingsImage, vodImage, iptvImage, audioImage, eventsImage;
	 Animation zoomInAnimation, zoomOutAnimation;
	String  settingsIconUrl, vodIconUrl, audioIconUrl,iptvIconUrl, eventsIconUrl;
	String secretKey;
	String secretIv;
	/**
	 * Number built from the digits of msg. A value below 15 turns the account text red.
	 */
	int msgNumber;
	
	/**
	 * Starts as "false" and is replaced in onCreate by the stored SERVER_OK value. It is read only
	 * once there, so a later change to the preference is not seen until onCreate runs again.
	 */
	String serverOk="false";
	SharedPreferences myPrefs;
	SharedPreferences defaultPrefs;
	 String timeListSetting;
	  RelativeLayout timeLayout;
	  CoordinatorLayout mainLayout;
	/**
	 * Set by the first back press and cleared 3000 ms later. While it is true, another back press
	 * opens the exit dialog.
	 */
	boolean backPressed=false;

	/**
	 * Called only when the device runs API level 23 or newer, the first level with runtime
	 * permissions.
	 */
	private boolean hasStoragePermission() {
    	return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
	
	private void requestStoragePermission() {
	    // When a rationale is due, only the toast is shown and no request is made. Otherwise the
	    // request carries REQUEST_WRITE_STORAGE, which onRequestPermissionsResult matches.
	    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	    	Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
	    } else {
	        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
	    }
	} 

	/**
	 * The five URL fields must be set before this runs, so onCreate calls it only after
	 * decryption. Each image shows the logo drawable until its load completes.
	 * DiskCacheStrategy.ALL keeps both the fetched data and the resized result on disk, so later
	 * launches can reuse them.
	 */
	private void loadMenuIcons(){
		Glide.with(getBaseContext()).load(settingsIconUrl)
				.placeholder(R.drawable.logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(settingsImage);

		Glide.with(getBaseContext()).load(vodIconUrl)
				.placeholder(R.drawable.logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(vodImage);

		Glide.with(getBaseContext()).load(iptvIconUrl)
				.placeholder(R.drawable.logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(iptvImage);

		Glide.with(getBaseContext()).load(audioIconUrl)
				.placeholder(R.drawable.logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(audioImage);

		Glide.with(getBaseContext()).load(eventsIconUrl)
				.placeholder(R.drawable.logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(eventsImage);
	}
	//Get Audio Window
public void openAudio(){
	
	// Forwards all six session values, including PACK_ID, which IPTV and settings do not receive.
	Intent intent = new Intent(Menu.this, Audio.class);
	intent.putExtra("ACTIVECODE", activeCode);
	intent.putExtra("UID", uid);
	intent.putExtra("SERIAL", serial);
	intent.putExtra("MODEL", model);
	intent.putExtra("MSG", msg);
	intent.putExtra("PACK_ID",packId);
	startActivity(intent);
}

	/**
	 * Confirm first brings up the home screen, then closes the app. Cancel only dismisses the
	 * dialog, and setCancelable(false) means it cannot be dismissed by tapping outside.
	 */
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Menu.this);
		builder.setMessage(getResources().getString(R.string.Choose_slider_java_do_you_want_exit))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.Choose_slider_java_confirm), new
						DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								// sdkLevel is set in onCreate before any key press can open this
								// dialog. At API 15 or lower only this activity is finished; newer
								// levels use finishAffinity, which also finishes the activities
								// below it in the task that share its affinity.
								if (sdkLevel<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
									Menu.this.finish();
								}else {
									finishAffinity();
								}
							}
						})
				.setNegativeButton (getResources().getString(R.string.Choose_slider_java_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialoginterface) {
				// Gives the confirm button the initial focus, so a D-pad centre press confirms the
				// exit straight away.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
			}
		});

		dialog.show();
	}
	
	
	//Get Events Window
public void openEvents(){
	
	// Only ACTIVECODE and UID are passed to the events screen.
	Intent intent = new Intent(Menu.this, Events.class);
	intent.putExtra("ACTIVECODE", activeCode);
	intent.putExtra("UID", uid);
	startActivity(intent);
}

//Get IPTV Window
public void openIptv(){
	
	// Passes five values; no PACK_ID is sent here.
	Intent intent = new Intent(Menu.this, PlayerIPTV.class);
	intent.putExtra("ACTIVECODE", activeCode);
	intent.putExtra("UID", uid);
	intent.putExtra("SERIAL", serial);
	intent.putExtra("MODEL", model);
	intent.putExtra("MSG", msg);
	startActivity(intent);
}

//Open Settings Window
public void openSettings(){
	
	// Unlike the other tiles, settings is reached without the SERVER_OK check.
	Intent intent = new Intent(Menu.this, Settings.class);
	intent.putExtra("ACTIVECODE", activeCode);
	intent.putExtra("UID", uid);
	intent.putExtra("SERIAL", serial);
	intent.putExtra("MODEL", model);
	intent.putExtra("MSG", msg);
	startActivity(intent);
}

//Get VOD Window
public void openVod(){
	
	// Passes the same six extras as openAudio.
	Intent intent = new Intent(Menu.this, Menu_movies.class);
	intent.putExtra("ACTIVECODE", activeCode);
	intent.putExtra("UID", uid);
	intent.putExtra("SERIAL", serial);
	intent.putExtra("MODEL", model);
	intent.putExtra("MSG", msg);
	intent.putExtra("PACK_ID",packId);
	startActivity(intent);

}



	@SuppressLint("MissingInflatedId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.menu);

		mainLayout=findViewById(R.id.main_layout);
		//Load Background image 
		BackgroundLoader.load(getBaseContext(), "http://media.example:2022/apk/app/bg.jpg", mainLayout);


		// The cast requires the manifest's application class to be Global. The secret key and IV
		// read here are used later to decrypt the icon URLs.
		app = ((Global) getApplicationContext());
		secretKey = app.getSecretKey();
		secretIv = app.getSecretIv();
		
		settingsLayout = findViewById(R.id.lin_settings);
		
		audioLayout = findViewById(R.id.lin_audio);
		
		iptvLayout = findViewById(R.id.lin_iptv);
		
		vodLayout = findViewById(R.id.lin_vod);
		
		eventsLayout = findViewById(R.id.lin_events);
		
		settingsImage = findViewById(R.id.image_settings);
		
		vodImage = findViewById(R.id.image_vod);
		
		iptvImage = findViewById(R.id.image_iptv);
		
		audioImage = findViewById(R.id.image_audio);
		
		eventsImage = findViewById(R.id.image_events);

		timeLayout=findViewById(R.id.lin_time);
		
		// One animation object of each kind is shared by all five tiles.
		zoomInAnimation=AnimationUtils.loadAnimation(Menu.this, R.anim.zoom_in);
		zoomOutAnimation=AnimationUtils.loadAnimation(Menu.this, R.anim.zoom_out);

		
		// The focus listeners are attached further down, so this first focus fires none of them.
		// That is why the zoom-in is started by hand here.
		iptvLayout.requestFocus();
		iptvLayout.startAnimation(zoomInAnimation);

		int versionCode = 0;
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}



		// Private preference file. It holds the server flag and the encrypted icon URLs read
		// below.
		myPrefs=getSharedPreferences("MyPrefsNew",MODE_PRIVATE);
		serverOk= myPrefs.getString("SERVER_OK",serverOk);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


		new LocaleHelper(Menu.this);
		
		Intent intent = getIntent();
		// Each value is stored in a static field so the open methods can forward it without
		// reading the intent again.
		activeCode=intent.getExtras().getString("ACTIVECODE");
		uid=intent.getExtras().getString("UID");
		serial=intent.getExtras().getString("SERIAL");
		model=intent.getExtras().getString("MODEL");
		msg=intent.getExtras().getString("MSG");
		packId=intent.getExtras().getString("PACK_ID");
		
		timeView=findViewById(R.id.menu_time);
		
		
		try {
			// If a key is missing, its own name is used as the default before decoding. The value
			// is decoded by app.decode first and then decrypted. If the encoding exception is
			// thrown, the URL fields after the failing line stay null.
			audioIconUrl =Global.decrypt(app.decode(myPrefs.getString("l_audio", "l_audio")), secretKey, secretIv);
			settingsIconUrl =Global.decrypt(app.decode(myPrefs.getString("l_settings", "l_settings")), secretKey, secretIv);
			vodIconUrl =Global.decrypt(app.decode(myPrefs.getString("l_vod", "l_vod")), secretKey, secretIv);
			iptvIconUrl =Global.decrypt(app.decode(myPrefs.getString("l_iptv", "l_iptv")), secretKey, secretIv);
			eventsIconUrl =Global.decrypt(app.decode(myPrefs.getString("l_events", "l_events")), secretKey, secretIv);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		loadMenuIcons();

		accountInfoView=findViewById(R.id.userAccountInformation);

		float density = getResources().getDisplayMetrics().density;

		
		// Masking screenLayout keeps only the size bucket. The label built from it is only written
		// to the log.
		int size = getResources().getConfiguration().screenLayout &
        Configuration.SCREENLAYOUT_SIZE_MASK;

		String sizeLabel;
switch(size) 
{
case Configuration.SCREENLAYOUT_SIZE_XLARGE:
    sizeLabel = "Xlarge screen";
    break;
case Configuration.SCREENLAYOUT_SIZE_LARGE:
    sizeLabel = "Large screen";
    break;
case Configuration.SCREENLAYOUT_SIZE_NORMAL:
    sizeLabel = "Normal screen";
    break;
case Configuration.SCREENLAYOUT_SIZE_SMALL:
    sizeLabel = "Small screen";
    break;
default:
    sizeLabel = "Other Screen size ";
}

Log.v("size", sizeLabel);




// Read once here and used by both the permission check and the exit dialog.
sdkLevel = Build.VERSION.SDK_INT;
      
        
         // The no-argument Handler binds to the looper of the calling thread, the main thread
         // here. That lets the clock task touch timeView directly.
         handler = new Handler();
                      
        // Update the clock every second
        clockTask = new Runnable() {
                public void run() {
         // Formats the time as 24-hour "HH:mm", for example 09:05 or 21:30. Each run reposts
         // itself 1000 ms later, so the minute shown changes within a second of the real one. The
         // first direct call fills the clock right away instead of after one delay.
         timeFormat=new SimpleDateFormat("HH:mm");
                  timeView.setText(timeFormat.format(new Date()));
                  handler.postDelayed(this, 1000);
                }
              };
              clockTask.run();
                 
        
        //Request Write Storage Permission
        if (sdkLevel >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            requestStoragePermission();
        }

		// Puts the view in the selected state, which a marquee-ellipsized TextView needs before it
		// scrolls.
		accountInfoView.setSelected(true);
		accountInfoView.setText(msg);
		try{
			// All digits in msg are joined before parsing. "12 days" gives 12, which is below 15,
			// so the text turns red. "3 of 20" gives 320. If msg is null, has no digits or
			// overflows int, the catch swallows it and the text keeps its colour.
			msgNumber=Integer.parseInt(msg.replaceAll("[\\D]", ""));
			if(msgNumber<15){
				
				accountInfoView.setTextColor(Color.parseColor("#FC0000"));
				
			}
		}
		catch (Exception e){
		}
	

 settingsLayout.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		openSettings();
	}
});
 
 vodLayout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
         // The same SERVER_OK guard is used on the IPTV, audio and events tiles. When the value is
         // not "true", the click does nothing and gives no feedback.
         if(serverOk.equals("true")){

			openVod();
		 }
		}
	});
 
 iptvLayout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
         if(serverOk.equals("true")) {

			openIptv();

		 }
		}
	});
 
 audioLayout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
         if(serverOk.equals("true")) {

			openAudio();

		 }
		}
	});

 eventsLayout.setOnClickListener(new OnClickListener() {
		
		
		public void onClick(View v) {
         if(serverOk.equals("true")) {

			openEvents();

		 }
		}
	});
 
 // Gaining focus zooms the tile in and losing it zooms the tile out. Because the animation objects
 // are shared, the tile being left and the tile being entered each start their own shared
 // animation.
 settingsLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			
			settingsLayout.startAnimation(zoomInAnimation);
		}
		else {
			settingsLayout.startAnimation(zoomOutAnimation);
			
		}
		
	}
});

 vodLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				
				vodLayout.startAnimation(zoomInAnimation);
			}
			else {
				vodLayout.startAnimation(zoomOutAnimation);
			}
			
		}
	});

 iptvLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				
				iptvLayout.startAnimation(zoomInAnimation);
			}
			else {
				iptvLayout.startAnimation(zoomOutAnimation);
			}
			
		}
	});



 audioLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				
				audioLayout.startAnimation(zoomInAnimation);
			}
			else {
				audioLayout.startAnimation(zoomOutAnimation);
			}
			
		}
	});

 
 eventsLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				
				eventsLayout.startAnimation(zoomInAnimation);
			}
			else {
				eventsLayout.startAnimation(zoomOutAnimation);
			}
			
		}
	});
		
		
	}

	


    /**
     * Killing the app's own process ends every component running in it, including the clock loop.
     * The call comes before super.onDestroy.
     */
    @Override
    protected void onDestroy()
    {
        //Exit from Application
       android.os.Process.killProcess(android.os.Process.myPid());
       
        super.onDestroy();
    }


@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // First back press: shows a toast, arms backPressed, and posts a reset on mainLayout for 3000
    // ms later. A second press within that window calls showExitDialog.
    if( keyCode == KeyEvent.KEYCODE_BACK ) {
    	
		if(backPressed==false){
			Toast.makeText(getBaseContext(), getResources().getString(R.string.press_back_again_to_return), Toast.LENGTH_LONG).show();
			backPressed=true;
			mainLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressed=false;
				}
			}, 3000);
		}
      else {
			showExitDialog();
		}


    	  
    } 
    // Returns false for every key without calling the superclass implementation.
    return false;
}

	 @Override
	 protected void onPause() {
	  super.onPause();
	 
	 }
	 
 @Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
	                                       int[] grantResults) {
	    switch (requestCode) {
	        case REQUEST_WRITE_STORAGE: {
	        	
	        	
	        	// The result is only written to the log. An empty grantResults array, which is
	        	// delivered when the request is interrupted, is treated as denied.
	        	String  value = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "Permission Granted, Now you can use local drive ." : "Permission Denied, You cannot use local drive .";
	        	Log.e("value", value);
	        }
	    }
	}
 
 @Override
	protected void onResume() {
	super.onResume();

	// Show or hide the clock as set in the preferences
	timeListSetting= defaultPrefs.getString("curent_time_list", "1");
	// The stored value or the default "1" shows the clock row. Any other value hides it with GONE,
	// so it takes up no space. This runs on every resume, so a change made in settings is applied
	// on return.
	if(timeListSetting.equals("1")){
		timeLayout.setVisibility(View.VISIBLE);
	}
	else {
		timeLayout.setVisibility(View.GONE);
	}
	
	
	
}
 }
