/*
 * Shows a swipeable pager of images passed in the fragment arguments, with a "current/total"
 * indicator, a back control and a share button. loadArguments runs in onCreate, so the image list
 * and start position are ready when setupViews builds the adapter. The page listener keeps
 * currentPosition in step with swipes. Sharing takes the current page's image from the image
 * loader's disk cache and falls back to plain text when no cached file is found.
 */
package com.alvabex.pk.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.Image;
import com.alvabex.pk.ui.adapter.ImagePagerAdapter;
import com.alvabex.pk.util.AppHelper;

import java.io.File;
import java.util.ArrayList;

public class ImageBrowseFragment extends BaseFragment {


    private ViewHolder views;

    private ImagePagerAdapter adapter;
    private ArrayList<Image> images;
    private int currentPosition = 0;//ViewPager当前位置

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_browse, container, false);

        // The back control and a tap on any image both finish the host activity.
        View back = root.findViewById(R.id.title_bar_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().finish();
            }
        });
        return root;
    }

    @Override protected void bindViews(View root) {
        // setupViews reads every view through this holder, so bindViews must run first.
        views = new ViewHolder(root);

    }

    @Override protected void setupViews(View root) {

        // The indicator is 1-based: position 0 of 5 images reads "1/5". With no images, it keeps
        // the text from its layout.
        if (images != null && !images.isEmpty()) {
            views.positionIndicator.setText((currentPosition + 1) + "/" + images.size());
        }

        adapter = new ImagePagerAdapter(images);
        views.pager.setAdapter(adapter);
        // Opens on the page given by EXTRA_CURRENT_POS, which defaults to 0 when the bundle lacks
        // it.
        views.pager.setCurrentItem(currentPosition);
        views.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Tracks the selected page so the indicator matches after each swipe.
                currentPosition = position;
                if (images != null && !images.isEmpty()) {
                    views.positionIndicator.setText((currentPosition + 1) + "/" + images.size());
                }
            }
        });
        views.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shareImage();

                // This lookup runs after shareImage() and outside that method's catch, so it is
                // skipped when there are no images.
                if (images != null && !images.isEmpty()) {
                    int position = views.pager.getCurrentItem();
                    Image image = images.get(position);
                    String url = image.imageUrl;
                }

            }
        });

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private class ViewHolder {
        public ViewPager pager;
        public View shareButton;
        public TextView positionIndicator;

        public ViewHolder(View root) {
            pager = (ViewPager) root.findViewById(R.id.viewpager_images);
            shareButton = root.findViewById(R.id.btn_share_image);
            positionIndicator = (TextView) root.findViewById(R.id.position_indicator);
        }
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, both fields keep their defaults: images stays null and the pager
            // starts at 0.
            images = bundle.getParcelableArrayList("EXTRA_IMAGES");
            currentPosition = bundle.getInt("EXTRA_CURRENT_POS");
        }
    }

    private void shareImage() {
        try {
            String title = getString(R.string.share_image_title);
            String pkg = getActivity().getPackageName();
            // The shared text carries the app name and a Play Store link built from this app's own
            // package name.
            String url = "https://play.google.com/store/apps/details?id=" + pkg;
            String text = getString(R.string.image_share_text, getString(R.string.app_name), url);

            int currentItem = views.pager.getCurrentItem();
            // is current image loaded?
            Image image = images.get(currentItem);
            String imageUrl = image.imageUrl;
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            if (diskCache != null) {
                // The disk cache is keyed by image URL. A file is there only once the loader has
                // saved that image, and only then is the image itself shared through a file Uri.
                File file = diskCache.get(imageUrl);
                if (file.exists()) {
                    AppHelper.shareImage(getActivity(), title, text, Uri.fromFile(file));
                } else {
                    Log.d(getTitle(), "ImageLoader has not cache the image on disk. ImageUrl:" +
                            imageUrl);
                    AppHelper.shareText(getActivity(), title, text);
                }
            } else {
                Log.d(getTitle(), "ImageLoader has no disk cache. ImageUrl:" + imageUrl);
                AppHelper.shareText(getActivity(), title, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
