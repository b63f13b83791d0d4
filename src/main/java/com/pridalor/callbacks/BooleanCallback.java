/*
 * Callback interface that reports one changed boolean value.
 */
package com.pridalor.callbacks;

public interface BooleanCallback {
    void onChanged(boolean val);
}
