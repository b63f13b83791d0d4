package com.pridalor.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v4.app.n;
import android.support.v7.app.c;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridalor.activities.BaseActivity;
import com.pridalor.callbacks.DialogCallback;
import com.pridalor.constants.DialogArgs;
import com.pridalor.flashalertsultimate.R;

/**
 * Message dialog whose content is read back from the keys showMessage writes: MESSAGE,
 * POSITIVE_TEXT, SHOW_CLOSE and SHOW_BUTTONS.
 */
public class SimpleMessageDialog extends h {
    private Button okButton;
    private ImageButton closeButton;
    /**
     * Held only in this field, not in the Bundle; when null, both click handlers skip reporting
     * and go straight to c().dismiss().
     */
    private DialogCallback callback;


    // Inflates the dialog layout over a transparent window background
    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (c() != null && c().getWindow() != null) {
            c().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        return inflater.inflate(R.layout.dialog_simple_message, container, false);
    }

    // Binds the message, the buttons and their click handlers once the view exists
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        if (s() != null) {

            final CardView card = (CardView) s().findViewById(R.id.cv_simpleMessageDialog);
            final TextView textView = (TextView) card.findViewById(R.id.tv_simpleMessageDialog_text);
            okButton = (Button) s().findViewById(R.id.btn_simpleMessageDialog_positive);
            closeButton = (ImageButton) card.findViewById(R.id.btn_simpleMessageDialog_close);
            FrameLayout btnContainer = (FrameLayout) s().findViewById(R.id.fl_simpleMessageDialog_btnContainer);
            boolean showButtons = j().getBoolean(DialogArgs.SHOW_BUTTONS);
            // Hides the whole positive-button area; the OK listener is still attached below.
            if (showButtons == false) {
                btnContainer.setVisibility(View.GONE);
            }
            if (j() != null) {
                // An absent message or button label shows as empty text rather than failing.
                String message = j().getString(DialogArgs.MESSAGE) != null ? j().getString(DialogArgs.MESSAGE) : "";

                textView.setText(message);
                String positiveText = j().getString(DialogArgs.POSITIVE_TEXT) != null ? SimpleMessageDialog.this.j().getString(DialogArgs.POSITIVE_TEXT) : "";
                okButton.setText(positiveText);

                // The close button reports false and the OK button reports true; both then
                // dismiss.
                final boolean showCloseButton = j() != null && SimpleMessageDialog.this.j().getBoolean(DialogArgs.SHOW_CLOSE);
                if (showCloseButton) {
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            SimpleMessageDialog.this.c().dismiss();
                        }
                    });
                }
            }

            // setZ exists from API 21 only. The button container gets a higher Z (7) than the card
            // (5), so it draws above the card where they overlap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                card.setZ(5);
                btnContainer.setZ(7);
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    SimpleMessageDialog.this.c().dismiss();
                }
            });
        }
    }

    // Stores the arguments and shows the dialog only while the host activity is active
    public void showMessage(DialogCallback callback,  n fragmentManager, c context,boolean showCloseButton,boolean showButtons, boolean cancelable, String... text) {
        this.callback = callback;
        Bundle args = new Bundle();
        // text[0] is always required; text[1] is required only when showButtons is true, else an
        // ArrayIndexOutOfBoundsException.
        args.putString(DialogArgs.MESSAGE, text[0]);
        if (showButtons) {
            args.putString(DialogArgs.POSITIVE_TEXT, text[1]);
        }
        args.putBoolean(DialogArgs.SHOW_CLOSE, showCloseButton);
        args.putBoolean(DialogArgs.SHOW_BUTTONS,showButtons);


        g(args);

        // context must be a BaseActivity or the cast throws; while it reports inactive, nothing is
        // shown.
        if (((BaseActivity) context).isActive()) {
            a(fragmentManager, SimpleMessageDialog.class.getSimpleName());
        }
        b(cancelable);
    }
}
