package drasanex.play;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A TimerView that the renderers place and texture freely: a quad of w by h around translate,
 * whose texture may be a corner of a power-of-two bitmap, a tiled range or one atlas cell, and
 * whose border answers taps.
 */
public class ViewObject extends TimerView {

	public int tex = 0;

	private final RectF border = new RectF();

	public ViewObject(float w, float h, boolean rect) {
		super(w, h, rect);
	}

	public void scale(float x, float y) {
		scale[0] = x;
		scale[1] = y;
	}

	@Override
	public void Move(float horizontal, float vertical) {
		super.Move(horizontal, vertical);
		setBorder();
	}

	public void setTex(int t) {
		tex = t;
	}

	/**
	 * Texture coordinates run from 0 to u and 0 to v, so a repeating texture is laid u by v times.
	 */
	public void setTexC(float u, float v) {
		setTexCoords(u, 0f, v);
	}

	/**
	 * Shows cell index of a column atlas of count cells, each ceil(size) pixels tall and stacked
	 * from the top of a bitmap nextPOT(ceil(size)) wide and nextPOT(count*ceil(size)) tall.
	 */
	public void setAtlas(float size, int index, int count) {
		float cell = (float) Math.ceil(size);
		float v = (float) TexRat(count * cell) / count;
		setTexCoords((float) TexRat(cell), index * v, (index + 1) * v);
	}

	// v_top is the bitmap row shown at the top of the quad, as in TimerView.
	private void setTexCoords(float u, float v_top, float v_bottom) {
		texCoords = new float[] {
			0.0f, v_bottom,
			u, v_bottom,
			0.0f, v_top,
			u, v_top
		};
		texBuffer.put(texCoords);
		texBuffer.position(0);
	}

	/**
	 * Whether p lies within the border, the quad around the centre where setBorder last saw it.
	 */
	public boolean inRect(PointF p) {
		return border.contains(p.x, p.y);
	}

	public void setBorder() {
		border.set(translate[0] - scale[0], translate[1] - scale[1],
				translate[0] + scale[0], translate[1] + scale[1]);
	}
}
