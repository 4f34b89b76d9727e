/*
 * Wraps Glide image loading into views and adds a throttled clearing of Glide's disk cache. The
 * load methods are independent one-line requests. clear keeps the time of its last run in shared
 * preferences under clear_voice_cache_time.
 */
package info.brilezo.cate.catepadserver.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.frame.threads.BrilezoThreadManager;

public class ImageLoader {

    public static void clear(MainActivity context) {
        // Runs away from the calling thread, because Glide's clearDiskCache must not be called on
        // the main thread.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            Long time = context.getFrameApplication().getFrameUtilSharePreferences().getDataLong("clear_voice_cache_time", 0L);
            long now = System.currentTimeMillis();
            // Clears at most once every 20160000 ms (5.6 hours), and the default of 0 makes the
            // first call clear; the new time is saved before clearing.
            if (now - time > 20160000L) {
                context.getFrameApplication().getFrameUtilSharePreferences().saveDataLong("clear_voice_cache_time", now);
                com.bumptech.glide.Glide.get(context).clearDiskCache();
            }
        });
    }

    public static void load(Context context, String url, ImageView imageView, int defaultImg) {
        // The default image serves as both placeholder and error image; RESULT caches only the
        // transformed result on disk.
        Glide.with(context).load(url).error(defaultImg).placeholder(defaultImg).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
    }

    public static void load(Context context, int url, ImageView imageView, int defaultImg) {
        Glide.with(context).load(url).error(defaultImg).placeholder(defaultImg).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
    }

    public static void loadGift(Context context, int url, ImageView imageView, int defaultImg) {
        // Forces GIF decoding of the resource.
        Glide.with(context).load(url).asGif().error(defaultImg).placeholder(defaultImg).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
    }
}
