// Stand-in for the GL host's texture upload (GLUtils.texImage2D) under Robolectric: the image's
// size goes to the texture bound in the current GLHostGL context; no pixels go anywhere.
package glhost;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class GLHostUtils {

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("bitmap is recycled");
        }
        GLHostGL.current.upload(bitmap);
    }
}
