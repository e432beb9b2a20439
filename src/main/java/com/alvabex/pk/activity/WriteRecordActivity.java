/*
 * Lets the user write a text post with emoticons and an optional picture, then sends it to the
 * server. The launching intent may carry a category and an owner, which are kept in fields and
 * sent only as a pair. Picking a picture takes two activity results: the gallery result (request
 * 11) starts a square 300x300 crop (request 23), and the cropped bitmap is PNG-encoded and
 * uploaded as a ParseFile whose URL lands in imageUrl. Submitting sends imageUrl with the editor
 * text, and on status 1 returns the server's post to the caller as a Feed and finishes.
 */
package com.alvabex.pk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.Feed;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks.SuccessListener;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.view.EmoticonsEditText;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.json.JSONObject;

public class WriteRecordActivity extends KXActivity {

	private LinearLayout parentLayout;
	private ImageView cancelButton;
	private ImageView submitButton;
	private EmoticonsEditText contentEdit;
	private ImageView pictureView;
	private ImageButton faceButton;
	private ImageButton photoButton;
	
	/**
	 * URL of the attached picture. It is null until an upload succeeds or the image browser
	 * returns a path, and a null value together with blank text makes the submit button just close
	 * the screen.
	 */
	private String imageUrl;
	/**
	 * Blocks a second pick; only the image browser results 18 and 19 change it.
	 */
	private boolean hasPicture = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writerecord_activity);
		

		// Runs before setListeners, which attaches listeners to faceGrid and closeButton; neither
		// is assigned in this class.
		initFacePopup();

		initViews();
		setListeners();
		
		// Both stay null when the launching intent lacks the extra, and submitBlog then sends
		// neither.
		category = getIntent().getStringExtra("category");
		owner = getIntent().getStringExtra("owner");
		
		
		initData();
		trackScreen();
	}



	private void initViews() {
		parentLayout = (LinearLayout) findViewById(R.id.writerecord_parent);
		
		cancelButton = (ImageView) findViewById(R.id.writerecord_cannel);
		submitButton = (ImageView) findViewById(R.id.writerecord_submit);
		contentEdit = (EmoticonsEditText) findViewById(R.id.writerecord_content);
		pictureView = (ImageView) findViewById(R.id.writerecord_picture);
		faceButton = (ImageButton) findViewById(R.id.writerecord_face_button);
		photoButton = (ImageButton) findViewById(R.id.writerecord_photo_button);
	}

	/**
	 * Intent extras; submitBlog forwards them only when both are non-null.
	 */
	private String category = null;
	private String owner = null;
	
	private void submitBlog(){
		// Disabled at once so repeated taps cannot post twice while the request runs; only a
		// response whose status is not 1 turns it back on.
		submitButton.setEnabled(false);
		String uid = ParseUser.getCurrentUser().getObjectId();
		
		// These locals shadow the fields; they stay null unless both fields are set, so a category
		// without an owner goes out as two nulls.
		String ownerId = null;
		String category = null;
		
		// category and owner are only sent together
		if(this.category!=null&&this.owner!=null){
			category = this.category;
			ownerId = this.owner;
		}
		
		String content = contentEdit.getText().toString();
		// With imageUrl still null the post carries text only.
		Analytics.postBlog(uid, category, ownerId, imageUrl, content, new SuccessListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				// optInt gives 0 when "status" is missing or not a number, which takes the else
				// branch and re-enables submit.
				int status = response.optInt("status");
				if(status==1){ //发表成功
					Toast.makeText(WriteRecordActivity.this, R.string.tip_blog_posted, Toast.LENGTH_SHORT)
	            		.show();
				
					// Without a "blog" object the screen still finishes but sets no result, so the
					// caller gets RESULT_CANCELED.
					JSONObject blogJson = response.optJSONObject("blog");
					if(blogJson!=null){
						Feed blog = new Feed();
						blog.setId(blogJson.optInt("id"));
						blog.setContent(blogJson.optString("content"));
						blog.setCommentCount(blogJson.optInt("commentcount"));
						// The isNull check keeps a JSON null, which optString would turn into the
						// text "null", from being stored as the image.
						if(!blogJson.isNull("image"))blog.setImage(blogJson.optString("image"));
						blog.setDate(blogJson.optString("date"));
						blog.setUid(blogJson.optString("uid"));
		        		
						blog.setUsername(blogJson.optString("username"));
						blog.setAvatar(blogJson.optString("avatar"));
						blog.setVip(blogJson.optInt("vip", 0));
						blog.setCountry(blogJson.optString("country"));
		        		
						blog.setGender(blogJson.optInt("gender"));
						blog.setAge(blogJson.optInt("age"));
						blog.setGrade(blogJson.optInt("grade"));
						
						blog.setGold(blogJson.optInt("gold"));
						blog.setStar(blogJson.optInt("star"));
						blog.setGamePlayed(blogJson.optInt("gameplayed"));
						
						Intent intent = new Intent();
						// The caller reads the new post from the "blog" extra under RESULT_OK.
						intent.putExtra("blog", blog);
						setResult(RESULT_OK, intent);
					}
						
		            finish();
				}else{
					submitButton.setEnabled(true);
				}
			}
		});
	}

	private void setListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text counts as blank after trim, so a post of only spaces with no picture just
				// closes the screen instead of posting.
				if(TextUtils.isEmpty(contentEdit.getText().toString().trim())&&imageUrl==null){
					finish();
				}else{
					submitBlog();
				}
			}
		});
		pictureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		faceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(parentLayout);
			}
		});
		// The grid position indexes Analytics.emoteNames, so the grid must list emoticons in
		// the same order.
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				contentEdit.getSelectionEnd();
				contentEdit.insertEmoticon(Analytics.emoteNames.get(position));
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one picture per post is allowed.
				if(hasPicture)
					Toast.makeText(WriteRecordActivity.this, R.string.tip_only_one_pic, Toast.LENGTH_SHORT).show();
				else 
					pickImage();
			}
		});
	}

	private void initData() {
		
	}
	
	
    private void pickImage() {
		// Request 11's result comes back to onActivityResult, which hands the picked URI to
		// cropImage.
		Intent getImage = new Intent(Intent.ACTION_PICK, null);
        getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getImage, 11);
	}
    
    private void cropImage(Uri uri, int size) {
        // Asks for a 1:1 crop scaled to size by size, so 300 gives a 300x300 image; return-data
        // puts the bitmap in the result's "data" extra, which case 23 reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 23);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results of any request are ignored here; the superclass still receives them
		// below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11: // image picked from the gallery
				if (data != null) {
					cropImage(data.getData(), 300);
	            }
				break;
			case 23: // cropped image returned, upload it
				if (data != null) {
	                Bundle extras = data.getExtras();
	                if (extras != null) {
	                	// A millisecond timestamp keeps names apart between uploads, for example
	                	// 1234 gives "b_1234.png".
	                	String fileName = "b_"+new Date().getTime()+".png";
	                    Bitmap photo = extras.getParcelable("data");
	                    if (photo != null) {
	                    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	                    	// PNG is lossless, so the quality value 100 does not change the
	                    	// output.
	                    	photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
	                    	byte[] image = stream.toByteArray();
	                    	
	                    	final ParseFile file = new ParseFile(fileName, image);
	                    	// Upload runs in the background; until done is called imageUrl keeps
	                    	// its old value, so a submit in between posts without this picture. A
	                    	// failed upload changes nothing and shows no message.
	                    	file.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException e) {
									if(e==null){
										String imgpath = file.getUrl();
										// resolveUrl is applied only for display; the raw URL from
										// getUrl is what gets posted.
										ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(imgpath), pictureView, AppConfig.imageLoadingOptions);
										imageUrl = imgpath;
									}
								}
							});
	                    }
	                }
	            }
				break;
			case 18: // image chosen in the image browser
				// The browser's "path" extra replaces any earlier uploaded URL.
				imageUrl =  data.getStringExtra("path");
				pictureView.setVisibility(View.VISIBLE);
				hasPicture = true;
				break;
			case 19: // image deleted in the image browser
				pictureView.setVisibility(View.GONE);
				hasPicture = false;
				break;
			}
			
		}
		// Runs for every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
