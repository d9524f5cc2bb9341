/*
 * Main screen of a streaming radio player: onCreate picks the stream URL, publishes it through the
 * DataStore and wires the play toggle, home and menu buttons to the shared player. Player status
 * callbacks arrive in onStatusChange, and dispatchAction turns them into UI updates, a stream
 * refresh or a full restart. restartApp counts failures in SharedPreferences so that the next
 * onCreate can fall back to the default URL. On back presses, the first shows a toast and later
 * ones go through exitOrRate, which either shows a rating dialog or calls shutdown. A home-screen
 * shortcut is created once, by broadcast or by pin request depending on the API level.
 */
package com.mimevan.patch;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.mimevan.patch.callbacks.LifecycleCallbacks;
import com.mimevan.patch.purchase.billing.util.AnalyticsSession;
import com.mimevan.patch.data.store.DataStore;
import com.mimevan.patch.fragments.AdFragment;
import com.mimevan.patch.fragments.LinkFragment;
import com.mimevan.patch.services.impl.RadioPlayer;
import com.mimevan.patch.util.AppSettings;
import com.mimevan.patch.util.EmailSender;
import com.mimevan.patch.ads.AdManager;
import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.config.ResourceIds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public  class StartingPoint extends AppCompatActivity implements AdFragment.AdListener, LinkFragment.ErrorListener, EmailSender.RatingListener, RadioPlayer.PlayerListener {
	
	/**
	 * Request code used both to open the menu activity and, in shutdown, to finish it.
	 */
	private final static int requestCode = ResourceIds.menuRequestCode;
	/**
	 * Counts ad failures reported to onAdFailed; the shown code only increments it.
	 */
	private int eventCount = 0;
	SharedPreferences prefs;
	/**
	 * Counts back presses; the first only shows a toast, and any later one leads to exitOrRate.
	 */
	int backPressCount = 0;
	Intent menuIntent = null;
	Toast toast = null;
	File cacheDir;
	/**
	 * Assigned in onCreate only after the stream URL has been chosen and put in the DataStore.
	 */
	LifecycleCallbacks player = null;
	DataStore dataStore;
	TextView stationLabelView;
	TextView batteryPercentageView;
	/**
	 * Play state as last set by the toggle button; it decides which icon and background are shown.
	 */
	boolean playing = false;
	Drawable idleIcon, playingIcon;
	ImageView backgroundImage;
	TextView statusMessageView;
	Button homeButton, menuButton;
	ImageButton statusToggle;
	AppSettings helper;
	/**
	 * Number of fade cycles seen by showWaitingAnimation; reaching 10 triggers restartApp.
	 */
	int startCount = 0;
	/**
	 * In-memory copy of the persisted restart count, read and updated by restartApp.
	 */
	int fallbackCount;
	boolean isTab = false;
	
	/**
	 * Stores the launch counter and the time base that exitOrRate reads. The only shown call
	 * passes 0, 0 after the rating dialog is shown, so counting starts over. commit() writes
	 * synchronously.
	 */
	private	void saveLaunchStats(long value, long time){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("launch_count", value);
		edit.putLong("date_of_launch", time);
		edit.commit();
	}
	
	/**
	 * Reads the current battery level and restyles the station and battery labels, looking both
	 * views up again on each call.
	 */
	private	void updateBatteryStatus(Context context){
		// Registering a null receiver for the sticky battery broadcast returns the last battery
		// intent without subscribing to updates.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		float batteryPct = 0;
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Percentage from level and scale: level 45 of scale 100 gives 45.0. The float cast keeps
		// the integer division from truncating to 0.
		batteryPct = level / (float)scale * 100;
		stationLabelView = findViewById(ResourceIds.stationLabelId);
		batteryPercentageView = findViewById(ResourceIds.batteryLevelId);
		stationLabelView.setGravity(Gravity.CENTER);
		stationLabelView.setText("Sample Radio live");
		stationLabelView.setBackgroundColor(Color.BLACK);
		// Below 25 percent after rounding, both labels turn white, otherwise green; 24.6 rounds to
		// 25 and stays green.
		if( (Math.round(batteryPct)) < 25){
			stationLabelView.setTextColor(Color.WHITE);
		}else{
			stationLabelView.setTextColor(Color.GREEN);
		}
		
		batteryPercentageView.setGravity(Gravity.CENTER);
		batteryPercentageView.setText("Battery " + Math.round(batteryPct) + " %");
		batteryPercentageView.setBackgroundColor(Color.BLACK);
		if( (Math.round(batteryPct)) < 25){
			batteryPercentageView.setTextColor(Color.WHITE);
		}else{
			batteryPercentageView.setTextColor(Color.GREEN);
		}
	}
	
	
					/**
					 * Maps a player status action to its UI or recovery step. Each known action is
					 * compared case-insensitively in its own if, and any exception from a step is
					 * swallowed so it does not propagate into the player callback.
					 */
					private	void dispatchAction(String action){
						try{
						if(AppConstants.playInProgress.equalsIgnoreCase(action) ){
							clearStatusText();
						}
						if(AppConstants.playError.equalsIgnoreCase(action)){
							// A play error shows the blinking wait text, whose repeat counter can
							// in turn call restartApp after ten cycles.
							showWaitingAnimation();
						}
						if(AppConstants.failedRefreshNow.equalsIgnoreCase(action)){
							// The stream URL is stored before player.refreshStream(), so the store
							// already holds it when the player is torn down.
							dataStore.put(AppConstants.appUrlKey, AppSettings.getStreamUrl(prefs));
							player.refreshStream();
						}
						if(AppConstants.failedRestartNow.equalsIgnoreCase(action)){
							restartApp();
						}						
						}catch(Exception ex){
						
						}
					}
				
				
	private	void ensureShortcut(){
		try{
			// Records that the shortcut exists; once it is true, nothing more happens here on
			// later back presses.
			boolean created = prefs.getBoolean("PowerfulFlashLightShortcut", false);
			if(!created){
			
				// permission1: legacy install broadcast is allowed; permission2: pinned shortcuts are available
				boolean permission1 = false;
				boolean permission2 = false;
				// API 24 and 25 need the launcher install permission at runtime; if it is missing,
				// it is requested with code 123, which onRequestPermissionsResult answers. API 26
				// and up use pinned shortcuts, and older versions use the broadcast directly.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					int permission = ContextCompat.checkSelfPermission(StartingPoint.this, "com.android.launcher.permission.INSTALL_SHORTCUT");
					if (permission == PackageManager.PERMISSION_GRANTED) {
						permission1 = true;
					} else {
						ActivityCompat.requestPermissions(StartingPoint.this, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"}, 123);
					}
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					permission2 = true;
				} else {
					permission1 = true;
				}
				if (permission1) {
					addShortcut();
					markShortcutCreated();
				} else if (permission2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					boolean determined = false;
					ShortcutManager mShortcutManager = getApplicationContext().getSystemService(ShortcutManager.class);
					List<ShortcutInfo> pinnedShortCutInfos = mShortcutManager.getPinnedShortcuts();
					// A pinned shortcut whose short label equals the app's shortcut label counts
					// as already created.
					for (ShortcutInfo info : pinnedShortCutInfos) {
						String label = info.getShortLabel().toString();
						if (label != null) {
							if (getString(ResourceIds.shortcutLabel).equals(label)) {
								markShortcutCreated();
								determined = true;
							}
						}
					}
					if (!determined) {
						// The stored count defaults to 0, so the first pass asks to pin and stores
						// 2; a new request is made only while the count is below 2 or above 15.
						long count = prefs.getLong("launch_count_shortcut", 0);
						if (count > 15 || count < 2) {

							requestPinShortcut();
							SharedPreferences.Editor edit = prefs.edit();
							edit.putLong("launch_count_shortcut", 2);
							edit.commit();
						}
					}
				}
			}
		}catch(Exception ex){
		
		}
	}
	
	
	/**
	 * Installs a launcher shortcut to Splash through the legacy install broadcast, after first
	 * removing one with the same name and intent.
	 */
	private	void addShortcut(){
		try{
		// drop any older shortcut first so it is not duplicated
		removeShortcut();
		try {
			// The 500 ms sleep blocks the calling thread between the uninstall and install
			// broadcasts.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent shortcutIntent = new Intent(getApplicationContext(), Splash.class);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    shortcutIntent.setAction(Intent.ACTION_MAIN);
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(StartingPoint.this, ResourceIds.shortcutIcon); 
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(ResourceIds.shortcutLabel));
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        	// Setting "duplicate" to false asks the launcher not to add a second copy of an
        	// existing shortcut.
        	intent.putExtra("duplicate", false);
		sendBroadcast(intent); 
		}catch(Exception ex){
		
		}
	}
	
	/**
	 * Chooses between exiting and asking for a rating. Any one blocking condition (already rated
	 * or declined, fewer than 10 launches, or too little time since date_of_launch) leads straight
	 * to shutdown. Example: with 12 launches, no rating and 11 days elapsed, the dialog shows and
	 * the counters reset to 0, and shutdown is left to onRateDismissed.
	 */
	private	void exitOrRate(){
		boolean ratedYet = prefs.getBoolean("dontshowagain", false); 
		long count = prefs.getLong("launch_count", 0);
		boolean blockDialog = false;
		if(ratedYet){
			blockDialog = true;
		}else if(count < 10){
			blockDialog = true;
		}
		// A stored time of 0 makes the elapsed value the whole epoch time, so the time check never
		// blocks in that case.
		long time = prefs.getLong("date_of_launch", 0);
		long elapsed = System.currentTimeMillis() - time;
		// the rating dialog only shows once ten days have passed
		if(elapsed <= 864000000 ){
			blockDialog = true;
		}
		
		if(blockDialog){
				shutdown();
		}else{
			EmailSender sender = new EmailSender();
			sender.showRatingDialog(StartingPoint.this);
			saveLaunchStats(0, 0);
		}
	}
	
	
	    /**
	     * Stops the waiting animation, so no further repeats reach its restart counter, and blanks
	     * the status text.
	     */
	    private void clearStatusText(){
			statusMessageView.clearAnimation();
			statusMessageView.setText("");
			statusMessageView.setTextColor(Color.GREEN);
			statusMessageView.setBackgroundColor(Color.BLACK);
		}
	
	      /**
	       * Fetches app info for this package's name suffix and stores it along with the fetch
	       * time. When the reply is longer than 5 characters, it puts the stream URL read from
	       * prefs into the DataStore before telling the player to reload. Any failure is
	       * swallowed.
	       */
	      private	void refreshPlayerUrl(){
			  try{
				String packageName = getPackageSuffix();
				String value = AppSettings.fetchAppInfo(AppConstants.appInfoUrl + packageName);
			
				AppSettings.setPref(prefs, AppConstants.appInfoKey, value);
				AppSettings.saveFetchTime(StartingPoint.this, System.currentTimeMillis());
				if(value.length() > 5){
				System.out.println("**refreshing player");	
				dataStore.put(AppConstants.appUrlKey, AppSettings.getStreamUrl(prefs));	
				player.refreshStream();
				}
				}catch(Exception ex){
				
	}
		}
	
		     private String getPackageSuffix() throws	PackageManager.NameNotFoundException{
			PackageManager manager = getPackageManager();
			PackageInfo pInfo = manager.getPackageInfo(getPackageName(), 0);
			String pkg = pInfo.packageName;
			// Returns the text after the last dot. For example, "com.mimevan.patch" gives
			// "patch". With no dot, lastIndexOf is -1 and the whole name is returned.
			return pkg.substring(pkg.lastIndexOf(".") + 1, pkg.length());
		}
	
	     /**
	      * Closes the app: goes to the home screen, releases the player, resets ads, finishes the
	      * menu opened with requestCode, then finishes this activity. All steps share one try, so
	      * an exception stops the remaining ones.
	      */
	     private	void shutdown(){
			try{
			goHome();
			player.release();
			AdManager.reset();
			finishActivity(requestCode);
			finish();
			}catch(Exception ex){
			
			}
		}
	 
	  private	void loadPlayBackground(){
			Glide.with(StartingPoint.this).load(ResourceIds.playBackground).into(backgroundImage);
		}
	
	    private	void loadPauseBackground(){
			Glide.with(StartingPoint.this).load(ResourceIds.pauseBackground).into(backgroundImage);
		}
  
  /**
   * Sends the legacy uninstall broadcast for a shortcut with the same name and Splash intent that
   * addShortcut uses.
   */
  private	void removeShortcut(){
		try{
		Intent shortcutIntent = new Intent(getApplicationContext(), Splash.class);
	    shortcutIntent.setAction(Intent.ACTION_MAIN);
		Intent	addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(ResourceIds.shortcutLabel)); 
		addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		sendBroadcast(addIntent);
		}catch(Exception ex){
		
		}
	}
	
		  /**
		   * Counts a failed connection and restarts the app. Example: a stored restart count of 1
		   * becomes 2, which sets the play-default flag and adds one to the total; the next
		   * onCreate then uses the default URL and resets the count to 0. When the total reaches
		   * 50, the app info is refetched and the total is reset.
		   */
		  private	void restartApp(){
				  fallbackCount = AppSettings.getIntPref(prefs, AppConstants.restartCountKey);
				  Integer totalRestarts = AppSettings.getIntPref(prefs, AppConstants.totalRestartCountKey);
				    fallbackCount += 1;
					AppSettings.setPref(prefs, AppConstants.restartCountKey, fallbackCount);
					// after repeated failures fall back to the default stream
					if(fallbackCount >= 2){
					 AppSettings.setPref(prefs, AppConstants.playDefaultPrefKey, true);
					 totalRestarts += 1;
					 AppSettings.setPref(prefs, AppConstants.totalRestartCountKey, totalRestarts);
					}
					if(totalRestarts >= 50){
						refreshPlayerUrl();
						AppSettings.setPref(prefs, AppConstants.totalRestartCountKey, 0);
					}
	          // Shuts the activity down first, then after a 500 ms pause sends the restart
	          // PendingIntent from AppSettings. A cancelled intent is ignored, and then no restart
	          // happens.
	          shutdown();
			  try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	          Intent intent = new Intent();
 	          PendingIntent pendingIntent = AppSettings.buildRestartIntent();
			  try {
        	  pendingIntent.send(StartingPoint.this, 0, intent);
	            } catch (PendingIntent.CanceledException e) {
			}
		}
	
	  /**
	   * Sets the flag that ensureShortcut checks, so creation is not attempted again.
	   */
	  private	void markShortcutCreated(){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("PowerfulFlashLightShortcut", true);
		edit.commit();
	  }

    /**
     * Asks the launcher to pin a shortcut with id "shortcutID" that opens Splash. Nothing is
     * requested when ShortcutManager is null or pinning is unsupported.
     */
    private	void requestPinShortcut(){
		try{
		Intent shortcutIntent = new Intent(getApplicationContext(), Splash.class);
	    shortcutIntent.setAction(Intent.ACTION_MAIN);
        ShortcutManager mShortcutManager = getApplicationContext().getSystemService(ShortcutManager.class);		
		Icon icon = Icon.createWithResource(StartingPoint.this, ResourceIds.shortcutIcon);
					ShortcutInfo info = new ShortcutInfo.Builder(getApplicationContext(), "shortcutID")
                     .setIcon(icon)
                     .setShortLabel(getString(ResourceIds.shortcutLabel))
                    .setIntent(shortcutIntent).build();
				if(mShortcutManager != null){
                      if(mShortcutManager.isRequestPinShortcutSupported()) {
                  mShortcutManager.requestPinShortcut(info, null);    
					  }
					  }
		}catch(Exception ex){
		
		}
	}

