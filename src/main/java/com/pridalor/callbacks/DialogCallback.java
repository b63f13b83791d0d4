/*
 * Callback that reports a dialog's outcome as one boolean result.
 */
package com.pridalor.callbacks;

public interface DialogCallback {
    void onResult(boolean result);
}
