/*
 * Stand-in for the task service of play-services-gcm (not served here). The host's part, which
 * runs onRunTask for each task, is done here when the service is started.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final int RESULT_SUCCESS = 0;

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent == null ? null : intent.getStringExtra("tag");
        onRunTask(new TaskParams(tag));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
