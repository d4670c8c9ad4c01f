/*
 * Holds one textured quad for OpenGL ES 1.x client-array drawing: the square from -1 to 1 as a
 * four-vertex triangle strip, with texture coordinates and an alpha. The constructor fills the
 * buffers once, and draw binds, points at them, tints by alpha and draws. translate, scale,
 * visible and num are only stored here; draw does not read them.
 */
package drasanex.play;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TimerView {
	
	public boolean visible=true;
	public int num=0;
	public float a=1f;
	public float[] translate={0f,0f,0f};
	public float[] scale={1f,1f,1f};
	
	float[] texCoords = {
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
	};
	private float[] vertices = {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f,  1.0f, 0.0f,
            1.0f,  1.0f, 0.0f
	};
	
	private FloatBuffer vertexBuffer;
	FloatBuffer texBuffer;
	
	public TimerView(float w,float h, boolean Tex) {
		
		// Because the quad spans -1 to 1, half of w and h as scale gives a w×h quad.
		scale[0]= 0.5f*w;
		scale[1]= 0.5f*h;
		
		if (Tex) {
			// TexRat gives each side's share of its power-of-two texture, e.g. 100 in 128 gives
			// 0.78125, so only the drawn area is sampled.
			float tex_w = (float) TexRat(w);
			float tex_h = (float) TexRat(h);
			
			// FOR AUTOMATIC TEXTURE-ADAPTION: 0 --->POT(w) respectively POT(h)
		
		texCoords = new float[] {
        0.0f, tex_h,
        tex_w, tex_h,
        0.0f,  0.0f,
        tex_w,  0.0f
		};
		}
		
		// GL reads through these pointers, so the buffers are direct and in native order, 4 bytes
		// per float; position(0) starts reading at the first value.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4); 
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        
        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);                
        tbb.order(ByteOrder.nativeOrder());
        texBuffer = tbb.asFloatBuffer();
        texBuffer.put(texCoords);
        texBuffer.position(0);
			
	}
	
	
	public void draw(GL10 gl, int txid) {
		draw(gl, txid, true);
	}
	
	/**
	 * Binds txid only when load is true, so objects that share a bound texture skip the bind.
	 */
	public void draw(GL10 gl, int txid, boolean load) {
		if (load)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, txid);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glColor4f(1.0f, 1.0f, 1.0f, a);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		// Both client states are turned off again so later draws don't inherit these arrays.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);		
	}
	
	public void Move(float horizontal, float vertical) {
		translate[0]= horizontal;
		translate[1]= vertical;
	}
	
	public void setAlpha(float alpha) {
		this.a=alpha;
	}
	
	public void setVisible(boolean vis) {
		this.visible=vis;
	}
	
	public void setNum(int Num) {
		num = Num;
	}
	
	//!!!!!!!!!!!!!!!!!!!!!!!!! UTILITY !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	// The constant sits just below 1/ln 2, so an exact power of two such as 128 is its own texture
	// size, as IntroDrawer.nextPOT and ShapeDrawer.nextPOT make it.
	static double TexRat(double d) {
		return  d / (2 << ((int) Math.floor(Math.log(d) * 1.44269504f)));
	}
}
