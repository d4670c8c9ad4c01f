/*
 * GL surface view that keeps its renderer as a ShapeGLRenderer and asks it to putSave when paused;
 * setRenderer must run first, or pausing saves nothing.
 */
package drasanex.play;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GameGLView extends GLSurfaceView {
    @Override
    public void onResume() {
        super.onResume();
    }
    
    private ShapeGLRenderer ren;

    public GameGLView(Context context) {
        super(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        synchronized (this) {
        	if (ren!=null)
               ren.putSave();
        }
    }
    
    
    @Override
    public void setRenderer(Renderer ren) {
    	super.setRenderer(ren);
    	// The cast throws ClassCastException for any renderer that is not a ShapeGLRenderer.
    	this.ren = (ShapeGLRenderer) ren;
    }
    
    public void surfaceDestroyed(android.view.SurfaceHolder holder) 
    {
    	
    	super.surfaceDestroyed(holder);
    	
    };
}
