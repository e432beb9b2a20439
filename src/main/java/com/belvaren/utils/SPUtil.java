package com.belvaren.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alvabex.newskit.R;
import com.belvaren.ui.CacheDirs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers of the news lists and requests.
 */
public class SPUtil {
	private static SPUtil instance;

	/**
	 * Created on first use. Synchronized, so concurrent callers share one instance.
	 */
	public static synchronized SPUtil getInstance() {
		if (instance == null) {
			instance = new SPUtil();
		}
		return instance;
	}

	/** Loads url into the view; an empty url shows the options' empty-address picture. */
	public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** The small type icon of a row: shown when the item has an attribute name, hidden otherwise. */
	public static void setAtt(ImageView typeIcon, String attname) {
		if (TextUtils.isEmpty(attname)) {
			// GONE also frees the icon's space in the row.
			typeIcon.setVisibility(View.GONE);
		} else {
			typeIcon.setImageResource(R.drawable.zq_att_icon);
			typeIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The foot badge of a row: an item with a recommend type other than "0" shows the recommend
	 * badge; otherwise the badge is left as it is.
	 */
	public static void setRtype(String rtype, ImageView foot) {
		// Only switches the badge on. The caller must set the badge's state for other items.
		if (!TextUtils.isEmpty(rtype) && !"0".equals(rtype)) {
			foot.setImageResource(R.drawable.zq_rtype_icon);
			foot.setVisibility(View.VISIBLE);
		}
	}

	/** Adds the parameters every news request carries: the app's package and language. */
	public static void addParams(Map<String, String> params) {
		// put replaces any "pkg" or "lang" already in the map.
		params.put("pkg", CacheDirs.getContext().getPackageName());
		// The language code alone, for example "en", without country.
		params.put("lang", Locale.getDefault().getLanguage());
	}
}
