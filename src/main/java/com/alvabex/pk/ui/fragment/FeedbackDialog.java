/*
 * Collects feedback as a star rating, tappable tags and a comment, and keeps an unsent draft in
 * the "MAIN" shared preferences between showings. onCreateDialog builds the window and calls
 * initViews, which inflates the layout and calls restoreFeedback; that reads the stored rating,
 * comment and tag JSON, and parseTags marks the tags whose ids appear in the stored "select_tag"
 * list. Tag taps come back through onTagSelected, which keeps selectedTagIds in step with each
 * tag's flag, and joinSelectedTags turns that list into the string that both saveFeedback and
 * submitFeedback use. The static flags are shared by all instances, so show resets submitting and
 * the constructor resets feedbackSent for each new dialog.
 */
package com.alvabex.pk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.FeedbackTag;
import com.alvabex.pk.ui.widget.ChoiceRateView;
import com.alvabex.pk.ui.widget.TagCloudLinkView;
import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackDialog extends DialogFragment implements
		View.OnClickListener, TagCloudLinkView.OnFeedbackTagSelectListener {

	public static final String TAG = FeedbackDialog.class.getSimpleName();

	private TagCloudLinkView tagView;
	private ChoiceRateView ratingView;
	private EditText commentEdit;
	View contentView;
	/**
	 * Tags built by parseTags from the stored JSON and passed to tagView; cleared on each parse.
	 */
	private List<FeedbackTag> tagList = new ArrayList<FeedbackTag>();
	/**
	 * Ids of selected tags, in the order they were restored or tapped; joinSelectedTags writes
	 * them out in this order.
	 */
	private List<Integer> selectedTagIds = new ArrayList<Integer>();
	/**
	 * Static, so one flag covers every instance; it stays true after a successful send until the
	 * next call to show.
	 */
	private static boolean submitting = false;
	/**
	 * Static; set true on a successful send so saveFeedback skips writing, and reset by the
	 * constructor so a new dialog saves its draft again.
	 */
	private static boolean feedbackSent = false;
	/**
	 * True from show or onResume until onDismiss.
	 */
	public static boolean isShowing = false;
	/**
	 * Comment box hint; parseTags overwrites it with the JSON "content" field (empty when absent),
	 * and restoreFeedback applies it only when it is non-empty.
	 */
	public String hint;

	public FeedbackDialog() {
		feedbackSent = false;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		FeedbackDialog.submitting = false;
		isShowing = true;
		super.show(manager, tag);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Set again here so the flag is true even when the dialog comes back without a call to
        // show.
        isShowing = true;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		isShowing = false;
		super.onDismiss(dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity());
		// requestFeature must come before any content is set, which initViews does last; the
		// transparent background removes the default window background behind the inflated layout.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);

		initViews(dialog);

		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void sizeDialog(Dialog d) {
		Window window = d.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();

		window.setGravity(Gravity.CENTER);

		// set the width and height of the dialog appropriately
		DisplayMetrics metrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width is six sevenths of the screen width, truncated: 1080 px gives 925.
		lp.width = (int) (metrics.widthPixels * 6f / 7f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * The views must be assigned before restoreFeedback runs, since it writes into them; any
	 * exception is printed and the dialog is returned without this content.
	 */
	private void initViews(Dialog dialog) {
		try {
			// Inflating against the decor view with attachToRoot false resolves the root's layout
			// params without adding it; setContentView adds it afterwards.
			contentView = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.feedback_tag_layout,
					(ViewGroup) dialog.getWindow().getDecorView(), false);
			sizeDialog(dialog);

			contentView.findViewById(R.id.feedback_send).setOnClickListener(
					this);
			contentView.findViewById(R.id.dialog_btn_close).setOnClickListener(
					this);
			ratingView = (ChoiceRateView) contentView
					.findViewById(R.id.feedback_rate);
			tagView = (TagCloudLinkView) contentView
					.findViewById(R.id.tag_link_view);
			commentEdit = (EditText) contentView
					.findViewById(R.id.feedback_comment);
			commentEdit.setOnClickListener(this);
			restoreFeedback();
			dialog.setContentView(contentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each read falls back to a default: rating "0", an empty tag JSON and no comment. A
	 * non-numeric rating throws before the tags, hint, draft text and tag listener are set.
	 */
	private void restoreFeedback() {
		try {

			SharedPreferences prefs = Analytics.AppContext.getSharedPreferences(
					"MAIN", Context.MODE_PRIVATE);
			String tagJSONList = prefs.getString("feedback_tag", "");
			String rate = prefs.getString("rating", "0");
			ratingView.updateStars(Integer.valueOf(rate));
			if (!TextUtils.isEmpty(tagJSONList)) {
				// parseTags runs before the hint check because it is what sets hint from the tag
				// JSON.
				parseTags(tagJSONList);
				tagView.setFeedbackTags(tagList);
			}

			if (!TextUtils.isEmpty(hint)) {
				commentEdit.setHint(hint);
			}
			String feedback_content = prefs.getString("feedback_content", null);
			if(!TextUtils.isEmpty(feedback_content)){
				commentEdit.setText(feedback_content);
				// Places the cursor after the restored text.
				commentEdit.setSelection(feedback_content.length());
			}
			tagView.setOnFeedbackTagSelectListener(this);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saving here means closing with the button still keeps the draft.
		saveFeedback();
	}

	private void saveFeedback() {
		try {

			Log.e(TAG, "success " + feedbackSent);
			if (!feedbackSent) {
				SharedPreferences settings = Analytics.AppContext
						.getSharedPreferences("MAIN",
								Context.MODE_PRIVATE);
				String comment = ""
						+ ((EditText) contentView
								.findViewById(R.id.feedback_comment)).getText();
				int rating = ratingView.getScore();
				String selected_tag_str = joinSelectedTags();
				SharedPreferences.Editor prefsEdit = settings.edit();
				// An empty comment is not written, so an earlier stored comment survives; rating
				// and tag ids are always overwritten, for example tags 3 and 7 give "3,7,".
				if(!TextUtils.isEmpty(comment)){
					prefsEdit.putString("feedback_content", comment);
				}
				prefsEdit.putString("rating", rating + "")
						.putString("select_tag", selected_tag_str).apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Closing only dismisses; the draft is kept by saveFeedback in onDestroy.
		if (id == R.id.dialog_btn_close) {
			dismiss();
		} else if (id == R.id.feedback_send) {
			submitFeedback(this.getActivity().getApplicationContext());
		} else if (id == R.id.feedback_comment) {
			// Clears the hint once the user taps into the comment box.
			commentEdit.setHint("");
		}
	}

	private void submitFeedback(Context context) {
		try {
			if (!submitting) {
				// Set before the inputs are read, so a second tap during the same showing does
				// nothing.
				submitting = true;
				feedbackSent = false;
				String comment = "" + commentEdit.getText();
				int rating = ratingView.getScore();
				String selected_tag_str = joinSelectedTags();

				Log.e(TAG, "feedback " + comment + ":" + rating + ":"
						+ selected_tag_str);
				// A rating alone is not enough: a comment or at least one tag is required. Only
				// the comment and rating are passed on; the tags are not. Once sent, no draft is
				// kept: onDestroy saves none and the one restored is dropped.
				if (TextUtils.isEmpty(comment)
						&& TextUtils.isEmpty(selected_tag_str)) {
					// Reset so the user can add a comment or tag and tap send again.
					submitting = false;
				} else {
					feedbackSent = true;
					Analytics.AppContext.getSharedPreferences("MAIN", Context.MODE_PRIVATE).edit()
							.remove("feedback_content").remove("rating").remove("select_tag").apply();
					// feedbackSent is already true here, so the onDestroy that follows writes
					// nothing back.
					dismiss();
					AppHelper.submitFeedback(comment, rating);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseTags(String tagJSONList) {
		if (tagJSONList != null) {
			try {
				// Both lists are cleared first so that calling this again does not duplicate tags
				// or ids.
				tagList.clear();
				selectedTagIds.clear();
				SharedPreferences settings = Analytics.AppContext
						.getSharedPreferences("MAIN",
								Context.MODE_PRIVATE);
				String selected_tag_str = settings.getString("select_tag", "");
				if (!TextUtils.isEmpty(selected_tag_str)) {
					// split drops trailing empty strings, so "3,7," yields 3 and 7; a non-numeric
					// piece throws and the catch leaves the tag list empty.
					String[] tag_ids = selected_tag_str.split(",");
					for (String id : tag_ids) {
						if (!TextUtils.isEmpty(id)) {
							selectedTagIds.add(Integer.valueOf(id.trim()));
						}
					}
				}

				JSONObject infoJsonObject = new JSONObject(tagJSONList);
				hint = infoJsonObject.optString("content");
				// Each entry supplies an id and a name; without a "tag" array optJSONArray returns
				// null, length() throws and the tag list stays empty.
				JSONArray jsonArray = infoJsonObject.optJSONArray("tag");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					FeedbackTag tag = new FeedbackTag(
							jsonObject.optInt("id"), jsonObject
									.optString("name"));
					if (selectedTagIds.contains(tag.id)) {
						tag.selected = true;
					}
					tagList.add(tag);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each id is followed by a comma: [3, 7] gives "3,7,", and no ids give "", which
	 * submitFeedback treats as no tags.
	 */
	public String joinSelectedTags() {
		String selectedTagStr = "";
		for (Integer id : selectedTagIds) {
			selectedTagStr += id + ",";
		}
		return selectedTagStr;
	}

	@Override
	public void onTagSelected(FeedbackTag tag, int badgeCount) {
		tag.selected = !tag.selected;
		if (tag.selected) {
			selectedTagIds.add(tag.id);
		} else {
			// The cast picks remove(Object), removing the id value rather than the element at that
			// index.
			selectedTagIds.remove((Integer)tag.id);
		}
	}
}
