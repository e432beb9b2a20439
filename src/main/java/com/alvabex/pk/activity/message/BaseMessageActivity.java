/*
 * Abstract base for a chat screen: it sets the chat layout, wires pull-to-refresh and cancel
 * callbacks on the message list, and switches input between the emote panel and the soft keyboard.
 * Subclasses fill the protected view fields and implement the other listener callbacks. chatId,
 * adapter and messages are shared state for those subclasses.
 */
package com.alvabex.pk.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvabex.pk.BaseActivity;
import com.alvabex.pk.R;
import com.alvabex.pk.adapter.MessageListAdapter;
import com.alvabex.pk.bean.ChatMessage;
import com.alvabex.pk.view.ChatListView;
import com.alvabex.pk.view.EmoteInputView;
import com.alvabex.pk.view.EmoticonsEditText;
import com.alvabex.pk.view.MoMoRefreshListView;
import com.alvabex.pk.view.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面基类 资源文件、属性、成员
 */
public abstract class BaseMessageActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, MoMoRefreshListView.OnRefreshListener, MoMoRefreshListView.OnCancelListener,
        ScrollLayout.OnScrollListener {

    /**
     * Nothing in this class assigns these views, so initEvents and showSoftInput rely on a
     * subclass having set them.
     */
    protected View emptyView;
    protected TextView titleView;
    protected ChatListView chatList;
    protected EmoticonsEditText inputEditText;
    protected Button sendButton;
    protected ImageButton voiceButton;
    protected ImageButton emoteButton;
    protected EmoteInputView emoteInputView;
    protected ScrollLayout scrollLayout;

    protected String chatId;
    protected MessageListAdapter adapter;
    protected List<ChatMessage> messages = new ArrayList<ChatMessage>();

    /**
     * Sets the chat layout, then runs initEvents, which uses chatList; chatList is never
     * assigned in this class, so a subclass must bind it first or the call throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initViews();
        initEvents();
    }

    @Override
    protected void initEvents() {
        // Focusable children inside a row do not take focus, so the list keeps row selection and
        // clicks.
        chatList.setItemsCanFocus(false);
        chatList.setOnRefreshListener(this);
        chatList.setOnCancelListener(this);
    }

    @Override
    public void onCancel() {
        // Pending work is cancelled before onRefreshComplete resets the list header.
        cancelTasks();
        chatList.onRefreshComplete();
    }

    /**
     * 显示键盘
     */
    protected void showSoftInput() {

        // The emote panel is hidden first so that it and the keyboard are not shown together.
        if (emoteInputView.isShown()) {
            emoteInputView.setVisibility(View.GONE);
        }
        // The keyboard is shown only for a focused view, so focus is requested first. Flag 0 asks
        // for neither implicit nor forced display.
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, 0);
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftInput() {
        // The window's token serves whether or not a view in the window has focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
