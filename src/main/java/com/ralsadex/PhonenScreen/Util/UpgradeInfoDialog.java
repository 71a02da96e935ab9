/*
 * Builder setters store a title, an optional message, an optional extra view and text plus a
 * listener for each of two buttons. create inflates upgrade_dialog into an UpgradeInfoDialog with
 * its own style, hides the message line when none is set, and places the extra view in the content
 * frame. Both buttons are set up by bindButton, which hides a button that has no text. Buttons
 * never dismiss the dialog on their own, so listeners must close it.
 */
package com.ralsadex.PhonenScreen.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.tclmobile.R;

/**
 * 升级提示/下载进度对话框：标题、提示文字或自定义内容，以及确定/取消两个按钮。
 */
public class UpgradeInfoDialog extends Dialog {

    /**
     * theme is a style resource; the Builder always passes R.style.UpgradeInfoDialog.
     */
    public UpgradeInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Extra view added into the layout's content frame; it can be used together with the
         * message or instead of it.
         */
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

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

        /**
         * A view can have only one parent, so a builder holding a content view can create just one
         * dialog from it; a second create would try to add the same view again and throw.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and dialog from the builder's current values.
         */
        public UpgradeInfoDialog create() {
            final UpgradeInfoDialog dialog = new UpgradeInfoDialog(context, R.style.UpgradeInfoDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog, null);
            ((TextView) layout.findViewById(R.id.updatetitle)).setText(title);
            TextView messageView = (TextView) layout.findViewById(R.id.upgrade_dialog_message);
            // A null message hides the line so it leaves no empty gap.
            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
            // The content frame stays empty when no view was given.
            if (contentView != null) {
                ((FrameLayout) layout.findViewById(R.id.upgrade_dialog_content)).addView(contentView);
            }
            // Each button is passed the constant that the listener receives as which, so one
            // listener can serve both buttons.
            bindButton(dialog, (Button) layout.findViewById(R.id.upgrade_dialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.upgrade_dialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Shared setup for both buttons: a null text hides the button and no click handler is
         * attached.
         */
        private static void bindButton(final Dialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Unlike CustomDialog, a button without a listener does nothing when clicked,
                    // not even dismiss.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
