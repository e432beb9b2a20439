/*
 * Shares from the app in two ways. shareText sends the title and link as a plain-text ACTION_SEND
 * intent. sharePhotoToFacebook builds a link to a photo page on the news server and opens the
 * Facebook share dialog with it.
 */
package com.belvaren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belvaren.http.HttpManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class ShareHelper {

	public static void shareText(String title , String link , String content , Context context) {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			shareIntent.putExtra(Intent.EXTRA_TEXT, link);
			// Any failure, such as no app handling the intent, is caught and printed, so the call
			// returns without notice.
			context.startActivity(shareIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sharePhotoToFacebook(String title,String pictureUrl,String pictureId,Context context)
	{
		// The context must be an Activity, or this cast throws.
		ShareDialog shareDialog = new ShareDialog((Activity) context);
		// baseUrl ends in "/", so picture id 42 gives baseUrl followed by
		// "api.php?s=/Public/photoview/id/42".
		String link = HttpManager.baseUrl() + "api.php?s=/Public/photoview/id/" + pictureId;
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(title)
				.setImageUrl(TextUtils.isEmpty(pictureUrl) ? null : Uri.parse(pictureUrl))
				.setContentUrl(TextUtils.isEmpty(link) ? null : Uri.parse(link))
				.build();
		ShareDialog.show((Activity) context,content);
        
	}
}
