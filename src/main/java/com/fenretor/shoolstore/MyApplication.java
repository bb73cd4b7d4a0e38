/*
 * Application subclass that runs once per process start. onCreate stores the instance in a static
 * field, starts the SelreRixManager SDK and configures the global Universal Image Loader. After
 * that, other code reaches shared helpers through getInstance: a lazily built DisplayImageOptions,
 * the cache directory path, an SpUtil bound to the SP_FILE_NAME preferences file, and the system
 * Vibrator. The options, path and SpUtil getters are synchronized, so concurrent first calls still
 * build a single object.
 */
package com.fenretor.shoolstore;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

import com.fenretor.shoolstore.utils.SDCardFileUtils;
import com.fenretor.shoolstore.utils.SpUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import io.selrerix.android.manager.SelreRixManager;

public class MyApplication extends Application {
	/**
	 * Holds the instance assigned in initData; getInstance returns null if it is called before
	 * onCreate has run.
	 */
	private static MyApplication mApplication;
	private Vibrator vibrator;

	public static final int NOTIFY_ID = 0;
	public static final String SP_FILE_NAME = "schoolstore_save";
	private String rootSDPath;
	private SpUtil mSpUtil;
	private DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		initData();
	}

	public synchronized static MyApplication getInstance() {
		return mApplication;
	}

	private void initData() {
		// Assigned before the SDK and the image loader start, so getInstance returns this instance
		// for anything that runs from here on.
		mApplication = this;
		// 初始化sdk
		SelreRixManager.start(this);
		initImageLoader(this);
	}

	/**
	 * Must run before any ImageLoader display call, which is why onCreate does it; init applies
	 * the built configuration to the library's process-wide singleton.
	 */
	private void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// LIFO serves the most recently queued image request first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// At most three image tasks run in parallel.
		config.threadPoolSize(3);

		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.memoryCache(new WeakMemoryCache());
		// The disk cache is capped at 100 MiB (104,857,600 bytes) and separately at 500 files by
		// diskCacheFileCount.
		config.diskCacheSize(100 * 1024 * 1024); // 100 Mb
		config.memoryCacheSize(10 * 1024 * 1024); // 10 Mb
		config.memoryCacheSizePercentage(13);
		config.diskCacheFileCount(500);
		// connectTimeout (5 s), readTimeout (10 s)
		config.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 10 * 1000));
		config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		config.writeDebugLogs();
		ImageLoaderConfiguration cfg = config.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(cfg);
	}

	/**
	 * 获取图片优化对象 此采用单例获取
	 */
	public synchronized DisplayImageOptions getImageOptions() {
		// Built once on the first call and then shared by every caller. The same placeholder
		// drawable covers loading, an empty URI and failure, and RGB_565 stores 2 bytes per pixel
		// instead of the 4 of ARGB_8888, halving bitmap memory.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.good_default_img) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.good_default_img) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.good_default_img) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.displayer(new RoundedBitmapDisplayer(16)) // 是否设置为圆角，弧度为多少
					.build();
		}
		return options;
	}

	public synchronized String getRootSDPath() {
		// Computed once. If the root path were /sdcard, the result is /sdcard/SchoolStore/cache/,
		// always ending in a slash so callers can append file names.
		if (rootSDPath == null) {
			rootSDPath = SDCardFileUtils.getSDCardRootPath() + "/SchoolStore/cache/";
		}
		return rootSDPath;
	}

	public synchronized SpUtil getSpUtil() {
		// A single SpUtil per process, reading and writing the preferences file named by
		// SP_FILE_NAME.
		if (mSpUtil == null) {
			mSpUtil = new SpUtil(this, SP_FILE_NAME);
		}
		return mSpUtil;
	}

	/**
	 * 设置震动，震动一次
	 * 
	 * @param on
	 *            开始前的等待时长
	 * @param off
	 *            震动时长
	 */
	public void vibrateOn(long on, long off) {
		// The pattern means wait `on` ms, then vibrate `off` ms; the repeat index -1 stops after
		// one pass, so vibrateOn(0, 300) buzzes once for 300 ms straight away.
		long[] pattern = { on, off };
		getVibrator().vibrate(pattern, -1);
	}

	public Vibrator getVibrator() {
		// Fetched from the system service on first use and reused afterwards.
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		return vibrator;
	}

}
