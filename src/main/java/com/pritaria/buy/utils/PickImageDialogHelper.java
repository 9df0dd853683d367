/*
 * Offers a two-item dialog that starts either the system image picker or the camera, plus a
 * separate crop request. All three go through startActivityForResult with codes 0, 1 and 2, so the
 * calling Activity's onActivityResult tells them apart by requestCode. The camera writes its
 * picture to avatarImage.png in the external storage root. The crop returns a small bitmap in the
 * result instead of a file.
 */
package com.pritaria.buy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择图片：相册(请求码 0)、拍照(1，存到外部存储的 avatarImage.png)、裁剪(2，结果在 extra "data")。
 */
public class PickImageDialogHelper {

	/**
	 * Request codes the Activity that handles the results must match; AccountTest expects exactly
	 * 0 for gallery, 1 for camera and 2 for crop.
	 */
	public static final int REQUEST_GALLERY = 0;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_CROP = 2;

	public static void showPickDialog(final Activity activity, String title) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						int requestCode;
						// which is the tapped item's index: 0 is the gallery row, and any other
						// index (here only 1) opens the camera.
						if (which == 0) {
							intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							requestCode = REQUEST_GALLERY;
						} else {
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Every capture uses the same fixed path, so a new photo overwrites
							// the previous one.
							File file = new File(Environment.getExternalStorageDirectory() + "/avatarImage.png");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							requestCode = REQUEST_CAMERA;
						}
						start(activity, intent, requestCode);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 裁剪为 150x150 的正方形，结果以 Bitmap 放在返回 Intent 的 "data" 中 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data true the cropped bitmap comes back in the result Intent rather than as
		// a file; aspectX and aspectY of 1 force a square selection.
		intent.putExtra("return-data", true);
		start(activity, intent, REQUEST_CROP);
	}

	private static void start(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}
}
