/*
 * Process-wide application object. onCreate sets up the shared ImageLoader with default settings.
 * The instance also holds a "local" flag and a key-to-object map that any screen reaching the
 * Application can read and write for the life of the process.
 */
package com.pritaria.buy;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：初始化图片加载器，保存"本地定位模式"标志和一个进程内缓存。
 */
public class UILApplication extends Application {

	private boolean local;
	/**
	 * A plain HashMap: getCache returns null for a missing key, and putting an existing key
	 * replaces its value.
	 */
	private final Map<String, Object> cache = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 同一进程里重建 Application 时（如测试），先释放旧配置
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public Object getCache(String key) {
		return cache.get(key);
	}

	public void setCatch(String key, Object value) {
		cache.put(key, value);
	}

	public void remove(String key) {
		cache.remove(key);
	}
}
