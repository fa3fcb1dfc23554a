package com.ixnovik.utils.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the UI thread. A placeholder shows while an image loads or when
 * it cannot be had. Decoded bitmaps are kept in a memory cache shared by all loaders, and the
 * downloaded files in the app's cache directory, so a thumbnail is fetched once and still shows
 * offline. The loader type picks the placeholder and the size images are decoded to.
 * stopExecuter drops the pending loads; the loader can be used again afterwards.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static final int THREAD_COUNT = 5;
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Keyed by loader type and URL, since one URL is decoded to a different size per type.
     * Sized in kilobytes, an eighth of the heap.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    private final Context context;
    private final CodeConstants.ImageLoaderType imageLoaderType;
    private final File cacheDir;
    private final int placeholderResId;
    private final int requiredWidth;
    private final int requiredHeight;

    /**
     * The URL each view should show last. A view recycled for another row gets a new URL, and a
     * load that finishes for the old one is then not applied.
     */
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ExecutorService executorService;

    public ImageLoader(Context context) {
        this(context, CodeConstants.ImageLoaderType.IMAGE_LOADER_LIST);
    }

    public ImageLoader(Context context, CodeConstants.ImageLoaderType imageLoaderType) {
        this.context = context.getApplicationContext();
        this.imageLoaderType = imageLoaderType;
        this.cacheDir = new File(this.context.getCacheDir(), "lazyload");

        // Decode sizes in dp: slides are shown large, thumbnails at the size of their row or cell.
        int widthDp;
        int heightDp;
        switch (imageLoaderType) {
        case IMAGE_LOADER_GRID:
            widthDp = 195;
            heightDp = 130;
            placeholderResId = R.drawable.lazyload_placeholder;
            break;
        case IMAGE_LOADER_SHOWCASE:
            widthDp = 390;
            heightDp = 260;
            placeholderResId = R.drawable.lazyload_placeholder;
            break;
        case IMAGE_LOADER_SLIDES:
            widthDp = 640;
            heightDp = 480;
            placeholderResId = R.drawable.lazyload_slide_placeholder;
            break;
        case IMAGE_LOADER_SLIDE_ITEM:
            widthDp = 160;
            heightDp = 120;
            placeholderResId = R.drawable.lazyload_slide_placeholder;
            break;
        case IMAGE_LOADER_LIST:
        default:
            widthDp = 120;
            heightDp = 80;
            placeholderResId = R.drawable.lazyload_placeholder;
            break;
        }
        requiredWidth = Utils.calcResolutionByDensity(this.context, widthDp);
        requiredHeight = Utils.calcResolutionByDensity(this.context, heightDp);
    }

    /**
     * Shows the image at url in imageView: at once from the memory cache, otherwise the
     * placeholder until the load finishes. A null or empty url leaves the placeholder.
     */
    public void DisplayImage(String url, ImageView imageView) {
        imageViews.put(imageView, url == null ? "" : url);
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        Bitmap bitmap = memoryCache.get(cacheKey(url));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(placeholderResId);
            getExecutor().submit(new ImageLoadTask(url, imageView));
        }
    }

    /**
     * Drops the loads not yet done and stops the threads. The next DisplayImage starts new ones.
     */
    public synchronized void stopExecuter() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    private synchronized ExecutorService getExecutor() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(THREAD_COUNT);
        }
        return executorService;
    }

    private String cacheKey(String url) {
        return imageLoaderType.name() + "|" + url;
    }

    private boolean isReused(ImageView imageView, String url) {
        String current = imageViews.get(imageView);
        return current == null || !current.equals(url);
    }

    /**
     * The decoded image from the file cache, downloading the file first when it is not there.
     * Null when the image cannot be fetched or decoded.
     */
    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, fileName(url));
        if (file.exists()) {
            Bitmap bitmap = decode(file);
            if (bitmap != null) {
                return bitmap;
            }
            // A file that does not decode is fetched again.
            file.delete();
        }
        if (!download(url, file)) {
            return null;
        }
        return decode(file);
    }

    /**
     * Decodes to this loader's size. Out of memory, the memory cache is emptied and the image is
     * left out.
     */
    private Bitmap decode(File file) {
        try {
            return Utils.decodeBitmap(context, file.getAbsolutePath(), requiredWidth, requiredHeight);
        } catch (OutOfMemoryError e) {
            QumuCommonsLogger.errorLog(TAG, "decode " + file, e);
            memoryCache.evictAll();
            return null;
        }
    }

    /**
     * Fetches url into file. The portal's thumbnails may need the session cookie, so it is sent
     * when there is one. The body goes to a temporary file first, so a broken download never
     * leaves a partial image in the cache.
     */
    private boolean download(String url, File file) {
        HttpURLConnection connection = null;
        File tempFile = new File(cacheDir, file.getName() + ".tmp" + Thread.currentThread().getId());
        try {
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            String cookie = Utils.getServerCookie(QUConfigManager.getInstance(context).getCookies());
            if (cookie != null && !cookie.isEmpty()) {
                connection.setRequestProperty("Cookie", cookie);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                QumuCommonsLogger.errorLog(TAG, "download " + url + " answered " + responseCode);
                return false;
            }
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(tempFile);
            try {
                Utils.CopyStream(is, os);
            } finally {
                os.close();
                is.close();
            }
            return tempFile.renameTo(file);
        } catch (Exception e) {
            QumuCommonsLogger.errorLog(TAG, "download " + url, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            tempFile.delete();
        }
    }

    private static String fileName(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    private class ImageLoadTask implements Runnable {
        private final String url;
        private final ImageView imageView;

        ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (isReused(imageView, url)) {
                return;
            }
            final Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                memoryCache.put(cacheKey(url), bitmap);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isReused(imageView, url)) {
                        return;
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(placeholderResId);
                    }
                }
            });
        }
    }
}
