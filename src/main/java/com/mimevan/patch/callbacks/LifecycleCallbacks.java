/*
 * Declares a contract for a playback component that is given a Context and an Activity, then
 * driven through playback and release calls and asked whether it is playing.
 */
package com.mimevan.patch.callbacks;

import android.app.Activity;
import android.content.Context;

public interface LifecycleCallbacks {
    public void onContextAttached(Context context);
    public void onActivityAttached(Activity activity);
    public void setAutoPlay(boolean autoPlay);
    public boolean isPlaying();
    public void resume();
    public void play();
    public void release();
    public void pause();
    public void refreshStream();
}
