/*
 * Downloads text from a URL resolved through ServerAddress.of, reading the whole body as UTF-8
 * into one String. Failures are logged and rethrown, and both streams are closed in finally either
 * way.
 */
package com.pritaria.buy.service.component;

import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ServerAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * 描述:用于获取文件内容
 */
public class DownFileComponent {

	/**
	 * 获取文件内容
	 * @param url
	 * @throws Exception 
	 */
	public String getContent(String url) throws Exception{
		StringBuilder strResult = new StringBuilder("");
		InputStream inputStream = null;
		BufferedReader buffReader=null;
		try{
			URL urlIns = new URL(ServerAddress.of(url));
			inputStream = urlIns.openStream();
			buffReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			// Reads in 512-char chunks and appends only len chars, so a short final read adds no
			// stale buffer contents; for example 1100 chars arrive as 512, 512 and 76, then -1
			// ends the loop.
			char[] chars = new char[512];
			int len;
			while(true){
				len = buffReader.read(chars, 0, chars.length);
				if ( len == -1 ) break;
				strResult.append(chars, 0, len);
			}			
		}catch(Exception e){
			Logger.getLogger().e("文件下载错误",e);
			throw e;
		}finally{
			// A close failure is only logged, so it never replaces the returned text or the
			// exception already being thrown.
			try {
				if ( buffReader != null ) buffReader.close();
				if ( inputStream != null ) inputStream.close();
			} catch (IOException e) {
				Logger.getLogger().e("IO流关闭异常",e);
			}
		}
		return strResult.toString();
	}
}
