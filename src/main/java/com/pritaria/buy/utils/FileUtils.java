/*
 * Reads a raw resource into a string and writes a Bitmap into the app's private files directory.
 * Both log and return null on failure, and both close their stream through closeQuietly.
 */
package com.pritaria.buy.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

	/** 按给定编码读出 res/raw 资源文件的全部文字，失败返回 null */
	public static String getStringFromResfile(Context context, int resId, String encoding) {
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The whole resource is buffered first, so a multi-byte character split across two 8
			// KB reads still decodes; an unknown encoding name throws and yields null.
			return out.toString(encoding);
		} catch (Exception e) {
			Logger.getLogger().e("读取资源文件失败", e);
			return null;
		} finally {
			closeQuietly(is);
		}
	}

	/** 把图片保存到应用目录下的 name 文件，返回绝对路径，失败返回 null */
	public static String saveFile(Context context, String name, Bitmap bitmap) {
		// An existing file with this name is overwritten.
		File file = new File(context.getFilesDir(), name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The format follows the extension, ignoring case: "a.JPG" is saved as JPEG and
			// anything else as PNG, which ignores the quality of 90.
			boolean jpg = name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg");
			bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Logger.getLogger().e("保存图片失败", e);
			return null;
		} finally {
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				// Close errors are swallowed so they never replace the result already chosen.
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
