// Stand-in for the cocos2d-x Java library org.cocos2dx.lib (not served by any registry): only what this project calls. It runs no native code.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The game's drawing surface. The stand-in engine has no renderer: the surface stays empty, and
 * events queued for the GL thread run in order on one background thread of their own.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {

    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    /**
     * Ignores the chooser; a real GLSurfaceView uses it to pick the EGL config.
     */
    public void setEGLConfigChooser(Cocos2dxActivity.Cocos2dxEGLConfigChooser chooser) {
    }

    public void queueEvent(Runnable r) {
        glThread.execute(r);
    }
}
