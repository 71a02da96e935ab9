package com.ralsadex.PhonenScreen.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.tclmobile.R;

/**
 * Two-button prompt: shows a title and a text; the positive button sends posWhat and the negative
 * button sends negWhat to the caller's handler, then the dialog closes.
 */
public class alert extends Dialog {

	public alert(Context context, final Handler handler, String title, String text,
			final int posWhat, final int negWhat) {
		super(context);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		((TextView) findViewById(R.id.alert_title)).setText(title);
		((TextView) findViewById(R.id.alert_message)).setText(text);
		Button positive = (Button) findViewById(R.id.positiveButton);
		Button negative = (Button) findViewById(R.id.negativeButton);
		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed first, so the handler gets the message after the dialog
				// has started closing. The handler must not be null.
				dismiss();
				handler.sendEmptyMessage(posWhat);
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				handler.sendEmptyMessage(negWhat);
			}
		});
	}
}
