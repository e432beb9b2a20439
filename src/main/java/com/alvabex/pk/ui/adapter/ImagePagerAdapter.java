/*
 * Pages through a fixed list of images, building each page from item_pager_image, which holds a
 * zoomable PhotoView, a WebView and a progress bar. instantiateItem sends GIF entries to
 * loadWebImage, which shows them in the WebView through a small HTML page. It sends the rest to
 * loadImage, which fetches them with Universal Image Loader into the PhotoView. Both loaders swap
 * the progress bar for the content once loading ends. Taps on the photo, the GIF or the progress
 * bar all go to the one listener from setOnItemClickListener.
 */
package com.alvabex.pk.ui.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.Image;
import com.alvabex.pk.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Filled once by the constructor and not changed here afterwards, so getCount stays fixed for
     * the adapter's life.
     */
    private List<Image> images = new ArrayList<>();

    private View.OnClickListener itemClickListener;

    /**
     * Copies the given entries, so the list must not be null, and later changes to the caller's
     * list do not reach the pager.
     */
    public ImagePagerAdapter(List<Image> images) {
        this.images.addAll(images);
    }

    /**
     * Can be set before or after pages exist, because each tap handler reads the field when the
     * tap happens. A null listener just drops taps.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_pager_image, container, false);
        PhotoView imageView = (PhotoView) layout.findViewById(R.id.image);
        final WebView gif = (WebView) layout.findViewById(R.id.gif);
        final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.loading);

        // Only taps on the drawn photo are forwarded; taps outside it are ignored.
        imageView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });

        // Covers taps while the progress bar sits over the page during loading.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }
        });

        // The listener fires once per tap, not on each touch event, and returning false passes
        // every touch on, so the WebView still scrolls.
        final GestureDetector tapDetector = new GestureDetector(container.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemClickListener != null) {
                    // Passes the WebView itself as the clicked view, since the gesture callback
                    // has no view of its own.
                    itemClickListener.onClick(gif);
                }
                return true;
            }
        });
        gif.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                tapDetector.onTouchEvent(event);
                return false;
            }
        });

        // The isGif flag alone picks the loader and the view that receives the image.
        if (images.get(position).isGif) {
            loadWebImage(progressBar, gif, position);
        } else {
            loadImage(progressBar, imageView, position);
        }

        // Adds the page at child index 0. The same layout is returned as the key object that
        // isViewFromObject compares against.
        container.addView(layout, 0);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the layout returned by instantiateItem for this position.
        ViewGroup layout = (ViewGroup) object;
        try {
            ImageView imageView = (ImageView) layout.findViewById(R.id.image);
            WebView gif = (WebView) layout.findViewById(R.id.gif);
            if (imageView != null && imageView.getDrawable() != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();
            }
            // The WebView is removed from its parent before destroy(), so it is detached when torn
            // down.
            if (gif != null){
                layout.removeView(gif);
                gif.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the page leaves the container even if a lookup or cast above throws
            // and is only printed.
            container.removeView(layout);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so equality of view and key
        // decides the match.
        return view.equals(object);
    }

    /**
     * Loading is asynchronous: the WebViewClient callbacks, not this method, switch between the
     * spinner and the page.
     */
    private void loadWebImage(final ProgressBar progressBar, final WebView webView, int position) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden until the page finishes, so a half-drawn page never shows beside the
                // spinner.
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is only logged; visibility is driven by the page start and finish
                // callbacks above.
                Log.d("testProgress", "newProgress:" + newProgress);

            }
        });
        // The URL goes inside an img tag with width 100%, so the image scales to the WebView's
        // width, and the style rule removes default margins and padding.
        String html = "<html><body><head><style>*{ margin:0; padding: 0;}</style></head><img src=\"" + this.images.get(position).imageUrl + "\" width=\"100%\" /></body></html>";
        // loadData renders the string as the document itself, and the img element then fetches the
        // URL.
        webView.loadData(html, "text/html", null);


    }

    private void loadImage(final ProgressBar progressBar, ImageView imageView, int position) {
        // Set before the request, so the spinner shows even if the loader calls back at once.
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        // AppConfig.transparentOptions supplies the display options, and the listener below drives
        // the visibility of both views.
        ImageLoader.getInstance().displayImage(this.images.get(position).imageUrl, imageView, AppConfig.transparentOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Resources resources = view.getContext().getResources();
                String message = null;
                // Each failure type maps to a string resource; the text is only written to the
                // log, not shown.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = resources.getString(R.string.input_or_output_error);
                        break;
                    case DECODING_ERROR:
                        message = resources.getString(R.string.image_cannot_be_decoded);
                        break;
                    case NETWORK_DENIED:
                        message = resources.getString(R.string.downloads_are_denied);
                        break;
                    case OUT_OF_MEMORY:
                        message = resources.getString(R.string.out_of_memory_error);
                        break;
                    case UNKNOWN:
                        message = resources.getString(R.string.unknown_error);
                        break;
                }
                progressBar.setVisibility(View.GONE);
                Log.e(logTag(), "Image load failed, message:" + message);
                // The error drawable replaces the image when the target is an ImageView, and the
                // view is made visible again so the error shows.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.ic_error);
                }
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private String logTag() {
        return this.getClass().getSimpleName();
    }

}
