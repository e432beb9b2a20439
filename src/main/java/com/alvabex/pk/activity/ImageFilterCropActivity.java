/*
 * Lets the user crop and rotate an image given as a Uri extra "path", then returns the cropped
 * result as a string extra "path" holding the path of a temporary PNG. onCreate builds the views,
 * wires the buttons, loads the image and records the screen, in that order. loadImage decodes a
 * bitmap sized to the screen dimensions that KXActivity fills in during super.onCreate.
 * displayBitmap creates the CropImageHelper that the confirm and rotate buttons use. If the image
 * cannot be loaded, the activity finishes with RESULT_CANCELED, and both the cancel button and the
 * back key go through the same confirmation dialog.
 */
package com.alvabex.pk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.widget.CropImageView;
import com.alvabex.pk.ui.widget.CropImageHelper;
import com.alvabex.pk.util.BitmapUtils;

public class ImageFilterCropActivity extends KXActivity
{

    private CropImageView cropView;
    private ImageView cancelButton, confirmButton;
    private Button rotateLeftButton, rotateRightButton;
    private ProgressBar progressBar;

    private String imagePath;

    /**
     * Created only in displayBitmap, so the confirm and rotate listeners depend on a successful
     * load having happened first.
     */
    private CropImageHelper imageCropper;

    private Bitmap bitmap;

    /**
     * Shows or hides the progress bar when asked by the CropImageHelper: what 0 shows it and what 1
     * hides it.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Drops any show request still queued, so that a show message delivered after this
                // hide cannot make the bar appear again.
                handler.removeMessages(0);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefilter_crop_activity);
        initViews();
        setListeners();
        loadImage();
        trackScreen();
    }

    private void initViews()
    {
        cancelButton = (ImageView) findViewById(R.id.imagefilter_crop_cancel);
        confirmButton = (ImageView) findViewById(R.id.imagefilter_crop_determine);
        cropView = (CropImageView) findViewById(R.id.imagefilter_crop_display);
        progressBar = (ProgressBar) findViewById(R.id.imagefilter_crop_progressbar);
        rotateLeftButton = (Button) findViewById(R.id.imagefilter_crop_left);
        rotateRightButton = (Button) findViewById(R.id.imagefilter_crop_right);
    }

    private void setListeners()
    {
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCancelDialog();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cropped bitmap is written to a temporary PNG, and that file path is returned
                // as a plain string, whereas the input arrived as a Uri parcelable under the same
                // key.
                imagePath = BitmapUtils.saveTempPng(ImageFilterCropActivity.this, imageCropper.getCroppedBitmap());
                Intent intent = new Intent();
                intent.putExtra("path", imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        rotateLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A 270 degree turn, the opposite quarter turn to the 90 degrees used by the right
                // button.
                imageCropper.rotate(270f);
            }
        });

        rotateRightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imageCropper.rotate(90f);
            }
        });
    }

    private void loadImage()
    {
        // Only the path part of the Uri is kept, because the decoder below reads from a file path.
        imagePath = ((Uri) getIntent().getParcelableExtra("path")).getPath();

        try
        {
            // Decodes the image scaled toward the screen size recorded by KXActivity, which limits
            // the memory the loaded bitmap needs.
            bitmap = BitmapUtils.decodeSampled(imagePath, screenWidth, screenHeight);

            // A null decode and a thrown exception end the same way: a toast, RESULT_CANCELED and
            // finish.
            if (bitmap == null)
            {
                Toast.makeText(this, getString(R.string.message_image_not_exist), Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            } else
            {
                displayBitmap(bitmap);
            }
        } catch (Exception e)
        {
            Toast.makeText(this, getString(R.string.message_image_not_exist), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void displayBitmap(Bitmap bitmap)
    {
        // Clears the view before it gets the new bitmap. A fresh helper is then built with the
        // handler, so that it can post the 0 and 1 progress messages.
        cropView.clear();
        cropView.setImageBitmap(bitmap);
        cropView.setBitmap(bitmap, true);
        imageCropper = new CropImageHelper(this, cropView, handler);
        imageCropper.setSourceBitmap(bitmap);
    }

    /**
     * The positive button leaves the editor with RESULT_CANCELED; the negative button only closes
     * the dialog and keeps the editing.
     */
    private void showCancelDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(this.getString(R.string.message_cancel_image_edit));
        builder.setPositiveButton(this.getString(R.string.btn_confirm), new android.content.DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                setResult(RESULT_CANCELED);
                finish();
            }
        });

        builder.setNegativeButton(this.getString(R.string.btn_cancel), new android.content.DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Replaces the default back behaviour, so that leaving always asks for confirmation first.
     */
    @Override
    public void onBackPressed()
    {
        showCancelDialog();
    }
}
