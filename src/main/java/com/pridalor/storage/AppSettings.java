/*
 * Typed getters and setters over the SharedPreferences file "FlashAlert", with one key per
 * setting. Each setter opens a fresh editor, puts one value and calls commit, which writes to disk
 * before returning. Each getter returns a fixed default when its key was never written. Every
 * method locks on the instance, which also guards the shared editor field, but separate
 * AppSettings objects share no lock and meet only through the preferences file.
 */
package com.pridalor.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crash.FirebaseCrash;

public class AppSettings {

    private SharedPreferences settings;
    /**
     * Replaced by each setter's edit call; it carries no pending changes from one call to the
     * next.
     */
    private SharedPreferences.Editor editor;

    @SuppressLint("InlinedApi")
    public AppSettings(Context context) {
        synchronized(this) {


            // From Honeycomb on, MODE_MULTI_PROCESS makes the file be rechecked on disk whenever
            // getSharedPreferences is called, so a value committed in one process can be read in
            // another. Earlier versions open the file with MODE_PRIVATE.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                settings = context.getSharedPreferences("FlashAlert", Context.MODE_MULTI_PROCESS);

            } else {
                settings = context.getSharedPreferences("FlashAlert", Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * commit's boolean result is not passed back to the caller. Keys are literal strings, so
     * renaming one leaves values already saved under the old key unread.
     */
    public void setAccessibility(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("Accessibility", b);
            editor.commit();
        }
    }

    public boolean isAccessibility() {
        synchronized(this) {
            // Reads false until a value is stored; every boolean getter here uses false as its
            // default.
            return settings.getBoolean("Accessibility", false);
        }
    }

    public void setRepeat(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("Repeat", b);
            editor.commit();
        }
    }

    public boolean isRepeat() {
        synchronized(this) {
            return settings.getBoolean("Repeat", false);
        }
    }

    public void setRinging(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("SpRinging", b);
            editor.commit();
        }
    }

    public boolean isRinging() {
        synchronized(this) {
            return settings.getBoolean("SpRinging", false);
        }
    }

