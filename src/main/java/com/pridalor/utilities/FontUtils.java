package com.pridalor.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.google.firebase.crash.FirebaseCrash;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class FontUtils {

    /**
     * Adds our custom fonts to Typeface map
     *
     * @param context     the context used to open the font asset
     * @param defaultFont String with can be one of:
     *                    - DEFAULT
     *                    - DEFAULT_BOLD
     *                    - MONOSPACE
     *                    - SANS_SERIF
     *                    - SERIF
     * @param customFont  Asset fontPath to font
     */
    public static void overrideFont(Context context, String defaultFont, String customFont) {
        // createFromAsset throws if the asset is missing; nothing here catches that, so the caller
        // must.
        final Typeface customTypeFace = Typeface.createFromAsset(context.getAssets(), customFont);

        // Callers pass a Typeface static field name, e.g. SERIF; once replaced, that field returns
        // the custom typeface for the rest of the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setTypefaceField(defaultFont, customTypeFace);
        } else {
            setTypefaceFallback(defaultFont, customTypeFace, 0);
        }
    }

    /**
     * Sets Typeface for android 5.1 and above through reflection
     *
     * @param defaultFont    - field which must be updated
     * @param customFontFile Typeface which will replace the field
     */
    protected static void setTypefaceField(final String defaultFont, final Typeface customFontFile) {
        try {
            // The field must be static, as set(null, ...) requires; reflection failures are only
            // logged.
            final Field staticField = Typeface.class.getDeclaredField(defaultFont);
            staticField.setAccessible(true);
            staticField.set(null, customFontFile);
        } catch (final NoSuchFieldException e) {
            FirebaseCrash.log(e.toString());
        } catch (final IllegalAccessException e) {
            FirebaseCrash.log(e.toString());
        }
    }

    /**
     * Sets Typeface for android versions lower than 5.1 through reflection
     *
     * @param fontName    - field which must be updated
     * @param typeface    Typeface which will replace the field
     * @param fontWeight  not used
     */
    protected static void setTypefaceFallback(final String fontName, final Typeface typeface, int fontWeight) {
        // Reached only below API 22, so the else branch covers API 21 alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                final Field staticField = Typeface.class.getDeclaredField(fontName);
                staticField.setAccessible(true);
                staticField.set(null, typeface);
            } catch (final NoSuchFieldException e) {
                FirebaseCrash.log(e.toString());
            } catch (final IllegalAccessException e) {
                FirebaseCrash.log(e.toString());
            }
        } else {
            // On API 21 fontName is ignored: the system font map is replaced by one holding only
            // sans-serif, so other family names drop out of it.
            final Map<String, Typeface> newMap = new HashMap<String, Typeface>();
            newMap.put("sans-serif", typeface);
            try {
                final Field staticField = Typeface.class.getDeclaredField("sSystemFontMap");
                staticField.setAccessible(true);
                staticField.set(null, newMap);
            } catch (final NoSuchFieldException e) {
                FirebaseCrash.log(e.toString());
            } catch (final IllegalAccessException e) {
                FirebaseCrash.log(e.toString());
            }
        }
    }
}
