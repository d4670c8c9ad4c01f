/*
 * Renders menu and intro graphics into Bitmaps with the Android Canvas API: a title strip, dialog
 * and button panels, a GO disc, numbers, check rings, shape tiles, a backdrop tile, a sparkle and
 * two logos. Each public builder sizes its bitmap to power-of-two sides through nextPOT and draws
 * in the top-left area of the requested size, so the rest stays transparent. Geometry comes from
 * getPolygon and getStar, which build paths around the origin that callers scale and move with a
 * Matrix. All builders share the three Paint fields, and settings left by one call carry into the
 * next.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Built from screen width and height, so every size here is a fraction of the screen. Its methods
 * mutate shared Paint state, so calls must not overlap.
 */
public class IntroDrawer {

    /**
     * Edge length of one shape tile, a fifth of the screen width; for a 480-pixel-wide screen it
     * is 96.
     */
    public final float object_size;
    /**
     * Side of the square tile made by CreateBackground, the power of two above a fifth of the
     * screen width; 480 gives 96 and then 128.
     */
    public final int background_pot;

    /**
     * Height of the title strip as a fraction of screen height.
     */
    private static final float top_fac = 0.2f;
    private final Typeface tf;
    
    /**
     * Kept for decoding the wood and logo images and for reading the green colour used by
     * getShapeLogo.
     */
    private Resources resources;
    
    private final float scr_w;
    private final float scr_h;

    /**
     * Fill paint; its shader, colour, alpha, mask filter and path effect are changed by each
     * method and are not reset between calls.
     */
    private Paint filler;
    /**
     * Text paint using the asset typeface; its style switches between FILL and STROKE, so each
     * text method sets the style it needs.
     */
    private Paint texter;
    /**
     * Outline paint; its colour, width, cap and path effect persist from whichever method last set
     * them.
     */
    private Paint liner;

    public IntroDrawer(Context context_, float width, float height) {
        tf = Typeface.createFromAsset(context_.getAssets(), "ARLRDBD.TTF");
        
        resources = context_.getResources();
        
        scr_w = width;
        scr_h = height;

        object_size = scr_w * 0.2f;
        background_pot = nextPOT((int) Math.floor(scr_w * 0.2f));

        filler = new Paint();
        filler.setAntiAlias(true);
        filler.setDither(true);
        filler.setStyle(Paint.Style.FILL);

        texter = new Paint();
        texter.setAntiAlias(true);
        texter.setStyle(Paint.Style.FILL);
        texter.setTypeface(tf);
        
        liner = new Paint();
        liner.setAntiAlias(true);
        liner.setDither(true);
        liner.setStyle(Paint.Style.STROKE);
    }
    
