/*
 * Network helpers: a connectivity check, a shortcut to the wireless settings screen, a UTF-8
 * stream reader and a hand-built multipart/form-data POST. Both upload paths turn their input into
 * parallel lists of text fields and file parts and pass them to postMultipart, which writes the
 * whole body and returns the connection. Only postRegisterShopConnection also reads the response.
 */
package com.pritaria.buy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pritaria.buy.bean.ShopRegisterInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网络工具：网络状态检查和 multipart/form-data 上传。
 */
public class NetUtils {

	/** 头像上传地址 */
	public static String headerIcoUrl = ServerAddress.of("http://203.0.113.10/ServiceDemo/upload/headIco");
	/** 商户入驻申请地址 */
	public static String shopRegisterUrl = ServerAddress.of("http://203.0.113.10/ServiceDemo/upload/shopRegister");

	/**
	 * Separates every part of the body; it must not appear inside any field value or file content.
	 */
	private static final String BOUNDARY = "----BuyFormBoundary7MA4YWxkTrZu0gW";
	private static final String CRLF = "\r\n";

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 打开无线和网络设置 */
	public static void openSetting(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
	}

	public static String readString(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Bytes are decoded as UTF-8 only after all have been read, and the stream is closed
			// even when reading fails.
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	/** 上传图片：params 的各项作为表单字段，图片放在 "file" 字段 */
	public static HttpURLConnection uploadImage(String url, JsonObject params, String filePath) throws IOException {
		List<String> names = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
			JsonElement v = entry.getValue();
			names.add(entry.getKey());
			// Primitives are sent without JSON quoting and other values as JSON text, so
			// {"uid":"7","tags":[1,2]} gives the fields uid=7 and tags=[1,2].
			values.add(v.isJsonPrimitive() ? v.getAsString() : v.toString());
		}
		// Returns with the body written but the response unread; reading it is left to the caller.
		return postMultipart(url, names, values, Collections.singletonList("file"),
				Collections.singletonList(new File(filePath)));
	}

	public static String postRegisterShopConnection(String url, String key, ShopRegisterInfo info,
			String fileKey, File file) {
		return postRegisterShopConnection(url, key, info, Collections.singletonList(fileKey),
				Collections.singletonList(file));
	}

	/** 提交入驻申请：info 转成 JSON 放在 key 字段，文件按 fileKeys 一一对应；失败返回 null */
	public static String postRegisterShopConnection(String url, String key, ShopRegisterInfo info,
			List<String> fileKeys, List<File> files) {
		try {
			// Only fields marked with Gson's @Expose go into the JSON field.
			String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(info);
			HttpURLConnection conn = postMultipart(url, Collections.singletonList(key),
					Collections.singletonList(json), fileKeys, files);
			// Any status other than 200 is logged and gives null, the same as an exception.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readString(conn.getInputStream());
			}
			Logger.getLogger().e("入驻申请失败，HTTP " + conn.getResponseCode());
		} catch (Exception e) {
			Logger.getLogger().e("入驻申请失败", e);
		}
		return null;
	}

	/** 发送 multipart/form-data 请求，返回已写完请求体的连接 */
	private static HttpURLConnection postMultipart(String url, List<String> names, List<String> values,
			List<String> fileKeys, List<File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		try {
			// Text parts come first, each made of a boundary line, headers, a blank line, the
			// value and CRLF.
			for (int i = 0; i < names.size(); i++) {
				write(out, "--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + names.get(i) + "\""
						+ CRLF + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF + values.get(i) + CRLF);
			}
			// fileKeys is indexed by the files list, so it needs at least as many entries as
			// files.
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				write(out, "--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + fileKeys.get(i)
						+ "\"; filename=\"" + file.getName() + "\"" + CRLF
						+ "Content-Type: application/octet-stream" + CRLF + CRLF);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				// Ends the file's bytes before the next boundary line.
				write(out, CRLF);
			}
			// The closing boundary has a trailing -- to end the body.
			write(out, "--" + BOUNDARY + "--" + CRLF);
			out.flush();
		} finally {
			out.close();
		}
		return conn;
	}

	private static void write(OutputStream out, String s) throws IOException {
		// Headers and values are encoded as UTF-8, which matches the charset declared on the text
		// parts.
		out.write(s.getBytes("UTF-8"));
	}
}
