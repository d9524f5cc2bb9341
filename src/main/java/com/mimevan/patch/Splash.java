/*
 * Increments two launch counters in the "AppPreferences1" preferences and records the first launch
 * time once. It then commits, starts StartingPoint and finishes, so Back does not return to this
 * screen.
 */
package com.mimevan.patch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The launcher screen: counts the launch for the rating and shortcut rules, then opens the player.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("AppPreferences1", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("launch_count", prefs.getLong("launch_count", 0) + 1);
        edit.putLong("launch_count_shortcut", prefs.getLong("launch_count_shortcut", 0) + 1);
        // Zero means no first-launch time is stored yet, so the time is written only on the very
        // first launch and kept after that.
        if (prefs.getLong("date_of_launch", 0) == 0) {
            edit.putLong("date_of_launch", System.currentTimeMillis());
        }
        edit.commit();
        startActivity(new Intent(this, StartingPoint.class));
        finish();
    }
}
