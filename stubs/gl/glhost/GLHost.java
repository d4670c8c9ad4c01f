// Stand-in for the GL host (the GL thread and its EGL surface) under Robolectric, which has
// neither. A shadow of GLSurfaceView that plays the GL thread's part on the calling thread, so
// runs are deterministic: the renderer that setRenderer gets is handed onSurfaceCreated and
// onSurfaceChanged by surface(), and onDrawFrame by each frame(); events given to queueEvent run
// in order on the rendering side before the next frame. Nothing is drawn (see GLHostGL).
package glhost;

import android.opengl.GLSurfaceView;

import java.util.ArrayDeque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class GLHost extends ShadowGLSurfaceView {

    private GLSurfaceView.Renderer renderer;
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private GLHostGL gl;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        events.add(event);
    }

    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    public GLHostGL getGL() {
        return gl;
    }

    /** Gives the renderer a new surface of width by height, with a new context. */
    public void surface(int width, int height) {
        gl = new GLHostGL();
        GLHostGL.current = gl;
        renderer.onSurfaceCreated(gl.gl10, null);
        renderer.onSurfaceChanged(gl.gl10, width, height);
    }

    /** Runs the queued events in order, then draws one frame. */
    public void frame() {
        GLHostGL.current = gl;
        while (!events.isEmpty()) {
            events.poll().run();
        }
        renderer.onDrawFrame(gl.gl10);
    }
}
