// Stand-in for the GL host's GL10 context under Robolectric: it draws nothing. It hands out
// distinct texture names from glGenTextures and keeps, for each name, the size of the image last
// uploaded to it while it was bound (GLHostUtils); every other call does nothing.
package glhost;

import android.graphics.Bitmap;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class GLHostGL implements InvocationHandler {

    /** The context current on the rendering side. */
    static GLHostGL current;

    public final GL10 gl10 = (GL10) Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);

    /** Each texture name handed out, with {width, height} of its image, or null before one. */
    public final Map<Integer, int[]> textures = new LinkedHashMap<>();

    private int nextName = 1;
    private int bound = 0;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        switch (method.getName()) {
            case "glGenTextures":
                int[] names = (int[]) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    names[(Integer) args[2] + i] = nextName;
                    textures.put(nextName++, null);
                }
                break;
            case "glBindTexture":
                bound = (Integer) args[1];
                break;
            default:
                break;
        }
        Class<?> type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    void upload(Bitmap bitmap) {
        textures.put(bound, new int[] {bitmap.getWidth(), bitmap.getHeight()});
    }
}