    /**
     * Stores any int without a range check; getBetweenScaled reports twenty times this value.
     */
    public void setBetween(int b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putInt("Between", b);
            editor.commit();
        }
    }

    public int getBetween() {
        synchronized(this) {
            // Reads 0 when never set, like every int getter here except getRounds.
            return settings.getInt("Between", 0);
        }
    }

    /**
     * Adds the stored value to itself and multiplies by 10, giving twenty times the value: a
     * stored 3 gives (3 + 3) * 10 = 60, and the unset default gives 0.
     */
    public int getBetweenScaled() {
        synchronized(this) {
            return (settings.getInt("Between", 0)+settings.getInt("Between", 0))*10;
        }
    }

    public void setSpinner(int b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putInt("Spinner", b);
            editor.commit();
        }

    }

    /**
     * Spinner, Spinner2 and Spinner3 are three independent int keys, each defaulting to 0.
     */
    public int getSpinner() {
        synchronized(this) {
            return settings.getInt("Spinner", 0);
        }

    }

    public void setSpinner2(int b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putInt("Spinner2", b);
            editor.commit();
        }

    }

    public int getSpinner2() {
        synchronized(this) {
            return settings.getInt("Spinner2", 0);
        }
    }

    public void setSpinner3(int b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putInt("Spinner3", b);
            editor.commit();
        }
    }

    public int getSpinner3() {
        synchronized(this) {
            return settings.getInt("Spinner3", 0);
        }
    }

    public void setUnreadSmsSwitchState(boolean b) {
        synchronized (this) {
            editor = settings.edit();
            editor.putBoolean("SpUnreadsmsSwitchState", b);
            editor.commit();
        }
    }

    /**
     * Returns the saved switch state, which is false before the first setUnreadSmsSwitchState
     * call.
     */
    public boolean isUnreadSmsSwitchOn() {
        synchronized(this) {
            return settings.getBoolean("SpUnreadsmsSwitchState", false);
        }
    }
    public void setUnansweredCallSwitchState(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("SpUnansweredcallSwitchState", b);
            editor.commit();
        }
    }

    public boolean isUnansweredCallSwitchOn() {
        synchronized(this) {
            return settings.getBoolean("SpUnansweredcallSwitchState", false);
        }
    }
    public void setCallProgress(int b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putInt("SpProgressStateCall", b);
            editor.commit();
        }
    }

    public int getCallProgress() {
        synchronized(this) {
            return settings.getInt("SpProgressStateCall", 0);
        }
    }

    /**
     * Same rule as getBetweenScaled, applied to the call progress key: a stored 4 gives 80.
     */
    public int getCallProgressScaled() {
        synchronized(this) {
            return (settings.getInt("SpProgressStateCall", 0)+settings.getInt("SpProgressStateCall", 0))*10;
        }
    }

    public void setCallSwitchState(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("SpCallSwitchState", b);
            editor.commit();
        }
    }

    public boolean isCallSwitchOn() {
        synchronized(this) {
            return settings.getBoolean("SpCallSwitchState", false);
        }
    }
    public void setSmsProgress(int b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putInt("SpProgressStateSms", b);
            editor.commit();
        }
    }

    public int getSmsProgress() {
        synchronized(this) {
            return settings.getInt("SpProgressStateSms", 0);
        }
    }

    /**
     * A stored 5 gives (5 + 5) * 10 = 100.
     */
    public int getSmsProgressScaled() {
        synchronized(this) {
            return (settings.getInt("SpProgressStateSms", 0)+settings.getInt("SpProgressStateSms", 0))*10;
        }
    }

    public void setSmsSwitchState(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("SpSmsSwitchState", b);
            editor.commit();
        }
    }

    public boolean isSmsSwitchOn() {
        synchronized(this) {
            return settings.getBoolean("SpSmsSwitchState", false);
        }
    }

    public void setFirstLaunchSwitch(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("IsFirstLaunchSwitch", b);
            editor.commit();
        }
    }

    /**
     * Defaults to false, so this reads false on a fresh install until setFirstLaunchSwitch(true)
     * is called.
     */
    public boolean isFirstLaunch() {
        synchronized(this) {
            return settings.getBoolean("IsFirstLaunchSwitch", false);
        }
    }

    public void setSilentSwitchState(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("SpSilentSwitchState", b);
            editor.commit();
        }
    }

    public boolean isSilentSwitchOn() {
        synchronized(this) {
            return settings.getBoolean("SpSilentSwitchState", false);
        }
    }

    /**
     * The only setter that catches its exceptions; a failure to edit or commit is logged, and the
     * old value stays.
     */
    public void setRounds(int r) {
        synchronized(this) {

            try {
                editor = settings.edit();
                editor.putInt("rounds", r);
                editor.commit();
            } catch (Exception e) {
                FirebaseCrash.log(e.toString());
            }
        }
    }

    public int getRounds() {
        synchronized(this) {
            // Unlike the other int settings, an unset rounds value reads 3.
            return settings.getInt("rounds", 3);
        }
    }

    public void setLanguage(String l) {
        synchronized(this) {
            editor = settings.edit();
            editor.putString("language", l);
            editor.commit();
        }
    }
    public String getLanguage() {
        synchronized(this) {
            // Falls back to "en" when no language was saved.
            return settings.getString("language", "en");
        }
    }
    public void setBatteryPercent(int b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putInt("batteryPercent", b);
            editor.commit();
        }
    }

    /**
     * Reads 0 until a percentage is saved; the setter stores any int without checking its range.
     */
    public int getBatteryPercent() {
        synchronized(this) {
            return settings.getInt("batteryPercent", 0);
        }
    }

    public void setUseBattery(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("useBatteryOn", b);
            editor.commit();
        }
    }

    public boolean isUseBattery() {
        synchronized(this) {
            return settings.getBoolean("useBatteryOn", false);
        }
    }

    /**
     * MoreAppsActivity and YoutubeTutorialActivity both store true here when they are created.
     */
    public void setShowAds(boolean b) {
        synchronized(this) {
            editor = settings.edit();
            editor.putBoolean("ShodShowAds", b);
            editor.commit();
        }
    }

    public boolean isShowAds() {
        synchronized(this) {
            return settings.getBoolean("ShodShowAds", false);
        }
    }
}
