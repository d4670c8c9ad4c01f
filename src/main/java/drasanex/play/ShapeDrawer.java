/*
 * Paints the game's textures into Android bitmaps: single shapes, two shape atlases, a background
 * tile, a star, a sparkle, a small black tile and a wooden shape board. Bitmap sides are rounded
 * up to powers of two with nextPOT, while the drawing stays in the first w pixels. getPolygon,
 * getStar and getCross build outlines centred on the origin, and the creators scale and move them
 * into place with a Matrix. The filler and liner paints are shared, and each creator sets only
 * some of their properties, so what one call leaves behind carries into the next. For example, in
 * getBackShapeAtlas, CreateSquare and CreateCircle draw with the grey, alpha 80, rounded-corner
 * settings that CreateTriangle leaves.
 */
package drasanex.play;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public class ShapeDrawer {
	private Resources resources;

	private final float scr_w;
	private final float scr_h;

	/**
	 * Side of one shape in the triangle, square and circle bitmaps: a fifth of the screen width.
	 */
	public final float object_size;
	/**
	 * Side of the background tile: the power of two at or above a fifth of the width, e.g. 720
	 * gives 144 and then 256.
	 */
	public final int background_pot;

	/**
	 * filler paints interiors and liner outlines; both are reused across calls rather than made
	 * anew.
	 */
	private Paint filler;
	private Paint liner;

	public ShapeDrawer(Context context_, float width, float height) {
		resources = context_.getResources();
		scr_w = width;
		scr_h = height;

		object_size = scr_w * 0.2f;

		background_pot = this.nextPOT((int) Math.floor(scr_w * 0.2f));

		filler = new Paint();

		filler.setAntiAlias(true);
		filler.setDither(true);
		filler.setStyle(Paint.Style.FILL);
		// Embosses everything filled through filler, the shadow and wood included: light from
		// (1,1,1), ambient 0.2, specular 8, blur radius 0.5% of the screen height.
		filler.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.2f, 8, 0.005f * scr_h));

		liner = new Paint();
		liner.setAntiAlias(true);
		liner.setDither(true);
		liner.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Halves the HSV value and keeps hue and saturation, e.g. a value of 1.0 becomes 0.5;
	 * createObject uses it as the dark end of its gradient.
	 */
	private int Darken(int col) {
		// darken at 50%:

		float[] hsv = new float[3];
		Color.colorToHSV(col, hsv);
		hsv[2] *= 0.5f;
		return Color.HSVToColor(hsv);
	}

	// NEXT POWER_OF_TWO
	public int nextPOT(int npot) {
		// Multiplying the natural log by this factor gives log2 a hair short, so 2 << floor(log2 n)
		// is the power of two at or above n. E.g. 100 gives 128, and 128 stays 128.
		double d = Math.log(npot) * 1.44269504f;
		int u = 2 << ((int) Math.floor(d));
		return u;
	}

	// !!!!!!!!!!!!!!!!!!!!!!!!! TRIANGLE !!!!!!!!!!!!!!!!!!!!!!!!!!
	public Bitmap CreateTriangle() {
		// create texture:
		int w = (int) Math.ceil(object_size);
		// The bitmap is w_pot square, but the shape is centred at 0.5w inside the top-left w×w
		// area, e.g. object_size 144 gives a 256 bitmap with the shape around (72, 72).
		int w_pot = nextPOT(w);

		Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_4444);

		Canvas can = new Canvas(res);

		// draw triangle centered
		Path triangle = this.getPolygon(3, w);

		// some transformation:
		Matrix m = new Matrix();
		// getPolygon gives circumradius 0.5w about the origin; scaling by 0.9 before translating
		// shrinks it about its centre, leaving a 0.05w margin each side.
		float scale_fac = 0.9f;
		m.postScale(scale_fac, scale_fac);
		m.postTranslate(0.5f * w, 0.5f * w);
		triangle.transform(m);

		// Rounds corners with radius 3% of w; these path effects stay set on the shared paints for
		// later calls.
		liner.setPathEffect(new CornerPathEffect(w * 0.03f));
		filler.setPathEffect(new CornerPathEffect(w * 0.03f));

		liner.setColor(Color.GRAY);
		liner.setAlpha(255);
		liner.setStrokeCap(Paint.Cap.ROUND);
		liner.setStrokeWidth(0.05f * w);

		filler.setShader(null);
		filler.setColor(Color.GRAY);
		// Translucent grey fill under an opaque grey outline.
		filler.setAlpha(80);
		can.drawPath(triangle, filler);
		can.drawPath(triangle, liner);
		return res;
	}

	// !!!!!!!!!!!!!!!!!!!!!!!!! SQUARE !!!!!!!!!!!!!!!!!!!!!!!!!!
	public Bitmap CreateSquare() {
		// create texture:
		int w = (int) Math.ceil(object_size);
		int w_pot = nextPOT(w);

		Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_4444);

		Canvas can = new Canvas(res);

		// draw 4-angle centered
		Path square = this.getPolygon(4, w);

		// some transformation:
		Matrix m = new Matrix();
		// getPolygon starts the square at 45°, so its edges run along the axes, with corners at
		// radius 0.45w and a side of about 0.64w.
		float scale_fac = 0.9f;
		m.postScale(scale_fac, scale_fac);
		m.postTranslate(0.5f * w, 0.5f * w);
		square.transform(m);

		// Draws with filler and liner as the previous call left them, so the look depends on which
		// creator ran before.
		can.drawPath(square, filler);
		can.drawPath(square, liner);
		return res;
	}

	// !!!!!!!!!!!!!!!!!!!!!!!!! CIRCLE !!!!!!!!!!!!!!!!!!!!!!!!!!
	public Bitmap CreateCircle() {

		// create texture:
		int w = (int) Math.ceil(object_size);
		int w_pot = nextPOT(w);

		Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_4444);

		Canvas can = new Canvas(res);

		// draw circle CENTERED
		Path circle = this.getPolygon(0, w);

		// some transformation:
		Matrix m = new Matrix();
		// getPolygon already gives the circle radius 0.45w, and the 0.9 scale brings it to about
		// 0.405w.
		float scale_fac = 0.9f;
		m.postScale(scale_fac, scale_fac);
		m.postTranslate(0.5f * w, 0.5f * w);
		circle.transform(m);

		can.drawPath(circle, filler);
		can.drawPath(circle, liner);

		return res;
	}

	/**
	 * One background tile: light grey, then a large translucent triangle, square and circle at
	 * fixed fractions of the tile.
	 */
	public Bitmap CreateBackground() {
		int width = background_pot;
		// create texture:
		Bitmap res = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);

		// RGB_565 has no alpha channel, so the tile is opaque.
		Canvas can = new Canvas(res);

		int BACKCOL = Color.parseColor("#f2f2f2");
		can.drawColor(BACKCOL);

		// Each shape is 40% of the tile, e.g. 102.4 for a 256 tile.
		float w = width * 0.4f;

		// Clears corner effects other creators may have left, so these shapes keep sharp corners.
		liner.setPathEffect(null);
		filler.setPathEffect(null);

		liner.setColor(Color.GRAY);
		liner.setAlpha(255);
		liner.setStrokeCap(Paint.Cap.ROUND);
		liner.setStrokeWidth(0.05f * w);

		filler.setShader(null);
		filler.setColor(Color.GRAY);
		filler.setAlpha(50);
		Path triangle = this.getPolygon(3, w);

		Matrix m = new Matrix();
		// Rotating before translating turns each shape about its own centre, which getPolygon puts
		// at the origin; the matrix is then reset and reused for the next shape.
		m.postRotate(100);
		m.postTranslate(width * 0.25f, width * 0.2f);
		triangle.transform(m);
		can.drawPath(triangle, filler);
		can.drawPath(triangle, liner);

		Path square = this.getPolygon(4, w);

		m.reset();
		m.postRotate(60);
		m.postTranslate(width * 0.7f, width * 0.4f);
		square.transform(m);

		can.drawPath(square, filler);
		can.drawPath(square, liner);

		Path circle = this.getPolygon(0, w);
		m.reset();
		m.postTranslate(width * 0.4f, width * 0.7f);
		circle.transform(m);

		can.drawPath(circle, filler);
		can.drawPath(circle, liner);

		return res;
	}

	/**
	 * An 8×8 opaque black bitmap, already a power of two.
	 */
	public Bitmap CreateBlack() {
		int w = 8;
		Bitmap res = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_4444);
		Canvas can = new Canvas(res);
		can.drawColor(Color.BLACK);
		return res;
	}

	/**
	 * The bitmap side is the power of two at or above ceil(size). The shape is centred in the first
	 * w pixels, not in the whole bitmap.
	 */
	public Bitmap createObject(float size, int points, int col) {

		float scale_fac = 0.9f;
		// create texture:
		int w = (int) Math.ceil(size);
		int w_pot = nextPOT(w);

		Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_4444);

		Canvas can = new Canvas(res);

		// gradient from darkened color over color to white
		int[] cols = new int[] { this.Darken(col), col, Color.WHITE };

		float center = 0.5f * w;

		Path pa = this.getPolygon(points, size);

		// some transformation:
		Matrix m = new Matrix();
		m.postScale(scale_fac, scale_fac);
		m.postTranslate(center, center);
		pa.transform(m);

		// Alpha goes back to full because other creators leave it at 80, 50 or 100; the shader
		// then supplies the colours.
		filler.setAlpha(255);
		// Diagonal gradient from (-0.3w, -0.3w) to (1.3w, 1.3w): the dark shade toward the
		// top-left, the colour mid-way and white toward the bottom-right. Starting and ending
		// outside the shape keeps the extremes off its edges.
		filler.setShader(new LinearGradient(-0.3f * w, -0.3f * w, 1.3f * w, 1.3f * w, cols, null, Shader.TileMode.MIRROR));

		can.drawPath(pa, filler);

		liner.setColor(Color.BLACK);
		// Black outline 1% of size wide; its path effect is whatever an earlier call left.
		liner.setStrokeWidth(0.01f * size);
		can.drawPath(pa, liner);

		return res;
	}

	// points: 0,3,4,5,6,8!!!
	private Path getPolygon(int points, float size) {
		Path pa = new Path();
		float angle = 0.0f;
		// Zero or less gives a circle of radius 0.45 size on the origin.
		if (points <= 0) {
			float cx = 0.5f * size;
			pa = new Path();
			pa.addCircle(0, 0, 0.9f * cx, Path.Direction.CW);
			pa.close();
		} else {
			switch (points) {

			// A square starts at 45° so its edges run along the axes.
			case 4:
				angle += 0.25f * Math.PI;
				break;

			case 6:
				// Star and cross come already sized from getStar and getCross, so they skip the
				// vertex loop and scaling below.
				pa = getStar(size);
				break;

			case 8:
				pa = getCross(size);
				break;

			// Other counts, e.g. 3 and 5, start with a vertex on the positive x axis.
			default:
				break;

			}
			if (points != 6 && points != 8) {

				// Vertices lie on the unit circle da apart, e.g. 72° for 5 points; the loop runs
				// points times and ends back on the start vertex before close().
				float da = (float) (2 * Math.PI / points);

				float x = (float) Math.cos(angle);
				float y = (float) Math.sin(angle);
				pa.moveTo(x, y);
				for (int i = 0; i < points; ++i) {
					angle += da;
					x = (float) Math.cos(angle);
					y = (float) Math.sin(angle);
					pa.lineTo(x, y);
				}
				pa.close();

				// scale:
				Matrix m = new Matrix();
				// Scaling the unit circle by 0.5 size gives circumradius 0.5 size, so the vertices
				// span size across.
				m.postScale(0.5f * size, 0.5f * size);

				pa.transform(m);
			}
		}

		return pa;
	}

	// STAR

	public Bitmap CreateStar(float size) {
		// create texture:
		int w = (int) Math.floor(size);
		// Unlike the other creators, this rounds size down; the outline has ten points alternating
		// between radius 0.5w and 0.3w, 36° apart.
		int w_pot = nextPOT(w);
		Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(res);
		float rOuter = 0.5f * w;
		float rInner = 0.3f * w;
		double angle = Math.PI * 2 / 10.0;
		// Subtracting 90° puts point 0 straight up, since canvas y grows downward: sin(-90°) = -1
		// gives y = 0.5w - r.
		double diff = Math.PI * 0.5;
		Path path = new Path();

		for (int i = 0; i < 10; i++) {
			double r = ((i & 1) == 0) ? rOuter : rInner;
			PointF p = new PointF((float) (0.5f * w + Math.cos(i * angle - diff) * r), (float) (0.5f * w + Math.sin(i * angle - diff) * r));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		path.close();

		liner.setColor(Color.BLACK);
		liner.setStrokeWidth(0.02f * w);
		// A 4% corner radius softens the tips; it stays on both paints afterwards.
		liner.setPathEffect(new CornerPathEffect(0.04f * w));
		filler.setPathEffect(new CornerPathEffect(0.04f * w));

		int[] cols = new int[] { Color.WHITE, Color.parseColor("#ffff40"), Color.YELLOW };
		// White at the centre, through pale yellow, to yellow at radius 0.5w, the outer tips.
		filler.setShader(new RadialGradient(0.5f * w, 0.5f * w, 0.5f * w, cols, null, Shader.TileMode.MIRROR));

		can.drawPath(path, filler);
		can.drawPath(path, liner);

		return res;
	}

	/**
	 * Draws the wooden board: a rounded square of side 0.8 of the smaller screen side, with SHAPES
	 * outlines (1 to 6) placed in fixed layouts, a drop shadow and a wood texture.
	 */
	public Bitmap CreateShaper(int SHAPES) {
		// avoid scaled texture

		float shape_size = (scr_w / (SHAPES - 1)); // adjusted for intermediate
													// distances
		if (shape_size > 0.25f * scr_w) {
			// Caps shape_size at a quarter of the width; for SHAPES 1 the float division by zero
			// gives infinity, which this cap also catches. E.g. scr_w 800 with 6 shapes gives 160,
			// and with 3 shapes 400 is capped to 200.
			shape_size = 0.25f * scr_w;
		}

		// E.g. an 800×1280 screen gives size 640 and w_pot 1024.
		float size = 0.8f * Math.min(scr_h, scr_w);

		int w = (int) Math.ceil(size);
		int w_pot = nextPOT(w);

		float center = 0.5f * size;

		// ATTENTION:screen size or size_shape --->POT!

		Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(res);

		// draw outer rounded rectangle:
		float edge = 0.05f * size;
		Path outline = new Path();
		// The board is inset 5% of size on each side, with corner radius 10% of size, and is
		// traced counter-clockwise.
		outline.addRoundRect(new RectF(edge, edge, w - edge, w - edge), 0.1f * size, 0.1f * size, Path.Direction.CCW);
		// Every shape added below is traced clockwise on screen (getPolygon's rising angles,
		// getStar, getCross and the CW circle), opposite to the board. Under WINDING their areas
		// sum to zero winding and are left unfilled as holes.
		outline.setFillType(Path.FillType.WINDING);

		// shapes are in centered, place them relative to center:
		float h1;
		float h2;
		float h3;
		float h4;
		float h5;
		float h6;

		h1 = 0.2f * size;
		h2 = 0.25f * size;
		h3 = 0.2f * size;
		h4 = 0.25f * size;
		h5 = 0.3f * size;
		h6 = 0.2f * size;

		// Offsets from center in fractions of size: case 2 a diagonal pair, case 3 the circle on
		// top with triangle and square below, cases 4 and 5 the four corners (5 adds the star in
		// the middle), case 6 two columns at ±0.2 and rows at -0.3, 0 and 0.3. Other counts add no
		// holes.
		switch (SHAPES) {
		case 1:
			outline.addPath(this.getPolygon(0, shape_size), center, center);
			break;

		case 2:
			outline.addPath(this.getPolygon(0, shape_size), center - h1, center - h1);
			outline.addPath(this.getPolygon(3, shape_size), center + h1, center + h1);

			break;

		case 3:
			outline.addPath(this.getPolygon(0, shape_size), center, center - 0.25f * size);
			outline.addPath(this.getPolygon(3, shape_size), center - h2, center + h2);
			outline.addPath(this.getPolygon(4, shape_size), center + h2, center + h2);
			break;

		case 4:
			outline.addPath(this.getPolygon(0, shape_size), center - h3, center - h3);
			outline.addPath(this.getPolygon(3, shape_size), center + h3, center - h2);
			outline.addPath(this.getPolygon(4, shape_size), center + h3, center + h3);
			outline.addPath(this.getPolygon(5, shape_size), center - h3, center + h3);
			break;

		case 5:
			outline.addPath(this.getPolygon(0, shape_size), center - h4, center - h4);
			outline.addPath(this.getPolygon(3, shape_size), center + h4, center - h2);
			outline.addPath(this.getPolygon(4, shape_size), center + h4, center + h4);
			outline.addPath(this.getPolygon(5, shape_size), center - h4, center + h4);
			outline.addPath(this.getPolygon(6, shape_size), center, center);
			break;

		case 6:
			outline.addPath(this.getPolygon(0, shape_size), center - h6, center - h5);
			outline.addPath(this.getPolygon(3, shape_size), center - h6, center);
			outline.addPath(this.getPolygon(4, shape_size), center - h6, center + h5);
			outline.addPath(this.getPolygon(5, shape_size), center + h6, center - h5);
			outline.addPath(this.getPolygon(6, shape_size), center + h6, center);
			outline.addPath(this.getPolygon(8, shape_size), center + h6, center + h5);
			break;
		default:
			break;
		}
		

		// Wood image from the raw resources, tiled by the REPEAT shader below.
		Bitmap wood = BitmapFactory.decodeResource(resources, R.raw.wood);

		filler.setPathEffect(null);
		liner.setPathEffect(null);

		// draw shadow:
		float ds = 0.25f * edge;

		// The shadow is the same outline moved down-right by a quarter of edge (1.25% of size) and
		// filled black at alpha 100. Moving it back afterwards lets the wood cover all but a thin
		// shadow rim.
		outline.offset(ds, ds);
		filler.setShader(null);
		filler.setColor(Color.BLACK);
		filler.setAlpha(100);

		can.drawPath(outline, filler);

		outline.offset(-ds, -ds);

		// draw wooden tiles:
		filler.setShader(new BitmapShader(wood, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

		// Back to full alpha after the shadow's 100.
		filler.setAlpha(255);

		liner.setColor(Color.BLACK);
		liner.setStrokeWidth(0.01f * size);
		liner.setAlpha(150);
		// filler's path effect was cleared above, so this leaves the outline with none too.
		liner.setPathEffect(filler.getPathEffect());

		can.drawPath(outline, filler);
		can.drawPath(outline, liner);

		return res;
	}

	// make path for star shape
	public Path getStar(float size) {

		// Same ten-point star as CreateStar, outer radius 0.5 size and inner 0.3 size, but centred
		// on the origin so callers can place it.
		float rOuter = 0.5f * size;
		float rInner = 0.3f * size;
		double angle = Math.PI * 2 / 10.0;
		double diff = Math.PI * 0.5;
		Path path = new Path();

		double r = rOuter;
		float x = (float) (Math.cos(0 * angle - diff) * r);
		float y = (float) (Math.sin(0 * angle - diff) * r);
		path.moveTo(x, y);

		for (int i = 1; i < 10; i++) {
			// Odd indices use the inner radius and even ones the outer, so points 0, 2, 4, 6 and 8
			// are the tips.
			r = ((i & 1) == 0) ? rOuter : rInner;
			x = (float) (Math.cos(i * angle - diff) * r);
			y = (float) (Math.sin(i * angle - diff) * r);
			path.lineTo(x, y);
		}
		path.close();
		return path;
	}

	// SPARKLE
	public Bitmap getSparkle(float size) {
		int w = (int) Math.ceil(size);
		int w_pot = nextPOT(w);

		Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_8888);

		Canvas can = new Canvas(res);

		// Unlike the other creators, the star is sized to w_pot, not w, and centred in the whole
		// bitmap, so its top tip reaches the bitmap edge; only the white fill is drawn.
		Path pa = this.getStar(w_pot);

		Matrix m = new Matrix();
		m.postTranslate(0.5f * w_pot, 0.5f * w_pot);
		pa.transform(m);

		filler.setShader(null);
		// setColor also sets alpha to 255, undoing lower alphas left by earlier calls.
		filler.setColor(Color.WHITE);

		liner.setStrokeWidth(0.05f * w);
		liner.setAlpha(150);
		liner.setColor(Color.BLACK);

		can.drawPath(pa, filler);

		return res;
	}

	public Path getCross(float size) {
		Path path = new Path();
		// A plus sign reaching ±0.5 size whose arms are the middle third: sd = 0.5 - 0.333 ≈ 0.167
		// size, so each arm is about 0.333 size wide. It is traced clockwise on screen from the
		// middle of the top edge.
		float d = 0.333f * size;

		float c = 0.5f * size;
		float sd = c - d;
		path.moveTo(0, -c);
		path.lineTo(sd, -c);
		path.lineTo(sd, -sd);

		path.lineTo(c, -sd);
		path.lineTo(c, sd);

		path.lineTo(sd, sd);
		path.lineTo(sd, c);

		path.lineTo(-sd, c);
		path.lineTo(-sd, sd);

		path.lineTo(-c, sd);
		path.lineTo(-c, -sd);

		path.lineTo(-sd, -sd);
		path.lineTo(-sd, -c);
		path.close();

		return path;
	}

	public Bitmap getBackShapeAtlas() {

		// Stacks triangle, square and circle in rows w apart, e.g. object_size 144 gives 256 wide
		// by nextPOT(432) = 512 tall. Each source is w_pot tall and overlaps the next row, but it
		// is transparent there and drawing blends over, so nothing is erased.
		int w = (int) Math.ceil(object_size);
		int w_pot = nextPOT(w);
		int h_pot = nextPOT(3 * w);

		Bitmap res = Bitmap.createBitmap(w_pot, h_pot, Bitmap.Config.ARGB_4444);

		Canvas can = new Canvas(res);

		int y = 0;
		// Order matters: CreateTriangle sets the shared paint state that CreateSquare and
		// CreateCircle then draw with.
		Bitmap t = this.CreateTriangle();
		can.drawBitmap(t, 0, y, null);
		// Each temporary bitmap is recycled once copied, freeing its pixels.
		t.recycle();
		t = this.CreateSquare();
		y += w;
		can.drawBitmap(t, 0, y, null);
		t.recycle();
		t = this.CreateCircle();
		y += w;
		can.drawBitmap(t, 0, y, null);

		t.recycle();
		return res;
	}

	// make complete texture
	public Bitmap getShapeAtlas(float shape_size) {
		// Six rows w apart: circle red, triangle green, square blue, pentagon purple, star yellow
		// and cross orange, with row k starting at y = k·w. E.g. shape_size 100 gives 128 by
		// nextPOT(600) = 1024.
		int w = (int) Math.ceil(shape_size);
		int w_pot = nextPOT(w);
		int h_pot = nextPOT(6 * w);

		Bitmap res = Bitmap.createBitmap(w_pot, h_pot, Bitmap.Config.ARGB_4444);

		Canvas can = new Canvas(res);

		int y = 0;
		Bitmap t = this.createObject(shape_size, 0, Color.RED);
		can.drawBitmap(t, 0, y, null);
		t.recycle();
		y += w;
		t = this.createObject(shape_size, 3, resources.getColor(R.color.green));
		can.drawBitmap(t, 0, y, null);
		t.recycle();
		y += w;
		t = this.createObject(shape_size, 4, resources.getColor(R.color.blue));
		can.drawBitmap(t, 0, y, null);
		t.recycle();
		y += w;
		t = this.createObject(shape_size, 5, resources.getColor(R.color.purple));
		can.drawBitmap(t, 0, y, null);
		t.recycle();
		y += w;
		t = this.createObject(shape_size, 6, resources.getColor(R.color.yellow));
		can.drawBitmap(t, 0, y, null);
		t.recycle();
		y += w;
		t = this.createObject(shape_size, 8, resources.getColor(R.color.orange));
		can.drawBitmap(t, 0, y, null);

		t.recycle();
		return res;
	}
}
