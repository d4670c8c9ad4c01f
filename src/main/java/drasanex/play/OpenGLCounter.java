/*
 * Shows a count as a row of TimerView digit quads, one for each place up to maxnum. The
 * constructor spaces them one num_width apart about the centre. setNum gives each used place its
 * digit, regroups those places around center_x and hides the rest.
 */
package drasanex.play;

import android.graphics.PointF;

import java.util.ArrayList;

public class OpenGLCounter {

	private static final float SPACE_FAC = 0.35f;

	private long value;
	private final float num_width;
	private final long maximum;

	public ArrayList<TimerView> blocks;

	public int maxnum;


	public float center_x;
	public float center_y;

	public OpenGLCounter(float num_width_, int num, PointF center, float alpha) {
		num_width = num_width_;
		blocks = new ArrayList<TimerView>();
		maxnum = num;
		maximum = Math.round(Math.pow(10.0, num)) - 1;
		final float fac = 0.5f;
		center_x = center.x;
		center_y = center.y;
		float t_w = fac * num_width;
		float x_pos = center_x - maxnum * t_w;
		for (int i = 0; i < maxnum; ++i) {
			TimerView t = new TimerView(num_width, num_width, true);

			t.Move(x_pos + (i*2+1) * t_w, center_y);
			t.setAlpha(alpha);
			blocks.add(t);
		}
	}
	
	/**
	 * Values above maximum show as all nines, but value keeps the raw input for getNum. E.g. 345
	 * with maxnum 4: digits 5, 4 and 3 sit at center_x + 0.7t_w, center_x and center_x - 0.7t_w,
	 * and place 3 is hidden.
	 */
	public void setNum(long in) {
		value = in;
		long t = in > maximum ? maximum : in;
		int decs =1;
		if (t>0 && t!=1)
			decs =(int) Math.floor(Math.log10(t)) + 1;
		
		float fac = 0.5f;
		float t_w = fac * num_width;
		float x_pos = center_x + SPACE_FAC * decs *t_w;
		long pow=1;
		for (int i = 0; i < maxnum; ++i) {
			if (i < decs) {
				int number = (int)((t / pow) % 10);
				pow*=10;
				blocks.get(i).setNum(number);
				
				blocks.get(i).Move(x_pos - SPACE_FAC * (2*i+1) * t_w,  center_y);
				blocks.get(i).setVisible(true);
			} else {
				blocks.get(i).setVisible(false);
			}
		}
	}


	public long getNum() {
		return value;
	}

}