    /**
     * Keeps hue and saturation and scales HSV value to 70 percent; a colour with value 1.0 comes
     * back with value 0.7. Used as the dark end of button and shape gradients.
     */
    private int Darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);        
        hsv[2] *= 0.7f;
        return Color.HSVToColor(hsv);
    }

    /**
     * The factor is 1/ln 2, so the shift amount is floor(log2 npot) and the result is the next
     * power of two above it: 100 gives log2 6.64, floor 6, and 2 << 6 = 128; 200 gives 256; 1
     * gives 2 << 0 = 2.
     */
    public int nextPOT(int npot) {
        return 2 << ((int) Math.floor(Math.log(npot) * 1.44269504f));
    }

    /**
     * Gives an 8 by 8 tile filled with opaque black.
     */
    public Bitmap CreateBlack() {
        Bitmap res = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_4444);

        Canvas can = new Canvas(res);

        can.drawColor(Color.BLACK);

        return res;
    }

    /**
     * Draws the four-letter title and the subtitle in a strip the full screen width and top_fac of
     * the screen height tall. For a screen 800 tall, h is 160, the bitmap is 256 tall, the letters
     * are 96 pixels with a step d of 67.2, and dt is 1.92.
     */
    public Bitmap CreateTopText() {
        int w = (int) Math.floor(scr_w);
        int w_pot = nextPOT(w);
        int h = (int) Math.floor(top_fac * scr_h);
        int h_pot = nextPOT(h);
        
        Bitmap res = Bitmap.createBitmap(w_pot, h_pot, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(res);
        
        float textsize = 0.6f * h;
        float dt = 0.02f * textsize;
        
        texter.setStyle(Paint.Style.FILL);
        texter.setTextAlign(Paint.Align.LEFT);
        texter.setTextSize(textsize);
        // The emboss mask stays on texter for both the title letters and the subtitle, and is
        // cleared just before returning so later text is drawn flat.
        texter.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.2f, 8, 0.02f * h));
        float d = 0.7f * textsize;
        // The letters start two steps left of centre, so the four glyph origins sit at -2d, -d, 0
        // and +d around the middle.
        float x = 0.5f * w - 2.0f * d;
        
        float y = 0.5f * h + dt;
        texter.setColor(Color.BLACK);
        // Each letter is drawn twice: first a faint black copy shifted down-right by dt as a drop
        // shadow, then the coloured letter at full alpha on top of it.
        texter.setAlpha(80);
        can.drawText("B", x + dt, y + dt, texter);
        texter.setColor(Color.parseColor("#c00000"));
        texter.setAlpha(255);
        can.drawText("B", x, y, texter);
        x += d;
        
        texter.setColor(Color.BLACK);
        texter.setAlpha(80);
        can.drawText("A", x + dt, y + dt, texter);
        texter.setColor(Color.parseColor("#02ae02"));
        texter.setAlpha(255);
        can.drawText("A", x, y, texter);
        x += d;
        
        texter.setColor(Color.BLACK);
        texter.setAlpha(80);
        can.drawText("B", x + dt, y + dt, texter);
        texter.setColor(Color.parseColor("#0000c0"));
        texter.setAlpha(255);
        can.drawText("B", x, y, texter);
        x += d;
        
        texter.setColor(Color.BLACK);
        texter.setAlpha(80);
        can.drawText("Y", x + dt, y + dt, texter);
        texter.setColor(Color.parseColor("#fbd72d"));
        texter.setAlpha(255);
        can.drawText("Y", x, y, texter);

        texter.setTextSize(0.3f * h);
        texter.setTextAlign(Paint.Align.CENTER);
        texter.setColor(Color.BLACK);
        
        // The subtitle baseline sits at 90 percent of the strip height, below the centred title
        // row.
        can.drawText("shape sorter", 0.5f * w, 0.9f * h, texter);
                        
        texter.setMaskFilter(null);
        
        return res;
    }

    /**
     * Makes a wood-panel dialog 90 percent of screen width and 25 percent of screen height, with
     * the given text in its upper third.
     */
    public Bitmap CreateDialogBackground(String text) {

        int w = (int) Math.floor(0.9f * scr_w);
        int h = (int) Math.floor(0.25f * scr_h);

        int w_pot = nextPOT(w);
        int h_pot = nextPOT(h);

        Bitmap res = Bitmap.createBitmap(w_pot, h_pot, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(res);

        // The rounded panel is inset by edge on every side, which leaves room for the shadow drawn
        // offset below and right.
        float edge = 0.05f * w;
        Path pa = new Path();
        pa.addRoundRect(new RectF(edge, edge, w - edge, h - edge), 0.2f * h, 0.2f * h, Path.Direction.CCW);
        
        // Clears corner effects that CreateTriangle may have left, so the panel outline keeps its
        // round-rect shape.
        filler.setPathEffect(null);
        liner.setPathEffect(null);

        float he = 0.5f * edge;
        // The path is shifted by half the inset for a translucent black shadow, then shifted back
        // to the same place for the panel itself.
        pa.offset(he, he);
        filler.setShader(null);
        filler.setColor(Color.BLACK);
        filler.setAlpha(100);
        can.drawPath(pa, filler);
        pa.offset(-he, -he);

        Bitmap back = BitmapFactory.decodeResource(resources, R.raw.wood);
        filler.setAlpha(255);
        // The wood image is tiled as a repeating shader over the panel; filler keeps this shader
        // until another method replaces it. The outline uses whatever colour liner last held.
        filler.setShader(new BitmapShader(back, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        liner.setStrokeWidth(0.005f * w);
        can.drawPath(pa, filler);
        can.drawPath(pa, liner);

        texter.setColor(Color.WHITE);
        texter.setTextAlign(Paint.Align.CENTER);
        texter.setTextSize(0.15f * h);
        texter.setStyle(Paint.Style.FILL);
        // The text is drawn filled white, then stroked black at the same spot to give it an
        // outline; texter is left in STROKE style.
        can.drawText(text, 0.5f * w, 0.35f * h, texter);

        texter.setColor(Color.BLACK);
        texter.setTextSize(0.15f * h);
        texter.setStyle(Paint.Style.STROKE);
        can.drawText(text, 0.5f * w, 0.35f * h, texter);
        
        return res;
    }
    
    /**
     * Builds a rounded button of the given size with a diagonal gradient from the colour to its
     * darkened form, and white label text either centred or left-aligned at a tenth of the width.
     */
    public Bitmap drawButton(float width, float height, String text, int color, boolean centered) {

        int w = (int) Math.ceil(width);
        int h = (int) Math.ceil(height);

        int w_pot = nextPOT(w);
        int h_pot = nextPOT(h);
        
        float round = 0.4f * h;

        Bitmap res = Bitmap.createBitmap(w_pot, h_pot, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(res);

        float edge = 0.03f * h;
        RectF pa = new RectF(edge, edge, w - edge, h - edge);
                
        filler.setAlpha(255);
        int[] cols = {color, Darken(color)};
        // The gradient axis runs from half a width above the top-left to half a width below the
        // bottom-right, so the visible part shows only the middle of the colour ramp.
        filler.setShader(new LinearGradient(0, -0.5f * w, w, h + 0.5f * w, cols, null, Shader.TileMode.MIRROR));
        
        // The emboss is for the button alone; it is cleared once the button is drawn.
        filler.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.2f, 8, 0.05f * h));
         
        can.drawRoundRect(pa, round, round, filler);
        filler.setMaskFilter(null);

        texter.setColor(Color.WHITE);
        texter.setTextSize(0.45f * h);
        texter.setStyle(Paint.Style.FILL);
        texter.setTextAlign(centered ? Paint.Align.CENTER : Paint.Align.LEFT);
        // The baseline at 64 percent of the height roughly centres text that is 45 percent of the
        // height tall.
        can.drawText(text, centered ? 0.5f * w : 0.1f * w, 0.64f * h, texter);

        return res;
    }
    
    /**
     * Draws a round GO badge in a square of the given width, as two concentric discs with opposite
     * gradients for a raised rim.
     */
    public Bitmap drawGo(float width) {

        int w = (int) Math.ceil(width);

        int w_pot = nextPOT(w);
        
        Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(res);

        filler.setAlpha(255);
        int color = Color.parseColor("#fb8109");
        int[] cols = new int[3];
        cols[2] = Darken(color);
        cols[1] = color;
        cols[0] = Color.WHITE;
        float cx = 0.5f * w;
        
        filler.setShader(new LinearGradient(0, 0, w, w, cols, null, Shader.TileMode.MIRROR));
         
        // The outer disc runs white to orange to dark along the diagonal; the inner disc, radius
        // 0.4 of the width, reverses the colours, which gives the bevelled ring.
        can.drawCircle(cx, cx, 0.49f * w, filler);
        
        cols[0] = Darken(color);
        cols[1] = color;        
        cols[2] = Color.WHITE;          
        
        filler.setShader(new LinearGradient(0, 0, w, w, cols, null, Shader.TileMode.MIRROR));
        
        can.drawCircle(cx, cx, 0.4f * w, filler);        

        texter.setColor(Color.WHITE);
        texter.setTextSize(0.5f * w);
        texter.setStyle(Paint.Style.FILL);
        texter.setTextAlign(Paint.Align.LEFT);
        // The label is filled white and then stroked black with a width of 1.5 percent of the
        // badge.
        can.drawText("GO", 0.1f * w, 0.68f * w, texter);
        
        texter.setColor(Color.BLACK);
        texter.setStyle(Paint.Style.STROKE);
        texter.setTextAlign(Paint.Align.LEFT);
        texter.setStrokeWidth(0.015f * w);
        can.drawText("GO", 0.1f * w, 0.68f * w, texter);        

        return res;
    }  
    
    /**
     * Draws a number string centred in a square; big text is 90 percent of the side with baseline
     * at 80 percent, otherwise 50 percent with baseline at 68 percent.
     */
    public Bitmap drawNum(float size, String num, boolean big) {

        int w = (int) Math.ceil(size);

        int w_pot = nextPOT(w);
        
        Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(res);

        texter.setColor(Color.WHITE);
        if (big) {
            texter.setTextSize(0.9f * w);
        } else {
            texter.setTextSize(0.5f * w);
        }
        texter.setStyle(Paint.Style.FILL);
        texter.setTextAlign(Paint.Align.CENTER);
        can.drawText(num, 0.5f * w, big ? w * 0.8f : w * 0.68f, texter);
        
        texter.setColor(Color.BLACK);
        texter.setStyle(Paint.Style.STROKE);
        texter.setStrokeWidth(0.015f * w);
        can.drawText(num, 0.5f * w, big ? w * 0.8f : w * 0.68f, texter);        

        return res;
    }    
    
    /**
     * Draws a radio-style ring whose centre disc is filled only when on is true.
     */
    public Bitmap Check(float size, boolean on) {

        int w = (int) Math.ceil(size);

        int w_pot = nextPOT(w);
        
        Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(res);
        
        liner.setColor(Color.BLACK);
        liner.setStrokeWidth(0.02f * w);
        
        filler.setShader(new LinearGradient(0, 0, w, w, Color.WHITE, Color.LTGRAY, Shader.TileMode.MIRROR));
        
        float cx = 0.5f * w;
        Path pa = new Path();
        // The outer circle is counter-clockwise and the inner one clockwise, so under the WINDING
        // rule their winding numbers cancel inside the inner circle and the fill paints only the
        // ring between radii 0.8 and 0.5 of the half-width.
        pa.addCircle(cx, cx, 0.8f * cx, Path.Direction.CCW);
        pa.setFillType(Path.FillType.WINDING);
        Path inner = new Path();
        inner.addCircle(cx, cx, 0.5f * cx, Path.Direction.CW);
        pa.addPath(inner);        
        can.drawPath(pa, filler);
        // The stroke outlines both circles in black.
        can.drawPath(pa, liner);
               
        if(on) {
            // Filling the inner circle alone closes the hole with the same gradient.
            can.drawPath(inner, filler);
        }        

        return res;
    }     

    /**
     * Draws a translucent grey triangle tile of object_size. The corner effects, grey colours and
     * alpha 80 set here stay on filler and liner, and CreateSquare and CreateCircle draw with
     * them.
     */
    public Bitmap CreateTriangle() {

        int w = (int) Math.ceil(object_size);

        int w_pot = nextPOT(w);

        Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_4444);

        Canvas can = new Canvas(res);

        Path pa = getPolygon(3, w);
        Matrix m = new Matrix();
        // The polygon has circumradius half the side and is centred on the origin, so it is scaled
        // to 90 percent and moved to the tile centre.
        m.postScale(0.9f, 0.9f);
        m.postTranslate(0.5f * w, 0.5f * w);

        pa.transform(m);

        {
            liner.setPathEffect(new CornerPathEffect(0.03f * w));
            filler.setPathEffect(new CornerPathEffect(0.03f * w));

            liner.setColor(Color.GRAY);
            liner.setAlpha(255);
            liner.setStrokeCap(Paint.Cap.ROUND);
            liner.setStrokeWidth(0.05f * w);
            filler.setShader(null);
            filler.setColor(Color.GRAY);
            filler.setAlpha(80);

            can.drawPath(pa, filler);
            can.drawPath(pa, liner);
        }

        return res;
    }

    /**
     * Draws the square tile using whatever paint state is current; after CreateTriangle that is
     * the same grey look with rounded corners.
     */
    public Bitmap CreateSquare() {

        int w = (int) Math.ceil(object_size);

        int w_pot = nextPOT(w);

        Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_4444);

        Canvas can = new Canvas(res);

        Path pa = getPolygon(4, w);
        Matrix m = new Matrix();
        m.postScale(0.9f, 0.9f);
        m.postTranslate(0.5f * w, 0.5f * w);

        pa.transform(m);

        can.drawPath(pa, filler);
        can.drawPath(pa, liner);

        return res;
    }

    /**
     * Draws the circle tile the same way as CreateSquare, with a circle path from getPolygon and
     * the current paint state.
     */
    public Bitmap CreateCircle() {

        int w = (int) Math.ceil(object_size);

        int w_pot = nextPOT(w);

        Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_4444);

        Canvas can = new Canvas(res);

        Path pa = getPolygon(0, w);
        Matrix m = new Matrix();
        m.postScale(0.9f, 0.9f);
        m.postTranslate(0.5f * w, 0.5f * w);

        pa.transform(m);

        can.drawPath(pa, filler);
        can.drawPath(pa, liner);

        return res;
    }

    /**
     * Makes an opaque tile, RGB_565 with no alpha, of a light grey with three faint grey outlined
     * shapes, for use as a repeating backdrop.
     */
    public Bitmap CreateBackground() {

        int width = background_pot;

        Bitmap res = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);

        Canvas can = new Canvas(res);
        can.drawColor(Color.parseColor("#f2f2f2"));

        // Shapes are 40 percent of the tile; each one is rotated about its own centre at the
        // origin and then moved to its place.
        float w = 0.4f * width;
        Path pa;
        {

            // Path effects are cleared here, so the shapes keep sharp corners even after
            // CreateTriangle.
            liner.setPathEffect(null);
            filler.setPathEffect(null);

            liner.setColor(Color.GRAY);
            liner.setAlpha(255);
            liner.setStrokeCap(Paint.Cap.ROUND);
            liner.setStrokeWidth(0.05f * w);

            filler.setShader(null);
            filler.setColor(Color.GRAY);
            filler.setAlpha(50);

            pa = getPolygon(3, w);
            Matrix m = new Matrix();
            m.postRotate(100.0f);
            m.postTranslate(0.25f * width, 0.2f * width);
            pa.transform(m);
            can.drawPath(pa, filler);
            can.drawPath(pa, liner);

            pa = getPolygon(4, w);
            m.reset();
            m.postRotate(60.0f);
            m.postTranslate(0.7f * width, 0.4f * width);
            pa.transform(m);
            can.drawPath(pa, filler);
            can.drawPath(pa, liner);

            pa = getPolygon(0, w);
            m.reset();
            m.postTranslate(0.4f * width, 0.7f * width);
            pa.transform(m);
            can.drawPath(pa, filler);
            can.drawPath(pa, liner);

        }

        return res;
    }

    /**
     * Draws a shape with points vertices (0 or less gives a circle) in the given colour: a
     * gradient body with a thin black outline, then a 90 percent solid inset that leaves the
     * gradient showing as a rim.
     */
    public Bitmap createObject(float size, int points, int col) {
        final float scale_fac = 0.9f;

        int w = (int) Math.ceil(size);

        int w_pot = nextPOT(w);

        Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_4444);

        Canvas can = new Canvas(res);

        int[] cols = new int[3];
        cols[0] = Darken(col);
        cols[1] = col;
        cols[2] = Color.WHITE;
        float center = 0.5f * w;
        
        Path pa;
        Matrix m;

        {
            // The path uses the float size while the tile uses its ceiling w; the two differ by
            // under a pixel.
            pa = getPolygon(points, size);
            m = new Matrix();
            m.postScale(scale_fac, scale_fac);
            m.postTranslate(center, center);
            pa.transform(m);
            filler.setAlpha(255);
            // The gradient runs from dark through the colour to white along a diagonal that
            // reaches past both corners by 30 percent of the width.
            filler.setShader(new LinearGradient(-0.3f * w, -0.3f * w, 1.3f * w, 1.3f * w, cols, null, Shader.TileMode.MIRROR));
            can.drawPath(pa, filler);

            liner.setColor(Color.BLACK);
            liner.setStrokeWidth(0.01f * size);
            can.drawPath(pa, liner);
        }

        {
            m = new Matrix();
            // Scaling about the centre shrinks the already placed path in place, and setColor on
            // the plain fill also brings the colour's own alpha.
            m.postScale(0.9f, 0.9f, center, center);
            pa.transform(m);
            filler.setShader(null);
            filler.setColor(col);
            can.drawPath(pa, filler);
        }

        return res;
    }

    /**
     * Builds a regular polygon with circumradius size/2 centred on the origin, or a circle of
     * radius 0.45 size when points is 0 or below.
     */
    private Path getPolygon(int points, float size) {

        Path pa = new Path();

        if (points > 0) {

            float angle = 0;

            // Rotate accordingly
            if (points == 4) {
                // A square starting at 45 degrees gets horizontal and vertical sides; for size 100
                // its corners are at about plus or minus 35.4, a side of 70.7.
                angle += 0.25f * (float) Math.PI;
            }

            float da = (float) (2.0 * Math.PI / points);

            float x = (float) Math.cos(angle);
            float y = (float) Math.sin(angle);
            pa.moveTo(x, y);

            // Steps of 2π/points around the unit circle; the last lineTo lands back on the start
            // vertex and close ends the outline.
            for (int i = 0; i < points; i++) {
                angle += da;
                float x1 = (float) Math.cos(angle);
                float y1 = (float) Math.sin(angle);
                pa.lineTo(x1, y1);
            }

            pa.close();

            Matrix m = new Matrix();
            m.postScale(0.5f * size, 0.5f * size);
            pa.transform(m);
        } else {
            float cx = 0.5f * size;
            pa = new Path();
            pa.addCircle(0, 0, 0.9f * cx, Path.Direction.CW);
            pa.close();
        }

        return pa;
    }
    
    /**
     * Builds a five-pointed star centred on the origin: ten vertices 36 degrees apart, even ones
     * at radius 0.5 size and odd ones at 0.3 size, starting straight up because screen y grows
     * downward.
     */
    public Path getStar(float size) {

        float rOuter = 0.5f * size;
        float rInner = 0.3f * size;

        double angl2 = 2 * Math.PI / 10;
        double diff = Math.PI / 2;

        Path path = new Path();

        float x = (float) (Math.cos(-diff) * rOuter);
        float y = (float) (Math.sin(-diff) * rOuter);

        path.moveTo(x, y);

        for (int i = 1; i < 10; i++) {
            double r = (i & 1) == 0 ? rOuter : rInner;
            x = (float) (Math.cos(i * angl2 - diff) * r);
            y = (float) (Math.sin(i * angl2 - diff) * r);
            path.lineTo(x, y);
        }

        path.close();

        return path;
    }    
    
    /**
     * Draws a white filled star that spans the whole power-of-two bitmap, since the star is sized
     * from w_pot rather than w.
     */
    public Bitmap getSparkle(float size) {

        int w = (int) Math.ceil(size);

        int w_pot = nextPOT(w);
        
        Bitmap res = Bitmap.createBitmap(w_pot, w_pot, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(res);

        Path pa = getStar(w_pot);
        Matrix m = new Matrix();
        m.postTranslate(w_pot * 0.5f, w_pot * 0.5f);
        pa.transform(m);        
        filler.setShader(null);
        filler.setColor(Color.WHITE);
        
        liner.setStrokeWidth(0.05f * w);
        liner.setAlpha(150);
        liner.setColor(Color.BLACK);
        
        can.drawPath(pa, filler);

        return res;
    }    
    
    /**
     * Stacks the triangle, square and circle tiles vertically at offsets 0, w and 2w into one
     * bitmap w_pot wide and the power of two above 3w tall. The order matters: the triangle call
     * sets the paint state that the next two inherit.
     */
    public Bitmap getBackShapeAtlas() {
        
        int w = (int) Math.ceil(object_size);
        int w_pot = nextPOT(w);
        
        int h_pot = nextPOT(3*w);
        
        Bitmap res = Bitmap.createBitmap(w_pot, h_pot, Bitmap.Config.ARGB_4444);
        Canvas can = new Canvas(res);
        
        int y = 0;
        Bitmap t = CreateTriangle();
        can.drawBitmap(t, 0, y, null);
        // Each source tile is freed once copied, because its pixels now live in the atlas.
        t.recycle();
        
        t = CreateSquare();
        y += w;
        can.drawBitmap(t, 0, y, null);
        t.recycle();
        
        t = CreateCircle();
        y += w;
        can.drawBitmap(t, 0, y, null);
        
        t.recycle();
        
        return res;
    }  
    
    /**
     * Draws a logo four times as wide as it is tall: overlapping green triangle, red circle and
     * blue square placed near the middle, under an outlined white word. For height 50 the bitmap
     * is 256 by 64.
     */
    public Bitmap getShapeLogo(float height) {

        int h = (int) Math.ceil(height);
        int w = 4*h;

        int w_pot = nextPOT(w);
        int h_pot = nextPOT(h);
        
        Bitmap res = Bitmap.createBitmap(w_pot, h_pot, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(res);
                
        Path pa;
        Matrix m = new Matrix();
        
        // Triangle
        m.postTranslate(0.5f * w, 0.5f * h);
        pa = getPolygon(3, 0.8f * h);
        pa.transform(m);
        filler.setPathEffect(null);
        filler.setShader(null);
        filler.setColor(resources.getColor(R.color.green));
        can.drawPath(pa, filler);
        
        // Circle
        m.reset();
        m.postTranslate(0.55f * w, 0.65f * h);
        pa = getPolygon(0, 0.6f * h);
        pa.transform(m);
        filler.setColor(Color.RED);
        can.drawPath(pa, filler);
        
        // Square
        m.reset();
        m.postTranslate(0.65f * w, 0.45f * h);
        pa = getPolygon(4, 0.8f * h);
        pa.transform(m);
        filler.setColor(Color.BLUE);
        can.drawPath(pa, filler);         
        
        // Text
        texter.setColor(Color.WHITE);
        texter.setTextSize(0.45f * h);        
        texter.setStyle(Paint.Style.FILL);
        texter.setTextAlign(Paint.Align.CENTER);
        can.drawText("Shapes", 0.5f * w, 0.68f * h, texter);
        
        texter.setColor(Color.BLACK);
        texter.setStyle(Paint.Style.STROKE);
        texter.setStrokeWidth(0.015f * h);
        can.drawText("Shapes", 0.5f * w, 0.68f * h, texter);
        
        return res;
    }
    
    /**
     * Draws a logo four times as wide as it is tall, with the chicken image scaled to h by h and
     * an outlined white word on the left.
     */
    public Bitmap getFarmLogo(float height) {

        int h = (int) Math.ceil(height);
        int w = 4*h;

        int w_pot = nextPOT(w);
        int h_pot = nextPOT(h);
        
        Bitmap res = Bitmap.createBitmap(w_pot, h_pot, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(res);
                
        Bitmap c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.raw.chickenlogo), h, h, true);
        // 4h/2 is 2h, half of w, so the image starts at the horizontal middle; y is 0 because the
        // scaled image is exactly h tall.
        int x = 4*h/2;
        int y = (h - c.getHeight())/2;
        can.drawBitmap(c, x, y, null);        
        
        // Text
        texter.setColor(Color.WHITE);
        texter.setTextSize(0.45f * h);        
        texter.setStyle(Paint.Style.FILL);
        texter.setTextAlign(Paint.Align.LEFT);
        // The word starts at 20 percent of the width, to the left of the image.
        can.drawText("Farm", 0.2f * w, 0.68f * h, texter);
        
        texter.setColor(Color.BLACK);
        texter.setStyle(Paint.Style.STROKE);
        texter.setStrokeWidth(0.015f * h);
        can.drawText("Farm", 0.2f * w, 0.68f * h, texter);
        
        return res;
    }
}
