package com.mimevan.patch.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.config.ResourceIds;
import com.mimevan.patch.data.store.DataStore;
import com.mimevan.patch.fragments.AdFragment;
import com.mimevan.patch.fragments.LinkFragment;
import com.mimevan.patch.net.DownloadFileTask;
import com.mimevan.patch.net.FetchTextTask;
import com.mimevan.patch.net.PostJsonTask;
import com.mimevan.patch.services.impl.AppTaskService;
import com.mimevan.patch.services.impl.RadioPlayer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: stored preferences, the app info that the app-info server gives, ad ids and
 * fragments, start-up services and app restarts. The context it keeps is the application's.
 */
public class AppSettings {
    static final String PREFS = "AppPreferences1";
    static final String FETCH_TIME = "date_of_fetch";
    static Context appContext;
    static int restartAfterDays;
    static int restartAfterVisits;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPref(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor edit = prefs.edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        }
        edit.commit();
    }

    public static Object getPref(SharedPreferences prefs, String key) {
        return prefs.getAll().get(key);
    }

    public static int getIntPref(SharedPreferences prefs, String key) {
        Object value = getPref(prefs, key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static void saveFetchTime(Context context, long time) {
        setPref(prefs(context), FETCH_TIME, time);
    }

    public static long getLastFetchTime(Context context) {
        Object value = getPref(prefs(context), FETCH_TIME);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /** The cache lives ttl minutes from the last fetch. */
    public static boolean isCacheExpired(Context context, long ttl) {
        return System.currentTimeMillis() - getLastFetchTime(context) > TimeUnit.MINUTES.toMillis(ttl);
    }

    /**
     * Returns the app info text at url. When the server fails, the default download url's file is
     * fetched into the cache dir and its text used; when both fail, "".
     */
    public static String fetchAppInfo(String url) {
        try {
            String text = new FetchTextTask().execute(url).get();
            if (text == null || text.isEmpty() || AppConstants.errorValue.equals(text)) {
                File cacheDir = (File) DataStore.getInstance().get("applicationCacheDir");
                File file = new DownloadFileTask().execute(AppConstants.fallbackUrl,
                        new File(cacheDir, "app_info").getPath()).get();
                text = file == null ? "" : readText(file);
            }
            return text;
        } catch (Exception ex) {
            return "";
        }
    }

    private static String readText(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count;
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The value under key in the stored app info, or null. */
    static String getInfo(SharedPreferences prefs, String key) {
        try {
            return new JSONObject((String) getPref(prefs, AppConstants.appInfoKey)).optString(key, null);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getStreamUrl(SharedPreferences prefs) {
        return getInfo(prefs, AppConstants.appUrlKey);
    }

    public static String getCadUrl(SharedPreferences prefs) {
        return getInfo(prefs, AppConstants.cadUrl);
    }

    /** The store's base64 public key, from the app info. */
    public static String generateKey(SharedPreferences prefs) {
        return getInfo(prefs, AppConstants.base64Key);
    }

    /** The link ad's url: the CAD_URL that the main screen put into the data store. */
    public static String getLinkUrl() {
        return (String) DataStore.getInstance().get(AppConstants.cadUrl);
    }

    /**
     * Posts json to the url that the app info holds under key, else to url; tries again up to
     * retries times when the post fails. Returns the server's answer.
     */
    public static String postData(String url, String json, String key, int retries) {
        String target = appContext == null ? null : getInfo(prefs(appContext), key);
        if (target == null || target.isEmpty()) {
            target = url;
        }
        String result;
        try {
            result = new PostJsonTask().execute(target, json).get();
        } catch (Exception ex) {
            result = AppConstants.errorValue;
        }
        if (AppConstants.errorValue.equals(result) && retries > 0) {
            return postData(url, json, key, retries - 1);
        }
        return result;
    }

    // The ad ids come with the app info, under CAD_URL1 to CAD_URL3.
    public static String getAppId(Context context) {
        return getInfo(prefs(context), AppConstants.cadUrl1);
    }

    public static String getBannerAdUnitId(Context context) {
        return getInfo(prefs(context), AppConstants.cadUrl2);
    }

    public static String getInterstitialAdUnitId(Context context) {
        return getInfo(prefs(context), AppConstants.cadUrl3);
    }

    /** Puts a banner ad fragment into the screen's ad container. */
    public static void loadFragment(Activity activity) {
        appContext = activity.getApplicationContext();
        activity.getFragmentManager().beginTransaction()
                .replace(ResourceIds.adFragmentId, AdFragment.newInstance()).commitAllowingStateLoss();
    }

    /** Shows the fallback link ad in the screen's ad container. */
    public static void handleAdFailure(Activity activity) {
        activity.getFragmentManager().beginTransaction()
                .replace(ResourceIds.adFragmentId, LinkFragment.newInstance()).commitAllowingStateLoss();
    }

    /** Registers the player for headset unplugs and starts the background task service. */
    public static void initServices(Context context) {
        appContext = context.getApplicationContext();
        appContext.registerReceiver(RadioPlayer.getInstance(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        appContext.startService(new Intent(appContext, AppTaskService.class));
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A PendingIntent that launches the app anew through its launcher activity. */
    public static PendingIntent buildRestartIntent() {
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(appContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** A restart is due once the app is days old and visited visits times since the last one. */
    public static void configure(int days, int visits) {
        restartAfterDays = days;
        restartAfterVisits = visits;
    }

    /** Counts a visit; true when the configured age and visits are reached and delay hours have passed since the last restart. */
    public static boolean isDue(Context context, long delay) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long visits = prefs.getLong("restart_visits", 0) + 1;
        prefs.edit().putLong("restart_visits", visits).commit();
        return visits >= restartAfterVisits
                && now - prefs.getLong("date_of_launch", now) >= TimeUnit.DAYS.toMillis(restartAfterDays)
                && now - prefs.getLong("date_of_restart", 0) >= TimeUnit.HOURS.toMillis(delay);
    }

    public static void restart() {
        prefs(appContext).edit().putLong("restart_visits", 0)
                .putLong("date_of_restart", System.currentTimeMillis()).commit();
        try {
            buildRestartIntent().send();
        } catch (PendingIntent.CanceledException ex) {
        }
    }

    /** Resolves intent to the activity that takes it, or null. */
    public ResolveInfo resolveActivity(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