/**
 * Shows a blinking "Wait for connection.." text that acts as a watchdog; each call resets the
 * cycle count to 0.
 */
private	void showWaitingAnimation(){
		statusMessageView = findViewById(ResourceIds.statusTextId);
		startCount = 0;
		// A one-second fade-in that reverses and repeats without end. Each repeat is one watchdog
		// cycle, so about ten seconds without clearStatusText leads to restartApp.
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(1000);
		fadeInAnimation.setStartOffset(20);
		fadeInAnimation.setRepeatMode(Animation.REVERSE);
		fadeInAnimation.setRepeatCount(Animation.INFINITE);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation p1){}
			
			@Override
			public void onAnimationEnd(Animation finishedAnimation){
				
			}
			
			// restart once the connection has been waited on for ten cycles
			@Override
			public void onAnimationRepeat(Animation p1)
			{
				StartingPoint.this.startCount +=1;
				if(StartingPoint.this.startCount >= 10){
					StartingPoint.this.startCount = 0;
					restartApp();
				}
			}
			
		});
		
		statusMessageView.setText("Wait for connection..");
		statusMessageView.setTextColor(Color.GREEN);
		statusMessageView.setBackgroundColor(Color.BLACK);
		statusMessageView.startAnimation(fadeInAnimation);
	}
	
		   /**
		    * Brings up the launcher home screen in a new task; this alone does not finish the
		    * activity.
		    */
		   private	void goHome(){
			    Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
			}

	@Override
	public void onRateDismissed(String value){
		// Either of these two results sets the dontshowagain flag that exitOrRate reads, so the
		// dialog is not offered again; every result then exits.
		if("never_ask_again".equals(value) || "rated_app".equals(value)){
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("dontshowagain", true);
			edit.apply();
		}
		
       shutdown();
	}

	
	@Override
	public void onAdFailed(String code){
		this.eventCount +=1;
		// Every failure is counted, but only the code "ggl", compared case-insensitively, is
		// passed on to AppSettings.handleAdFailure.
		if("ggl".equalsIgnoreCase(code)){
			AppSettings.handleAdFailure(StartingPoint.this);
		}
	}

	@Override
	public void onStatusChange(String statusAction){
		dispatchAction(statusAction);
	}
	
	

	@Override
	public void onBackPressed(){
		backPressCount +=1;
		// Every back press also retries the one-time shortcut setup.
		ensureShortcut();
		if(backPressCount == 1){
	  		toast = Toast.makeText(getApplicationContext(), "Press once again to exit", Toast.LENGTH_SHORT);
			toast.show();
		}

		if(backPressCount > 1){
			exitOrRate();
		}
	}
	
