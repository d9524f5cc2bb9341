package com.mimevan.patch.callbacks;

import android.app.Activity;
import android.content.Context;

public interface LifecycleCallbacks {
    public void onContextAttached(Context context);
    public void onActivityAttached(Activity activity);
    public void setActive(boolean b);
    public boolean isReady();
    public void onResume();
    public void onPause();
    public void onStart();
    public void onStop();
    public void onDestroy();
}
