package com.cyvivan.electrombile.Weex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.cyvivan.jimuwei.R;

public class ImageLoaderAdapter implements IWXImgLoaderAdapter {

    static int[] PLACEHOLDER_IDS = new int[]{R.drawable.route, R.drawable.icon_car, R.drawable.more};

    /**
     * getIdentifier returns 0 when no drawable has that name, and -1 is returned only when there
     * are no resources, so callers treat any id not above 0 as not found.
     */
    private int getDrawableId(Context context, String name) {

        int drawableId = -1;
        Resources resources = context.getResources();
        if (resources != null) {

            // The name must be a resource name without a file extension.
            drawableId = resources.getIdentifier(name, "drawable", context.getPackageName());

        } else {
            Log.d("imageadapter", "not found : " + name);
        }

        return drawableId;

    }

    /**
     * Same lookup as getDrawableId, but in the mipmap resource type.
     */
    private int getMipmapId(Context context, String name) {
        int mipmapId = -1;
        Resources resources = context.getResources();
        if (resources != null) {
            mipmapId = resources.getIdentifier(name, "mipmap", context.getPackageName());
        } else {
            Log.d("imageadapter", "not found : " + name);
        }
        return mipmapId;
    }

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {

        // Posted with no delay so that Glide and the ImageView are used on the UI thread.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (view == null || view.getLayoutParams() == null) {
                            return;
                        }

                        if (TextUtils.isEmpty(url)) {
                            view.setImageBitmap(null);
                            return;
                        }
                        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also non-positive, so views
                        // sized that way are skipped too.
                        if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                            return;
                        }

                        if (!TextUtils.isEmpty(strategy.placeHolder)) {

                            // For example, a placeholder of a/b/icon_car.png gives the segment
                            // icon_car.png and the resource name icon_car.
                            String[] segs = strategy.placeHolder.split("\\/");
                            String fileName = segs[segs.length - 1];
                            String resName = fileName.split("\\.")[0];
                            int id = getDrawableId(WXEnvironment.getApplication().getBaseContext(), resName);
                            if (id > 0) {
                                // A later Glide load into the same view replaces this request, so
                                // the placeholder shows only until the real image starts.
                                Glide.with(WXEnvironment.getApplication())
                                        .load(Integer.valueOf(id))
                                        .into(view);

                            }
                        }


                        if (url.startsWith("file")) {
                            String[] segs = url.split("\\/");
                            String fileName = segs[segs.length - 1];
                            String resName = fileName.split("\\.")[0];
                            int id = getDrawableId(WXEnvironment.getApplication().getBaseContext(), resName);
                            // ic_launcher is served from the mipmap ic_jimuwei_launcher instead of
                            // a drawable.
                            if ("ic_launcher".equals(resName)) {
                                id = getMipmapId(WXEnvironment.getApplication().getBaseContext(), "ic_jimuwei_launcher");
                            }
                            if (id > 0) {
                                Glide.with(WXEnvironment.getApplication())
                                        .load(Integer.valueOf(id))
                                        .into(view);

                            }
                        } else if (url.startsWith("nat://static/image")) {

                            String str = "nat://static/image";
                            String suffix = url.substring(str.length());
                            String fileUrl = "file://" + suffix;
                            Glide.with(WXEnvironment.getApplication()).load(fileUrl).into(view);


                        } else {


                            Glide.with(WXEnvironment.getApplication()).load(url).listener(new RequestListener<Drawable>() {

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (strategy.getImageListener() != null) {
                                        strategy.getImageListener().onImageFinish(url, view, true, null);
                                    }
                                    // Returning false lets Glide go on to set the image or error
                                    // state on the view itself.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (strategy.getImageListener() != null) {
                                        strategy.getImageListener().onImageFinish(url, view, false, null);
                                    }
                                    return false;
                                }
                            }).into(view);

                        }
                    }
                }

                , 0);
    }
}
