// Stand-in for the cocos2d-x Java library org.cocos2dx.lib (not served by any registry): only what this project calls. It runs no native code.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Host activity of a cocos2d-x game: lays out a FrameLayout holding the surface view that
 * {@link #onCreateView()} returns. The stand-in engine loads no game library and draws nothing.
 */
public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext = null;

    /** Red, green, blue, alpha, depth and stencil bits; the game's native side would give these. */
    private static final int[] DEFAULT_GL_CONTEXT_ATTRS = {8, 8, 8, 8, 24, 8};

    protected FrameLayout mFrameLayout = null;
    protected int[] mGLContextAttrs = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        mGLContextAttrs = DEFAULT_GL_CONTEXT_ATTRS.clone();

        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Cocos2dxGLSurfaceView glSurfaceView = onCreateView();
        mFrameLayout.addView(glSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
        glSurfaceView.requestFocus();
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(new Cocos2dxEGLConfigChooser(mGLContextAttrs));
        return glSurfaceView;
    }

    /** Picks the GL configuration from the context attributes; the stand-in has no GL, so it picks none. */
    public static class Cocos2dxEGLConfigChooser {

        public Cocos2dxEGLConfigChooser(int[] attributes) {
        }
    }
}
