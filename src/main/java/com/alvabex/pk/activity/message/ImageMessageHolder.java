/*
 * Shows an image message. The image is decoded from the path in the message content, then a
 * looping four-frame loading animation and a percent counter run before the image is revealed.
 * Each step runs through uiHandler messages: 0 shows loading, 1 advances the counter and 2 reveals
 * the image. The loading views, the counter and the decoded bitmap are state shared across those
 * messages.
 */
package com.alvabex.pk.activity.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvabex.pk.R;
import com.alvabex.pk.bean.ChatMessage;
import com.alvabex.pk.util.BitmapUtils;
import com.alvabex.pk.view.HandyTextView;

/**
 * 图片消息体
 *
 */
public class ImageMessageHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {

    private ImageView imageView;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private HandyTextView loadingText;
    private AnimationDrawable loadingAnimation;

    private int progress;
    /**
     * Null until fillBody decodes. If decoding yields null, hideLoading leaves the image view's
     * drawable unchanged.
     */
    private Bitmap cachedBitmap;

    public ImageMessageHolder(ChatMessage msg, Context context) {
        super(msg, context);
    }

    @Override
    protected void createBody() {
        View bodyView = inflater.inflate(R.layout.message_image, null);
        messageContainer.addView(bodyView);

        imageView = (ImageView) bodyView.findViewById(R.id.message_iv_msgimage);
        loadingLayout = (LinearLayout) bodyView.findViewById(R.id.message_layout_loading);
        loadingImage = (ImageView) bodyView.findViewById(R.id.message_iv_loading);
        loadingText = (HandyTextView) bodyView.findViewById(R.id.message_htv_loading_text);

        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
    }

    @Override
    protected void fillBody() {
        // Decoding runs on the calling thread and is finished before message 0 starts the loading
        // display.
        cachedBitmap = BitmapUtils.decodeFile(message.getContent());
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Bound to the Looper of the thread that constructs the holder, so the loading steps run on
     * that thread. Constructing a holder on a thread without a Looper throws.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showLoading();
                    break;
                case 1:
                    updateProgress();
                    break;
                case 2:
                    hideLoading();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    private void showLoading() {
        loadingAnimation = new AnimationDrawable();
        loadingAnimation.addFrame(loadFrame(R.drawable.ic_loading_msgplus_01), 300);
        loadingAnimation.addFrame(loadFrame(R.drawable.ic_loading_msgplus_02), 300);
        loadingAnimation.addFrame(loadFrame(R.drawable.ic_loading_msgplus_03), 300);
        loadingAnimation.addFrame(loadFrame(R.drawable.ic_loading_msgplus_04), 300);
        loadingAnimation.setOneShot(false);
        imageView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingImage.setImageDrawable(loadingAnimation);
        // Starting the animation in a later message lets setImageDrawable attach the drawable to
        // loadingImage first.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.start();
            }
        });
        // The counter starts at once, and loading stays on screen until the counter reaches 100.
        uiHandler.sendEmptyMessage(1);
    }

    private void hideLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        // loadingImage itself stays visible, but it is hidden along with its parent layout.
        loadingLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap);
        }
    }

    /**
     * Counts from 1 to 100 with 100 ms between steps, independent of the decode. Starting from 0,
     * the 100th tick shows 100% after about 9.9 s. The next tick finds progress at 100, resets it
     * to 0 and sends 2, so a later fillBody counts again from the start.
     */
    private void updateProgress() {
        if (progress < 100) {
            progress++;
            loadingText.setText(progress + "%");
            uiHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            progress = 0;
            uiHandler.sendEmptyMessage(2);
        }
    }

    private Drawable loadFrame(int id) {
        Resources r = context.getResources();
        // Frames are decoded afresh on each showLoading call.
        Bitmap frame = BitmapFactory.decodeResource(r, id);
        return new BitmapDrawable(frame);
    }

}
