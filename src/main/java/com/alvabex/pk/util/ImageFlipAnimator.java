/*
 * Builds and starts a flip-style animation on a view. Setters store settings and return this for
 * chaining. start reads them once, launching an ObjectAnimator on rotationX or rotationY from -90
 * to 90 degrees and an alpha animator with the same duration, repeat count and interpolator. When
 * image URLs are set and rotation is on, each repeat of the rotation loads the next URL into the
 * view through ImageLoader, wrapping at the end of the array.
 */
package com.alvabex.pk.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;

public class ImageFlipAnimator {
	private int imageIndex = 0;
	private String[] images;
	private long duration = 1000;
	private View view;
	private float alphaStart = 1.0f;
	/**
	 * All three alpha keyframes are 1.0 and no setter changes them, so the alpha animator keeps
	 * the view fully opaque.
	 */
	private float alphaMid = 1.0f;
	private float alphaEnd = 1.0f;
	private String rotationProperty = "rotationY";
	private Interpolator interpolator = new LinearInterpolator();
	private int repeatCount = ValueAnimator.INFINITE;

	public ImageFlipAnimator() {

	}

	public ImageFlipAnimator setImages(String... images) {
		this.images = images;
		return this;
	}

	public ImageFlipAnimator setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * ValueAnimator counts repeats after the first run, so a requested total of 3 plays is stored
	 * as 2; INFINITE is kept as is.
	 */
	public ImageFlipAnimator setRepeatCount(int repeatCount) {
		int value = repeatCount;
		if (repeatCount != ValueAnimator.INFINITE) {
			value = repeatCount - 1;
		}
		this.repeatCount = value;
		return this;
	}

	/**
	 * 0 selects X, 1 selects Y, 2 turns rotation off; any other value keeps the current axis.
	 */
	public ImageFlipAnimator setRotationAxis(int axis) {
		if (axis == 0) {
			this.rotationProperty = "rotationX";
		} else if (axis == 1) {
			this.rotationProperty = "rotationY";
		} else if (axis == 2) {
			this.rotationProperty = "no_rotation";
		}
		return this;
	}

	/**
	 * 4 => Bounce, 3 => Accelerate then Decelerate, 2 => Decelerate, 1 =>	Accelerate, 0 => Linear
	 * */
	public ImageFlipAnimator setInterpolatorType(int type) {
		// Any other type value keeps the current interpolator.
		switch (type) {
			case 0: 
				this.interpolator = new LinearInterpolator();
				break;
			case 1: 
				this.interpolator = new AccelerateInterpolator();
				break;
			case 2:
				this.interpolator = new DecelerateInterpolator();
				break;
			case 3:
				this.interpolator = new AccelerateDecelerateInterpolator();
				break;
			case 4:
				this.interpolator = new BounceInterpolator();
				break;
		}
		return this;
	}

	public void start(View view) {
		this.view = view;
		ObjectAnimator rotationAnimation = null;
		if (!"no_rotation".equals(rotationProperty)) {
			rotationAnimation = ObjectAnimator.ofFloat(this.view, rotationProperty, -90f, 90f);
			rotationAnimation.setDuration(duration);
			rotationAnimation.setRepeatCount(repeatCount);
			rotationAnimation.setInterpolator(interpolator);

		}
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this.view, "alpha", alphaStart, alphaMid, alphaEnd);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setRepeatCount(repeatCount);
		alphaAnimation.setInterpolator(interpolator);

		// Without images or without rotation no listener is added, so the view's image stays
		// fixed.
		if (images != null && rotationAnimation != null) { 
			// switch to the next image on every rotation repeat
			rotationAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					// Each repeat restarts the swing at -90 degrees, where the view is edge-on, so
					// the image changes while it cannot be seen. With three images the index runs
					// 1, 2, 0, 1.
					imageIndex++;
					if (imageIndex >= images.length) {
						imageIndex = 0;
					}
					// When images are set, the view passed to start must be an ImageView for this
					// cast to succeed.
					ImageView imageView = (ImageView) ImageFlipAnimator.this.view;
					imageView.setTag(R.id.view_tag_index, imageIndex);
					ImageLoader.getInstance().displayImage(images[imageIndex], imageView,
							AppConfig.placeholderOptions);
				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}
		if (rotationAnimation != null) {
			rotationAnimation.start();
		}
		alphaAnimation.start();
	}
}
