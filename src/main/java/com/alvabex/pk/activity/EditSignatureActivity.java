/*
 * Lets the user edit a profile bio, pre-filled from the "signature" extra. Submit posts the
 * trimmed text with the current user's id to the signature API; on success it stores the text on
 * the Parse user, queues a save, and returns it as the "signature" extra with RESULT_OK. Cancel
 * and back return RESULT_CANCELED, and submitting blank text just finishes. The emoticon popup and
 * its grid and close button come from KXActivity, and a picked emoticon is inserted into the text
 * by its grid position.
 */
package com.alvabex.pk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.parse.ParseUser;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.view.EmoticonsEditText;

import java.util.HashMap;
import java.util.Map;

public class EditSignatureActivity extends KXActivity {

	private LinearLayout parentLayout;
	private ImageView cancelButton;
	private ImageView submitButton;
	private EmoticonsEditText contentEditText;
	private Button faceButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editsignature_activity);
		// Views must be bound before initFacePopup and initListeners use them.
		initViews();
		initFacePopup();
		initListeners();
		
		trackScreen();
	}
	
	private void initViews() {
		parentLayout = (LinearLayout) findViewById(R.id.editsignature_parent);
		cancelButton = (ImageView) findViewById(R.id.editsignature_cannel);
		submitButton = (ImageView) findViewById(R.id.editsignature_submit);
		contentEditText = (EmoticonsEditText) findViewById(R.id.editsignature_content);
		faceButton = (Button) findViewById(R.id.editsignature_face);
		
		// The field is pre-filled only when the extra holds non-empty text.
		String signature = getIntent().getStringExtra("signature");
		if(!TextUtils.isEmpty(signature)) {
			contentEditText.setText(signature);
		}
	}
	
	private void initListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String text = contentEditText.getText().toString().trim();
				// Blank input finishes without calling setResult, so the caller gets the default
				// RESULT_CANCELED.
				if(TextUtils.isEmpty(text)) {
					finish();
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", ParseUser.getCurrentUser().getObjectId());
					params.put("bio", text);
					Analytics.post(AppConfig.ApiUrls.saveSignatureUrl, params, new Callbacks.SuccessListener() {
						@Override
						public void onSuccess(Object response) {
							// The local Parse user is updated only inside the success callback;
							// saveEventually queues that save instead of waiting for it.
							ParseUser.getCurrentUser().put("bio", text);
							ParseUser.getCurrentUser().saveEventually();
							Intent i=new Intent();
							i.putExtra("signature", text);
							setResult(RESULT_OK, i);
							finish();
						}
					});
				}
			}
		});
		
		faceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup(parentLayout);
			}
		});
		
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				contentEditText.getSelectionStart();
				// The grid position indexes Analytics.emoteNames, so the grid's order must match
				// that list.
				contentEditText.insertEmoticon(Analytics.emoteNames.get(position));
				dismissPopup();
			}

		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
