/*
 * Offers a web page's file upload three choices in a full-width popup: pick an image through a
 * content chooser, take a new photo with the camera, or cancel. Every button sets popflag before
 * it dismisses the window. This lets onDismiss tell a button press from any other dismissal, and
 * it answers the pending ValueCallback with null only in that second case. The gallery and camera
 * choices start an activity for result with request codes from Fragment_Member and leave the
 * callback unanswered here. The camera writes to a timestamped JPEG in a folder that the
 * constructor creates first.
 */
package com.ralsadex.PhonenScreen.WebExpand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ralsadex.PhonenScreen.main.Fragment_Member;
import com.ralsadex.tclmobile.R;

import java.io.File;

public class UploadImageOptionWindow extends PopupWindow implements OnDismissListener
{

	private Activity context;
	private View popview;
	private ValueCallback uploadMsg;
	public static Intent camaraintent;

	private Button allcancel, takephoto, takecamara;
	/**
	 * True only between a button press and the onDismiss it triggers; onDismiss resets it, so the
	 * next dismissal without a button cancels the upload again.
	 */
	Boolean popflag = false;

	public UploadImageOptionWindow(Activity context, final ValueCallback uploadMsg)
	{
		super(context);

		this.context = context;
		this.uploadMsg = uploadMsg;

		// The folder must exist before the camera app is told to write a photo into it.
		fixDirPath();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popview = inflater.inflate(R.layout.ddm_popup_webview_capture, null);

		this.setContentView(popview);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOnDismissListener(this);

		takecamara = (Button) popview.findViewById(R.id.btn_take_camara);
		takephoto = (Button) popview.findViewById(R.id.btn_take_photo);
		allcancel = (Button) popview.findViewById(R.id.btn_cancel);

		allcancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popflag = true;
				// Dismissing while popflag is already true makes onDismiss skip its own cancel, so
				// the callback gets exactly one null.
				dismiss();
				uploadMsg.onReceiveValue(null);
			}
		});

		takephoto.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popflag = true;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				context.startActivityForResult(Intent.createChooser(i, "File Chooser"), Fragment_Member.FILECHOOSER_RESULTCODE);
				dismiss();

			}
		});

		takecamara.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popflag = true;
				camaraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用照相机
				// 指定调用相机拍照后照片的存储路径
				camaraintent.putExtra(MediaStore.EXTRA_OUTPUT, newPictureUri(getNewPhotoPath()));
				// Request code 100 marks a camera capture; the static intent stays readable after
				// the window is gone, and a copy is started since starting rewrites its file URI.
				context.startActivityForResult(new Intent(camaraintent), Fragment_Member.CAMARACHOOSER_RESULTCODE);
				dismiss();
			}
		});

	}

	private void fixDirPath()
	{
		String dirPath = getDirPath();
		File dir = new File(dirPath);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
	}

	public static String getDirPath()
	{
		return Environment.getExternalStorageDirectory().getPath() + "/WebViewUploadImage";
	}

	static String getNewPhotoPath()
	{
		// Names the file by the current millisecond, e.g. <dir>/1500000000000.jpg; two calls
		// within the same millisecond give the same path.
		return getDirPath() + "/" + System.currentTimeMillis() + ".jpg";
	}

	static Uri newPictureUri(String newPath)
	{
		File newFile = new File(newPath);
		return Uri.fromFile(newFile);
	}

	@Override
	public void onDismiss()
	{
		Log.v("dengqqqqqqqq", "--onDismiss---");
		// Any dismissal not started by one of the buttons counts as a cancel.
		if (!popflag)
		{
			dismiss();
			uploadMsg.onReceiveValue(null);
		}
		popflag = false;
	}

}
