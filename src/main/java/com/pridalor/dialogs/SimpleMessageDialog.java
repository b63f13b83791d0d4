/*
 * Shows a one-message dialog with an optional positive button and an optional close button, and
 * reports which one was pressed. showMessage must run first: it keeps the callback in a field,
 * writes the text and flags into the arguments Bundle and shows the fragment. onCreateView and
 * onViewCreated then read those arguments back to fill the layout. The positive button reports
 * true and the close button reports false through DialogCallback, and each then dismisses the
 * dialog.
 */
package com.pridalor.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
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
import com.pridalor.flashalertsultimate.R;

/**
 * Message dialog whose content is read back from the DialogArgs keys showMessage writes: the
 * message, the positive text, whether to show the close button and whether to show the buttons.
 */
public class SimpleMessageDialog extends DialogFragment {
    private Button okButton;
    private ImageButton closeButton;
    /**
     * Held only in this field, not in the Bundle; when null, both click handlers skip reporting
     * and go straight to getDialog().dismiss().
     */
    private DialogCallback callback;


    // Inflates the dialog layout over a transparent window background
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Clearing the window background lets only the inflated layout's own shape show instead of
        // the default dialog frame.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_simple_message, container, false);
    }

    // Binds the message, the buttons and their click handlers once the view exists
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getView() != null) {

            final CardView card = getView().findViewById(R.id.cv_simpleMessageDialog);
            final TextView textView = card.findViewById(R.id.tv_simpleMessageDialog_text);
            okButton = getView().findViewById(R.id.btn_simpleMessageDialog_positive);
            closeButton = card.findViewById(R.id.btn_simpleMessageDialog_close);
            FrameLayout btnContainer = getView().findViewById(R.id.fl_simpleMessageDialog_btnContainer);
            // getBoolean returns false for a missing key, so without this flag the whole button
            // container, including the positive button, is hidden.
            boolean showButtons = getArguments().getBoolean(DialogArgs.baseDialogHasPositiveButton);
            if (showButtons == false) {
                btnContainer.setVisibility(View.GONE);
            }
            if (getArguments() != null) {
                // A missing message key falls back to an empty string instead of null.
                String message = getArguments().getString(DialogArgs.simpleDialogMessage) != null ? getArguments().getString(DialogArgs.simpleDialogMessage) : "";

                textView.setText(message);
                // When showMessage got showButtons false, this key is never written, so the button
                // text becomes empty.
                String positiveText = getArguments().getString(DialogArgs.simpleDialogButtonMessage) != null ? SimpleMessageDialog.this.getArguments().getString(DialogArgs.simpleDialogButtonMessage) : "";
                okButton.setText(positiveText);

                // The close button is made visible and given a listener only when this flag is
                // true.
                final boolean showCloseButton = getArguments() != null && SimpleMessageDialog.this.getArguments().getBoolean(DialogArgs.simpleDialogHasNegativeButton);
                if (showCloseButton) {
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            SimpleMessageDialog.this.getDialog().dismiss();
                        }
                    });
                }
            }

            // setZ exists from API 21; it draws the button container (7) above the card (5).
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
                    SimpleMessageDialog.this.getDialog().dismiss();
                }
            });
        }
    }

    // Stores the arguments and shows the dialog only while the host activity is active
    public void showMessage(DialogCallback callback,  FragmentManager fragmentManager, AppCompatActivity context,boolean showCloseButton,boolean showButtons, boolean cancelable, String... text) {
        this.callback = callback;
        Bundle args = new Bundle();
        // text[0] is the message and must be present; an empty varargs array throws
        // ArrayIndexOutOfBoundsException here.
        args.putString(DialogArgs.simpleDialogMessage, text[0]);
        // text[1] is read only when buttons are shown, so a caller passing showButtons false may
        // pass a single string, e.g. showMessage(cb, fm, act, false, false, true, "Done").
        if (showButtons) {
            args.putString(DialogArgs.simpleDialogButtonMessage, text[1]);
        }
        args.putBoolean(DialogArgs.simpleDialogHasNegativeButton, showCloseButton);
        args.putBoolean(DialogArgs.baseDialogHasPositiveButton,showButtons);


        setArguments(args);

        // context must be a BaseActivity or the cast throws; when it is not visible, the arguments
        // are still set but nothing is shown.
        if (((BaseActivity) context).isVisible()) {
            show(fragmentManager, SimpleMessageDialog.class.getSimpleName());
        }
        setCancelable(cancelable);
    }
}
