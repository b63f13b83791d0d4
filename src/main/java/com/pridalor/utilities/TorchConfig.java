/*
 * One static flag with no instance state; callers read and write it directly.
 */
package com.pridalor.utilities;

/**
 * Condition of TorchBlinker.MODE_TORCH_SCHEDULED, the mode its pulses use below API 11.
 */
public class TorchConfig {
    public static boolean enabled;
}
