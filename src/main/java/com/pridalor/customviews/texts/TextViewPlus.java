/*
 * Text view that takes a font file from assets and a base text size from XML attributes, then
 * shifts the size by a screen-based text scale and clamps it to 10–23 dp. The two XML constructors
 * read the attributes; the one-argument constructor skips them and keeps the platform font and
 * size.
 */
package com.pridalor.customviews.texts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.resources.R;
import com.pridalor.utilities.ScreenUtils;

public class TextViewPlus extends AppCompatTextView {

    private Typeface customFont;

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * Walks down the ContextWrapper chain until it meets an Activity, since a view's context may
     * be a wrapper around one. Returns null if the chain ends without finding one.
     */
    private Activity findActivity(View forView)
    {
        Context context = forView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String fontName = attribute.getString(R.styleable.TextViewPlus_customFont);
        // The size defaults to 17 when the attribute is missing, and fontName is null when no font
        // is given.
        int fontSize = attribute.getInt(R.styleable.TextViewPlus_customSize, 17);
        loadFont(context, fontName);
        setResponsiveTextSize(fontSize);

        // This call makes sure that the view attributes are reusable
        attribute.recycle();
    }

    /**
     * loads a font from assets folder
     *
     * @param context
     * @param fontName
     * @return boolean
     */
    public boolean loadFont(Context context, String fontName) {

        // A null name loads nothing and still returns true. The result is false only when creating
        // the typeface throws, for example for a missing file under fonts/.
        if (fontName != null) {
            try {
                customFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                this.setTypeface(customFont);
            } catch (Exception e) {
                FirebaseCrash.log(e.toString());
                return false;
            }
        }
        return true;
    }

    public Typeface getCustomFont() {
        return customFont;
    }

    public void setResponsiveTextSize(float initialSize) {
        Activity activity = findActivity(this);
        double size = ScreenUtils.getTextScale(activity);
        // Adds five units for each step of text scale above 3 to the initial size, then clamps.
        // With an initial 17, scale 3 gives 17, scale 4 gives 22, and scale 1 gives 7, which is
        // raised to 10.
        double v = size * 5.0 - 15.0 + initialSize;
        if (v < 10) {
            v = 10;
        }
        if (v > 23) {
            v = 23;
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) v);
    }
}
