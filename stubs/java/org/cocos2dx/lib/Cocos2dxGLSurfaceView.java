// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib.Cocos2dxGLSurfaceView): a plain
// GLSurfaceView with no renderer, so it only takes its place and size in the layout.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        // Only the base constructor runs here, unlike Cocos2d-x, which also sets up its view.
        super(context);
    }
}
