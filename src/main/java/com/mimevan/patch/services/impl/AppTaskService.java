package com.mimevan.patch.services.impl;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.mimevan.patch.callbacks.Initializer;

/**
 * Background task service that hands its context to the patch initializer.
 *
 */
public class AppTaskService extends GcmTaskService {
  private static Initializer patchDelegate;

  public AppTaskService() {
    // Each construction replaces the shared static delegate, so every instance uses the one built
    // last.
    patchDelegate = new DefaultPatchDelegate(this);
  }
  @Override
  public int onRunTask(TaskParams taskParams) {
    patchDelegate.initialize(this);
    return GcmTaskService.RESULT_SUCCESS;
  }
}
