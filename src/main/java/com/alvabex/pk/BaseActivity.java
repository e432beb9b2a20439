/*
 * A base for screens that reads the application object and the screen size once in onCreate. It
 * keeps the background tasks started through executeTask and cancels them in onDestroy. Subclasses
 * supply initViews and initEvents, and showToast shows a centered short toast built from a custom
 * layout.
 */
package com.alvabex.pk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alvabex.pk.app.PromotionApplication;
import com.alvabex.pk.view.HandyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity
 *
 */
public abstract class BaseActivity extends com.alvabex.pk.activity.BaseActivity {

    /**
     * The cast throws ClassCastException if the manifest's application class is not
     * PromotionApplication.
     */
    protected PromotionApplication app;

    /**
     * Measured once in onCreate from the default display, in pixels; they are not refreshed if the
     * screen later changes.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected float screenDensity;

    /**
     * Created in the constructor, so executeTask already has a list to add to before onCreate.
     */
    protected List<AsyncTask<Void,Void,Boolean>> asyncTasks;

    public BaseActivity(){
        asyncTasks = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (PromotionApplication) getApplication();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }

    @Override
    protected void onDestroy() {
        cancelTasks();
        super.onDestroy();
    }

    protected void executeTask(AsyncTask<Void,Void,Boolean> task){
        // execute returns the same task instance, so the list holds the running task; an AsyncTask
        // can be executed only once, and a second call on it throws IllegalStateException.
        asyncTasks.add(task.execute());
    }

    protected void cancelTasks(){
        for(AsyncTask<Void,Void,Boolean> task : asyncTasks){
            if(task!=null && !task.isCancelled()){
                // Passing true also interrupts the worker thread if the task is already running.
                task.cancel(true);
            }
        }
        // Clearing drops the references, so the cancelled tasks are not kept alive by this
        // activity.
        asyncTasks.clear();
    }

    protected abstract void initEvents();

    protected abstract void initViews();


    protected void showToast( String msg){
        View layout = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
        HandyTextView customMsg = (HandyTextView) layout.findViewById(R.id.toast_text);
        customMsg.setText(msg);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

}
