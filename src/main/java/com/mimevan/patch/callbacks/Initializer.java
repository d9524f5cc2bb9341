/*
 * Declares a single callback that is given a Context to set something up.
 */
package com.mimevan.patch.callbacks;

import android.content.Context;

public interface Initializer {
    public void initialize(Context context);
}
