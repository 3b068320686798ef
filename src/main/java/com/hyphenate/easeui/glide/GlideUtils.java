/*
 * Loads images into Android views through Glide, resolving relative paths against the app server
 * address from EaseUI. Remote loads pass from loadFromRemote or the four-argument load into the
 * six-argument load. That method prefixes non-http paths, wraps the address with buildGlideUrl and
 * applies placeholder, error, priority and caching options. buildGlideUrl attaches the
 * TokenManager session as a Cookie header only when the address has the same scheme, host and port
 * as the app server, so images from other hosts are fetched without it. The file, resource and
 * plain url loaders call Glide directly and skip this handling.
 */
package com.hyphenate.easeui.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.token.TokenManager;

import java.io.File;

/**
 * 网络请求设置
 */
public class GlideUtils {
    /**
     * Entry point for remote images: it returns early on a null view and handles a null url
     * itself. Every other url goes to the six-argument load with no fit-center transform and with
     * animations kept.
     */
    public static void loadFromRemote(Context context, String url, int errResId, ImageView imageView){
        if (imageView == null) {
            return;
        }
        // With a null url, any earlier request on the view is cleared and the error image is shown
        // only for a positive resource id. Otherwise the view is left as the cleared request leaves it.
        if (url == null) {
            Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
            if (errResId > 0) {
                imageView.setImageResource(errResId);
            }
            return;
        }

        load(context, url, errResId, imageView, false, false);
    }
    /**
     * Delegates to loadFromRemote, where defResId becomes both the placeholder and the error
     * image.
     */
    public static void load(Context context, String url, int defResId, ImageView imageView) {
        loadFromRemote(context, url, defResId, imageView);
    }

    public static void load(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Starts a request whose placeholder and error image are both defResId, with high priority and
     * disk caching of both source and transformed images; fitCenter only decides whether a
     * fit-center transform begins the options.
     */
    public static void load(Context context, String url, int defResId, ImageView imageView, boolean fitCenter, boolean dontAnimate) {
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // 如果不是以 http 开头则需拼接接口地址
        if (!url.startsWith("http")) {
            // The path is appended directly to the app server string with no separator added, so
            // one of them must supply the slash; addresses starting with https are left alone
            // because they also start with http.
            url = EaseUI.getInstance().getAppServer() + url;
        }
        GlideUrl glideUrl = buildGlideUrl(url);
        if (fitCenter) {
            RequestOptions options = RequestOptions.fitCenterTransform()
                    .placeholder(defResId)
                    .error(defResId)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (dontAnimate) {
                options = options.dontAnimate();
            }
            RequestOptions finalOptions = options;
            Glide.with(context).load(glideUrl).apply(finalOptions).into(imageView);
        } else {
            RequestOptions options = RequestOptions.placeholderOf(defResId)
                    .error(defResId)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (dontAnimate) {
                options = options.dontAnimate();
            }
            RequestOptions finalOptions = options;
            Glide.with(context).load(glideUrl).apply(finalOptions).into(imageView);
        }
    }

    /**
     * Loads a local path or other string Glide can read, with no app server prefix and no Cookie
     * header; errResId is set only as the placeholder, not as an error drawable.
     */
    public static void loadFromFile(Context context, String url, int errResId, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(errResId)).into(imageView);
    }

    public static void loadFromFile(Context context, File file, int errResId, ImageView imageView) {
        Glide.with(context).load(file).apply( RequestOptions.placeholderOf(errResId)).into(imageView);
    }

    /**
     * Uses the same prefixing and Cookie handling as load, but takes the result as a Drawable and
     * sets it as the view's background rather than into an ImageView.
     */
    public static void loadAsBitmap(Context context, String url, View view) {
        if (context == null) {
            return;
        }
        // 如果不是以 http 开头则需拼接接口地址
        if (!url.startsWith("http")) {
            url = EaseUI.getInstance().getAppServer() + url;
        }
        GlideUrl glideUrl = buildGlideUrl(url);
        Glide.with(context).load(glideUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackgroundDrawable(resource);
            }
        });
    }

    /**
     * The session string is read from TokenManager when the GlideUrl is built, not when Glide
     * later sends the request.
     */
    private static GlideUrl buildGlideUrl(String url) {
        if (!isAppServerUrl(url)) {
            return new GlideUrl(url);
        }
        return new GlideUrl(url,
                new LazyHeaders.Builder()
                        .addHeader("Cookie", TokenManager.getInstance().getSession())
                        .build());
    }

    /**
     * Scheme and host are compared ignoring case and the port exactly; Uri.getPort gives -1 when
     * no port is written, so a server without a port does not match a target that spells out 443.
     */
    private static boolean isAppServerUrl(String url) {
        String appServer = EaseUI.getInstance().getAppServer();
        if (appServer == null || url == null) {
            return false;
        }
        Uri server = Uri.parse(appServer);
        Uri target = Uri.parse(url);
        String host = server.getHost();
        String scheme = server.getScheme();
        return host != null && host.equalsIgnoreCase(target.getHost())
                && scheme != null && scheme.equalsIgnoreCase(target.getScheme())
                && server.getPort() == target.getPort();
    }

}
