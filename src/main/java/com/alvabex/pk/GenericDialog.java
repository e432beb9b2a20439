/*
 * A full-screen themed dialog with an optional title, a content area that can be swapped, and a
 * bottom bar of buttons. The constructor inflates the layout, finds every view, wires all three
 * buttons to onClick and makes the dialog cancelable. Each button is given its text and listener
 * through its setter. A click is routed by view id to the stored DialogInterface listener, with
 * which set to 0, 1 or 2.
 */
package com.alvabex.pk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvabex.pk.view.HandyTextView;

public class GenericDialog extends Dialog implements View.OnClickListener {

    private LinearLayout rootLayout;
    private LinearLayout topLayout;
    private LinearLayout titleLayout;
    private HandyTextView titleText;
    private View titleLine;
    private LinearLayout contentLayout;
    private HandyTextView messageText;
    private LinearLayout bottomLayout;
    private Button button1;
    private Button button2;
    private Button button3;

    private DialogInterface.OnClickListener listener1;
    private DialogInterface.OnClickListener listener2;
    private DialogInterface.OnClickListener listener3;

    private Context context;

    public GenericDialog(Context context){
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.context = context;
        // This must come before initViews, because findViewById searches the content view set
        // here.
        setContentView(R.layout.common_dialog_generic);
        initViews();
        initListeners();
        setCancelable(true);
        // The dialog closes both with the back key and with a touch outside it.
        setCanceledOnTouchOutside(true);
    }

    private void initViews(){
        rootLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_root);
        topLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_top);
        titleLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_title);
        titleText = (HandyTextView) findViewById(R.id.dialog_generic_htv_title);
        titleLine = findViewById(R.id.dialog_generic_view_titleline);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
        messageText = (HandyTextView) findViewById(R.id.dialog_generic_htv_message);
        bottomLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_bottom);
        button1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
        button2 = (Button) findViewById(R.id.dialog_generic_btn_button2);
        button3 = (Button) findViewById(R.id.dialog_generic_btn_button3);
        rootLayout.setVisibility(View.VISIBLE);
        // The title separator starts out visible, and callers can hide it through
        // setTitleLineVisibility.
        setTitleLineVisibility(View.VISIBLE);
    }

    private void initListeners(){
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
    }

    public void inflateContent(int layoutId){
        // Inflating with a null parent ignores the layout's own root layout_* attributes, so the
        // added view gets the default LinearLayout parameters.
        View contentLay = LayoutInflater.from(context).inflate(layoutId, null);
        // Any earlier content is removed first, so each call replaces the content instead of
        // stacking on it.
        if(contentLayout.getChildCount() >0){
            contentLayout.removeAllViews();
        }
        contentLayout.addView(contentLay);
    }

    @Override
    public void setTitle(CharSequence title){

        // Only null hides the title row; an empty string keeps the row visible with no text.
        if(title != null){
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }else{
            titleLayout.setVisibility(View.GONE);
        }

    }

    public void setButton1(CharSequence text, DialogInterface.OnClickListener listener){
        // Both the text and the listener are needed to show the button; if either is null, the
        // button is hidden.
        if(text != null && listener != null){
            // The bottom bar is made visible by the first button that is set and is not hidden
            // again here.
            bottomLayout.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button1.setText(text);
            this.listener1 = listener;
        }else{
            button1.setVisibility(View.GONE);
        }
    }

    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener){
        if(text != null && listener != null){
            bottomLayout.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            button2.setText(text);
            this.listener2 = listener;
        }else{
            button2.setVisibility(View.GONE);
        }
    }

    public void setTitleLineVisibility(int visibility){
        titleLine.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is told which button was pressed but the dialog is not dismissed, so a
        // listener that wants it closed must call dismiss itself.
        if (id == R.id.dialog_generic_btn_button1) {
            if(listener1 != null){
                listener1.onClick(this, 0);
            }
        } else if (id == R.id.dialog_generic_btn_button2) {
            if(listener2!=null){
                listener2.onClick(this,1);
            }
        } else if (id == R.id.dialog_generic_btn_button3) {
            if(listener3!=null){
                listener3.onClick(this,2);
            }
        }
    }
}