TextView dayMonthText;
	 @Override
    protected	void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		setContentView(ResourceIds.mainLayout);
		final Context appContext = getApplicationContext();
		dataStore = DataStore.getInstance();
		// These preferences are read by nearly every other method in this class, so they must be
		// loaded before any of them runs.
		prefs = getSharedPreferences("AppPreferences1", MODE_PRIVATE);
		cacheDir = appContext.getCacheDir();
		dataStore.put("applicationCacheDir", cacheDir);
		helper = new AppSettings();
		// Places a default URL first so the store holds one even if the refresh below fails; it is
		// overwritten further down.
		dataStore.put(AppConstants.appUrlKey, "https://stream.example/listen");
		String parts = (String) AppSettings.getPref(prefs, AppConstants.appInfoKey);
		try{ 
		boolean request = false;
		// App info is fetched again when none is stored, when no fetch time is recorded, or when
		// the cached copy is older than cacheTtl.
		if(parts == null || parts.isEmpty()){
			request = true;
		}else{
			long time = AppSettings.getLastFetchTime(StartingPoint.this);
			if(time == 0 || AppSettings.isCacheExpired(StartingPoint.this, AppConstants.cacheTtl)){
			request = true;
			}
		} 
		
		if(request){
			System.out.println("** startign refetch");
			// date_of_fetch is cleared before refreshing; refreshPlayerUrl then saves a new fetch
			// time through AppSettings.
			AppSettings.setPref(prefs, "date_of_fetch", Integer.valueOf(0));
			request = true;
		}
		
		if(request){
		   refreshPlayerUrl();
		}
		}catch(Exception ex){ex.printStackTrace();}
		// After restartApp has set the play-default flag, this launch uses the default URL once
		// and clears both the flag and the restart count, so the fallback lasts a single launch.
		Boolean shouldPlayDefault = (Boolean) AppSettings.getPref(prefs, AppConstants.playDefaultPrefKey);
		if(shouldPlayDefault != null && shouldPlayDefault){
			System.out.println("***playdefault true..setting def url:");
			dataStore.put(AppConstants.appUrlKey, "https://stream.example/listen");
			AppSettings.setPref(prefs, AppConstants.playDefaultPrefKey, false);
			AppSettings.setPref(prefs, AppConstants.restartCountKey, 0);
		}else{
			dataStore.put(AppConstants.appUrlKey, AppSettings.getStreamUrl(prefs));	
		}
		String cadUrl = AppSettings.getCadUrl(prefs); 
		dataStore.put(AppConstants.cadUrl, cadUrl);
		String key = (String) dataStore.get(AppConstants.base64Key);
		// A missing key, or one shorter than 10 characters, is replaced by one generated from
		// prefs and stored for onPostCreate.
		if(key == null || key.length() < 10){
			key = AppSettings.generateKey(prefs);
			dataStore.put(AppConstants.base64Key, key);
		}
		player = RadioPlayer.getInstance();
		player.onContextAttached(appContext);
		// The player is attached to both the application context and this activity, which
		// implements its listener interface.
		player.onActivityAttached(StartingPoint.this);
		String val = getString(ResourceIds.isTabletString); 
		// The tablet flag comes from a string resource; on tablets, onCreate loads no ad fragment.
		isTab = val != null ? Boolean.parseBoolean(val) : false;
		try{
			Date date = Calendar.getInstance().getTime();
			// Shows the weekday name above the short month and two-digit day, formatted in the
			// default locale.
			SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
			SimpleDateFormat monthFormat = new SimpleDateFormat("MMM dd");
			String day = dayFormat.format(date);
			String month = monthFormat.format(date);
			dayMonthText = findViewById(ResourceIds.dateTextId);
			dayMonthText.setText(day + "\n" + month);
			dayMonthText.setBackgroundColor(Color.BLACK);
			}catch(Exception ex){
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		backgroundImage = findViewById(ResourceIds.backgroundImageId);
		backgroundImage.setLayoutParams(params);
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
		idleIcon = StartingPoint.this.getResources().getDrawable(ResourceIds.idleIconDrawable);
		playingIcon = StartingPoint.this.getResources().getDrawable(ResourceIds.playingIconDrawable);
		homeButton = findViewById(ResourceIds.homeButtonId);
		homeButton.setOnClickListener(new View.OnClickListener(){
		    @Override
			public void onClick(View buttonView){
				goHome();
			}
		});
		statusToggle = findViewById(ResourceIds.playToggleId);
		player.setAutoPlay(true);
		player.resume();
		statusToggle.setOnClickListener(new View.OnClickListener(){			
		    @Override
			public void onClick(View buttonView){
				// A playing player is paused and shown idle. Otherwise it plays, and the
				// playing icon and background are shown.
				if(player.isPlaying()){
					 player.pause();
					 playing = false;
				}else{
					 player.play();
					 playing = true;		
				}
			if(playing){
			   		statusToggle.setImageDrawable(playingIcon);
					loadPlayBackground();
			}else{
			  	statusToggle.setImageDrawable(idleIcon);
				loadPauseBackground();
				}
				// Each toggle also refreshes the battery and station labels.
				updateBatteryStatus(appContext);
			}
		});
		AdManager.setContext(appContext);
	    AdManager.initialize();
		menuButton = findViewById(ResourceIds.menuButtonId);
		menuButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public	void onClick(View btnView){
				try{
					// Looks up the menu activity by class name; when resolveActivity finds it, the
					// intent is bound to its package before being started for a result with
					// requestCode.
					menuIntent = new Intent(appContext, Class.forName("com.mimevan.patch.activity.Menu"));
				}catch(ClassNotFoundException ex){
				}
				ResolveInfo info = helper.resolveActivity(appContext, menuIntent);	
				if(info != null){
					menuIntent.setPackage(info.activityInfo.packageName);
				}
				startActivityForResult(menuIntent, requestCode);
			}	
		});
		// Sets the initial screen: battery label, the blinking wait text until the player reports
		// progress, and the play background.
		updateBatteryStatus(appContext);
		showWaitingAnimation();
		loadPlayBackground();
		ActionBar ab = getSupportActionBar();
		if(ab != null){
			ab.hide();
		}
        AppSettings.initServices(appContext);
		// Ads load here only on phones with an ad container and only on a fresh start; a restored
		// activity skips this, though onPostResume loads the fragment on every resume.
		if(!isTab){
			View adContainer = findViewById(ResourceIds.adFragmentId);
			if(adContainer != null){
				if(savedInstanceState != null){
					return;
				}
				AppSettings.loadFragment(StartingPoint.this);
			}
		}
    }

	
		
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Ends the analytics session that onPostCreate starts.
		AnalyticsSession.endSession();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		try{
		AnalyticsSession.startSession(StartingPoint.this);
		// Uses the key stored in onCreate, or a default string resource when it is missing or
		// shorter than 5 characters, before sending analytics events.
		String key = (String) dataStore.get(AppConstants.base64Key);
		if(key == null || key.length() < 5){
		key = getString(ResourceIds.defaultKeyString);
		System.out.println("** setting default base64");
		}
		AnalyticsSession.setKey(key);
		AnalyticsSession.sendEvents();
		}catch(Exception ex){
		}
	}
	
	@Override
	protected	void onPostResume(){
		super.onPostResume();
		// A stored app_status of "stopped" closes the app right after resuming; the default is
		// "started".
		String status = prefs.getString("app_status", "started");
		AppSettings.loadFragment(StartingPoint.this);
		if("stopped".equalsIgnoreCase(status)){
				 shutdown();
			}
	}

	
	@Override
    public void onRequestPermissionsResult(int requestCode1, 
     	String[] permissions, int[] grantResults) {
       super.onRequestPermissionsResult(requestCode1, permissions, grantResults);
	   // Code 123 is the one ensureShortcut uses; a grant marks the shortcut as created and
	   // installs it.
	   if (requestCode1 == 123) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			markShortcutCreated();	
			addShortcut();
			}
	   }
    }
	
	@Override
	protected void onStop(){
		super.onStop();
	}

}
