/*
 * Sets up process-wide services when the app starts: crash reporting, which shows a toast after a
 * crash, and the shared image loader with its default display options. The loader has to be
 * initialised here, before any screen asks it for an image.
 */
package vn.prirovia.apps.protector.applock.custom;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import vn.prirovia.apps.protector.applock.R;

@ReportsCrashes(
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash
)
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);

        // By default, images are cached both in memory and on disk, scaled exactly to their target
        // size, and faded in over 300 ms.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300)).build();

        // The weak memory cache lets the garbage collector reclaim bitmaps. The disk cache is
        // capped at 100 * 1024 * 1024 bytes, which is 100 MiB.
        ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(imageOptions).memoryCache(new WeakMemoryCache()).diskCacheSize(100 * 1024 * 1024).build();

        ImageLoader.getInstance().init(imageConfig);
    }
}
