package com.ralsadex.PhonenScreen.Util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralsadex.tclmobile.R;

/**
 * Progress dialog of this app: a spinner with a message, in the theme the caller passes.
 */
public class TclProgressDialog extends Dialog {
	private final TextView message;

	public TclProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.tcl_progress_dialog);
		message = (TextView) findViewById(R.id.tcl_progress_message);
		// Touches outside do not close it; the back key still cancels unless the caller turns
		// cancelling off.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}
}
