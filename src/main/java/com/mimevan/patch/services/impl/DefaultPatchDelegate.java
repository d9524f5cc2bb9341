package com.mimevan.patch.services.impl;

import android.content.Context;
import com.mimevan.patch.callbacks.Initializer;
import com.mimevan.patch.util.AppSettings;

/**
 * Default initializer that hands the context to the app settings.
 *
 */
class DefaultPatchDelegate implements Initializer {
  /**
   * The context passed here is not kept; initialize uses the one given on each call.
   */
  public DefaultPatchDelegate(Context context){

  }

  @Override
  public void initialize(Context context) {
    AppSettings.initialize(context);
  }
}
