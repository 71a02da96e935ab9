/*
 * Builder setters store strings and a listener; create then inflates custom_dialog into a
 * CustomDialog with the CustomDialog style and fills in the title and message. A null title or
 * message leaves its view empty. The single button appears only when it was given text, and
 * clicking it either calls the listener or dismisses the dialog.
 */
package com.ralsadex.PhonenScreen.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.tclmobile.R;

/**
 * Message dialog in the app's own layout (title, message, one button). Built with
 * {@link Builder}; the button calls its listener with {@link DialogInterface#BUTTON_POSITIVE}.
 */
public class CustomDialog extends Dialog {

    /**
     * theme is a style resource; the Builder always passes R.style.CustomDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            Button positive = (Button) layout.findViewById(R.id.positiveButton);
            // Without button text the button is hidden, and the dialog has no button at all.
            if (positiveButtonText != null) {
                positive.setText(positiveButtonText);
                positive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A listener takes over the click completely and must dismiss the dialog
                        // itself; only without a listener does the button close the dialog.
                        if (positiveButtonClickListener != null) {
                            // The dialog built here is passed as the DialogInterface argument, so
                            // the listener can call dismiss on it.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                positive.setVisibility(View.GONE);
            }
            // The layout was inflated with no parent, so it takes the dialog's window as its
            // container here.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
