/*
 * Text message body. The content is rendered once into an emoticon text view when the body is
 * created. A long press on the text or the bubble copies the raw content to the clipboard, and a
 * tap hands this holder to ChatActivity.showTargetUser.
 */
package com.alvabex.pk.activity.message;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.alvabex.pk.R;
import com.alvabex.pk.activity.ChatActivity;
import com.alvabex.pk.bean.ChatMessage;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.view.EmoticonsTextView;

/**
 * 文字消息体
 * 
 */
public class TextMessageHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {

    private EmoticonsTextView textView;

    public TextMessageHolder(ChatMessage msg, Context context) {
        super(msg, context);
    }

    @Override
    protected void createBody() {
        View bodyView = inflater.inflate(R.layout.message_text, null);
        messageContainer.addView(bodyView);
        textView = (EmoticonsTextView) bodyView.findViewById(R.id.message_etv_msgtext);
        textView.setOnClickListener(this);
        textView.setOnLongClickListener(this);
        messageContainer.setOnLongClickListener(this);

        AppHelper.setHtmlText(textView, message.getContent());
    }

    /**
     * Empty because createBody already set the text, so bind does not refresh it.
     */
    @Override
    protected void fillBody() {}

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(message.getContent());
        Toast.makeText(rootView.getContext(), R.string.tip_copyed, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * The view's context must be a ChatActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((ChatActivity) view.getContext()).showTargetUser(this);
    }
}
