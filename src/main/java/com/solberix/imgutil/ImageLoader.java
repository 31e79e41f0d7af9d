/*
 * Static helpers load an image URL or resource id into an ImageView through Glide. Most of them
 * return silently when the URL is empty, an argument is null, or the owning Activity is missing or
 * destroyed. They differ in the Glide request scope (Context, Activity or Fragment), the scaling
 * or shape transformation, placeholders, disk caching, and whether the image is decoded as a still
 * bitmap. No state is kept between calls, since Glide owns the caches and the request lifetimes.
 * The one private helper, copyOf, snapshots a view's current drawable so the GIF loaders can use
 * it as a placeholder.
 */
package com.solberix.imgutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ImageLoader {

    public static void init(Context context) {
        // Calling Glide.with builds Glide's singleton now, so the first real load doesn't pay that
        // setup cost; the returned request manager is discarded.
        Glide.with(context);
    }

    public static void load(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || context == null || imageView == null) return;
        // The destroyed check applies only when the Context is an Activity; an application Context
        // always passes, because it has no lifecycle to end.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        Glide.with(context)
                .load(url)
                .fitCenter()
                .into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView) {
        // A null getActivity means the fragment has no host, and a destroyed host would make Glide
        // reject the load, so both cases return before Glide.with is reached.
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;
        Glide.with(fragment)
                .load(url)
                .skipMemoryCache(false)
                .fitCenter()
                .into(imageView);
    }

    /**
     * With no explicit transformation, Glide picks its scaling from the ImageView's scaleType.
     */
    public static void loadNormal(Fragment fragment, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;
        Glide.with(fragment)
                .load(url)
                .skipMemoryCache(false)
                .into(imageView);
    }

    /**
     * Without asBitmap, Glide decodes animated GIFs as animations and plays them.
     */
    public static void loadNormalGif(Fragment fragment, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;
        // The current image is copied before clear, because clear empties the view and releases its
        // bitmap. As placeholder the copy keeps the old picture on screen until the new one arrives,
        // instead of flashing blank.
        Drawable drawable = copyOf(fragment.getActivity(), imageView.getDrawable());
        Glide.with(fragment).clear(imageView);
        Glide.with(fragment)
                .load(url)
                .skipMemoryCache(false)
                .placeholder(drawable)
                .into(imageView);
    }

    /**
     * The drawable is drawn into a fresh ARGB_8888 bitmap at its intrinsic size. For example,
     * 120x80 gives a 120x80 bitmap using 120*80*4 = 38,400 bytes.
     */
    private static Drawable copyOf(Context context, Drawable drawable) {
        if (drawable == null) return null;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as a ColorDrawable that reports -1, yield null,
        // so the load goes ahead with no placeholder.
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Rect oldBounds = drawable.copyBounds();
        // The bounds are set temporarily so that draw fills the whole bitmap, then restored so the
        // view's own layout of the drawable is unchanged.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(oldBounds);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void loadBitmapGif(Fragment fragment, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;
        // With asBitmap, an animated GIF shows only a still frame. Unlike loadNormalGif, the view
        // is not cleared before the copy is taken.
        Glide.with(fragment)
                .asBitmap()
                .placeholder(copyOf(fragment.getActivity(), imageView.getDrawable()))
                .load(url)
                .skipMemoryCache(false)
                .into(imageView);
    }

    public static void load(Activity activity, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || activity == null || imageView == null || activity.isDestroyed())
            return;
        Glide.with(activity)
                .load(url).skipMemoryCache(false)
                .fitCenter()
                .into(imageView);
    }

    /**
     * 加载模糊背景图片
     */
    public static void loadBlur(Activity activity, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || activity == null || imageView == null || activity.isDestroyed())
            return;
        // The Activity is passed to BlurTransformation as its Context, and the bitmap is
        // center-cropped as well as blurred.
        Glide.with(activity).asBitmap().load(url).centerCrop().transforms(new BlurTransformation(activity, 50)).into(imageView);
    }

    public static void loadBlur(Activity activity, int resId, ImageView imageView) {
        // This overload has no emptiness check, because the image is an int resource id rather
        // than a URL.
        if (activity == null || imageView == null || activity.isDestroyed())
            return;
        Glide.with(activity).asBitmap().load(resId).centerCrop().transforms(new BlurTransformation(activity, 50)).into(imageView);
    }

    /**
     * 不做压缩，转成bitmap加载
     */
    public static void loadBitmap(Fragment fragment, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;
        // The bitmap is loaded with no explicit fit or crop.
        Glide.with(fragment).asBitmap().load(url).into(imageView);
    }

    public static void loadWithSize(Context context, String url, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(url) || context == null || imageView == null) return;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        // The corner radius comes from DensityUtil.dip2px(context, 5.0f). Only the first two
        // setNeedCorner flags are true.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, DensityUtil.dip2px(context, 5.0f));
        roundedCornersTransform.setNeedCorner(true, true, false, false);
        // RESOURCE caches the decoded and transformed result on disk, and override fixes the
        // target size in pixels, so a call with 300 and 200 crops to a 300x200 bitmap.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .transforms(new CenterCrop(), roundedCornersTransform)
                .override(width, height)
                .into(imageView);
    }

    /**
     * 加载四边圆角图片
     */
    public static void loadAllCricle(Activity activity, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || activity == null || imageView == null || activity.isDestroyed())
            return;
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(activity, DensityUtil.dip2px(activity, 5.0f));
        // All four corner flags are true here, so every corner gets the same radius.
        roundedCornersTransform.setNeedCorner(true, true, true, true);
        Glide.with(activity)
                .load(url)
                .fitCenter()
                .transform(roundedCornersTransform)
                .into(imageView);
    }


    public static void loadCricle(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || context == null || imageView == null) return;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        // No placeholder or error image is set, so a failed load leaves no fallback in the view.
        CircleTransform circleTransform = new CircleTransform(context);
        Glide.with(context)
                .load(url)
                .transform(circleTransform)
                .into(imageView);
    }

    public static void loadCricle(Fragment fragment, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;
        CircleTransform circleTransform = new CircleTransform(fragment.getContext());
        Glide.with(fragment)
                .load(url)
                .transform(circleTransform)
                .into(imageView);
    }

    public static void loadCricleHeader(Fragment fragment, String url, ImageView imageView, int defaultImg) {
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;
        CircleTransform circleTransform = new CircleTransform(fragment.getContext());
        // defaultImg is shown both while loading and on failure. An empty URL returns before the
        // request is built, so in that case the view keeps whatever it showed before.
        Glide.with(fragment)
                .asBitmap()
                .load(url)
                .skipMemoryCache(false)
                .placeholder(defaultImg)
                .error(defaultImg)
                .transform(circleTransform)
                .into(imageView);
    }

    public static void loadImage(Fragment fragment, String url, ImageView imageView, int defaultImg) {
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;
        // Only a placeholder is set, so a failure shows no fallback image.
        Glide.with(fragment)
                .load(url)
                .placeholder(defaultImg)
                .into(imageView);
    }

    public static void loadCricleHeader(Activity activity, String url, ImageView imageView, int defaultImg) {
        if (TextUtils.isEmpty(url) || activity == null || imageView == null || activity.isDestroyed())
            return;
        CircleTransform circleTransform = new CircleTransform(activity);
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .skipMemoryCache(false)
                .placeholder(defaultImg)
                .error(defaultImg)
                .transform(circleTransform)
                .into(imageView);
    }

    public static void loadCricle(Activity activity, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || activity == null || imageView == null || activity.isDestroyed())
            return;
        CircleTransform circleTransform = new CircleTransform(activity);
        // The fixed R.drawable.icon is used for both loading and failure; the overload below takes
        // the image from the caller instead.
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .skipMemoryCache(false)
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .transform(circleTransform)
                .into(imageView);
    }
    public static void loadCricle(Activity activity, String url, ImageView imageView, int defImg) {
        if (TextUtils.isEmpty(url) || activity == null || imageView == null || activity.isDestroyed())
            return;
        CircleTransform circleTransform = new CircleTransform(activity);
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .skipMemoryCache(false)
                .placeholder(defImg)
                .error(defImg)
                .transform(circleTransform)
                .into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int defaultImg) {
        if (TextUtils.isEmpty(url) || fragment == null || imageView == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;

        // fitCenter scales the image to fit inside the view, and defaultImg covers both loading
        // and failure.
        Glide.with(fragment)
                .load(url)
                .fitCenter()
                .placeholder(defaultImg)
                .error(defaultImg)
                .into(imageView);
    }

    /**
     * 预加载原图到缓存
     */
    public static void preloadImg(Activity activity, String url) {
        if (TextUtils.isEmpty(url) || activity == null || activity.isDestroyed())
            return;
        // preload fetches into Glide's caches without a target. ALL stores the source data as well
        // as the decoded result, so a later load of the same URL can reuse it from disk.
        Glide.with(activity).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();
    }

    public static void loadAd(Activity activity, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || activity == null || activity.isDestroyed() || imageView == null)
            return;
        // There is no explicit transformation, and the ALL disk strategy keeps both the source and
        // the decoded result.
        Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
