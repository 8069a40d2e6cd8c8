/*
 * Static helpers that turn bitmaps and drawables into rounded or circular images, plus two
 * Drawable subclasses that paint a bitmap inside a rounded outline. The bitmap helpers share one
 * pattern: draw an opaque mask shape on a transparent ARGB_8888 canvas of the same size, then draw
 * the source with SRC_IN so only pixels under the mask survive. The nested drawables keep a
 * BitmapShader whose local matrix is recomputed on every bounds change, so the bitmap stretches to
 * fill the drawn area minus the padding inset.
 */
package app.common2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class BitmapCorners {
	/**
	 * Corner flags are single bits so they can be OR-ed together; CORNER_ALL is all four, 1|2|4|8
	 * = 0xf.
	 */
	public static final int CORNER_TOP_LEFT = 1;
	public static final int CORNER_TOP_RIGHT = 2;
	public static final int CORNER_BOTTOM_LEFT = 4;
	public static final int CORNER_BOTTOM_RIGHT = 8;
	public static final int CORNER_ALL =  0xf;
	
	/**
	 * Returns a new bitmap of the same size and leaves the input unchanged; a null bitmap is
	 * returned as is.
	 */
	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		if(bitmap == null){
			return bitmap;
		}
		Bitmap toBitmap;
		// 2147483648f is also the value Integer.MAX_VALUE takes when converted to float, so
		// passing that int as the radius takes the circle path too.
		if(2147483648f == radius ){// radius等于2147483648f时视为无穷大，做成圆形bitmap
			return toCircle(bitmap);
		}
		toBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),  
				Bitmap.Config.ARGB_8888);//创建一个空的bitmap	
		Canvas canvas = new Canvas(toBitmap);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);//背景全透明
		
		// Only the mask's alpha matters: under SRC_IN each result pixel is the source pixel scaled
		// by the destination alpha, so the gray never appears in the output.
		paint.setColor(0xff424242);//前景色是0xff424242
		canvas.drawRoundRect(rectF, radius, radius, paint);
		
		// Set only after the mask is drawn, so the mask itself paints normally and only the bitmap
		// is clipped to it; in the other order the bitmap would be clipped against an empty
		// canvas.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return toBitmap	;
	}
	
	/**
	 * drawOval fills the whole bitmap rect, so a non-square bitmap becomes an ellipse. Requires a
	 * non-null bitmap.
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		Bitmap toBitmap;
		toBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),      
				Bitmap.Config.ARGB_8888);//创建一个空的bitmap	
		Canvas canvas = new Canvas(toBitmap);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);//背景全透明
		
		paint.setColor(0xff424242);//前景色是0xff424242
		canvas.drawOval(rectF, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return toBitmap	;

	}
	/**
	 * Rounds only the corners whose flags are set in corner: the mask starts as a fully rounded
	 * rect, and square patches are painted back over the unselected corners.
	 */
	public static Bitmap roundCornersMasked(Bitmap bitmap, int radiu, int corner){
		Bitmap toBitmap;
		float radius = radiu;
		toBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),  
				Bitmap.Config.ARGB_8888);//创建一个空的bitmap	
		Canvas canvas = new Canvas(toBitmap);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);//背景全透明
		
		int color = 0xff424242;
		paint.setColor(color);//前景色是0xff424242
		canvas.drawRoundRect(rectF, radius, radius, paint);
		
		// 未选中的角补成直角
		int f = corner ^ 0xf;
		// f holds the unselected corners, since XOR with 0xf flips the four low bits; for example
		// corner = TOP_LEFT|TOP_RIGHT = 3 gives f = 12, so both bottom corners are squared. Bits
		// above 0xf are never tested.
		if ((f & CORNER_TOP_LEFT) != 0) {
			// An opaque radius-by-radius square over the corner fills the area the rounded rect
			// left transparent, making that corner sharp again.
			canvas.drawRect(0, 0, radius, radius, paint);
		}
		
		if ((f & CORNER_TOP_RIGHT) != 0) {
			canvas.drawRect(rectF.right - radiu, 0, rectF.right, radius, paint);
		}
		
		if ((f & CORNER_BOTTOM_LEFT) != 0) {
			canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
		}
		
		if ((f & CORNER_BOTTOM_RIGHT) != 0) {
			canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
		}
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return toBitmap	;
	}

	/**
	 * Renders the drawable at its intrinsic size and leaves its bounds set to that size; RGB_565
	 * is chosen only when the drawable reports OPAQUE, because that config has no alpha channel.
	 */
	public static Bitmap toBitmap(Drawable drawable){
		int widthSize = drawable.getIntrinsicWidth();
		int heightSize = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(widthSize, heightSize, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, widthSize, heightSize);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * 制定宽高
	 **/
	public static Bitmap toBitmapSized(Drawable drawable, int widthSize, int heightSize) {
		// Intrinsic dimensions win whenever they are positive; the passed width and height serve
		// only as fallbacks for drawables that report no intrinsic size (-1).
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width > 0){
			widthSize = width;
		}
		if (height > 0){
			heightSize = height;
		}
		// Returns null when neither source gives a positive size, so callers must handle a null
		// bitmap.
		if (widthSize <= 0 || heightSize <= 0){
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(widthSize, heightSize, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, widthSize, heightSize);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Maps a corner type code to four radii: codes 1, 2 and 3 fill two of the four slots, 1000
	 * fills none, and any other code fills all four with defaultRadius.
	 */
	public static int[] getCornerRadii(int cornerType, int defaultRadius) {
		switch (cornerType) {
		case 1:
			return new int[] { defaultRadius, defaultRadius, 0, 0 };
		case 2:
			return new int[] { defaultRadius, 0, 0, defaultRadius };
		case 3:
			return new int[] { 0, 0, defaultRadius, defaultRadius };
		case 1000:
			return new int[] { 0, 0, 0, 0 };
		}
		return new int[] { defaultRadius, defaultRadius, defaultRadius, defaultRadius };
	}
	
	/**
	 * A null array or one with fewer than eight entries becomes all zeros, giving square corners.
	 * The same array is passed as both outer and inner radii, with an all-zero inset rect.
	 */
	public static Drawable createRoundRectDrawable(float[] radii, int color) {
		if ((radii == null) || (radii.length < 8)) {
			radii = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
		}
		RectF rect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

		RoundRectShape rectShape = new RoundRectShape(radii, rect, radii);
		ShapeDrawable drawable = new ShapeDrawable(rectShape);
		drawable.getPaint().setColor(color);
		drawable.getPaint().setAntiAlias(true);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;
	}
	
	/**
	 * Draws the bitmap, with its padding border trimmed, stretched into the drawable's bounds and
	 * clipped to a round rect that uses one radius for every corner.
	 */
	public static class RoundBitmapDrawable extends Drawable{
		public final Paint paint;
		public final RectF srcRect;
		public final float radius;
		public final BitmapShader shader;
		/**
		 * Stays empty until onBoundsChange sets it, so draw paints nothing before bounds are
		 * assigned.
		 */
		public final RectF bounds = new RectF();
		public final int inset;
		
		public RoundBitmapDrawable(Bitmap bitmap, int outterRoundRadius, int drawablePadding) {
			radius = outterRoundRadius; 
			inset = drawablePadding;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// The part of the bitmap that is shown, with padding trimmed from every side; a
			// 100x100 bitmap with padding 5 shows the region 5..95.
			srcRect = new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRoundRect(bounds, radius, radius, paint);
			
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because the rounded corners leave transparent pixels.
			return PixelFormat.TRANSLUCENT;
		}
		
		@Override
		public void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Uses only the width and height of the new bounds, so the area sits at (inset, inset)
			// whatever bounds.left and top are.
			this.bounds.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
			Matrix matrix = new Matrix();
			// FILL scales x and y independently, so the trimmed bitmap region exactly covers
			// this.bounds even when aspect ratios differ; CLAMP repeats edge pixels for anything
			// drawn outside it.
			matrix.setRectToRect(srcRect, this.bounds, Matrix.ScaleToFit.FILL);
			this.shader.setLocalMatrix(matrix);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
			
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
	
	/**
	 * Same shader and bounds handling as RoundBitmapDrawable, but with a separate radius for each
	 * corner, drawn through a Path.
	 */
	public static class CornerBitmapDrawable extends Drawable{
		public final Paint paint;
		public final BitmapShader shader;
		public final RectF bounds = new RectF();
		public int inset;
		/**
		 * Computed once from the inset given at construction; a later change to inset moves
		 * this.bounds on the next bounds change but does not move this source rect.
		 */
		public final RectF innerRect;
		
		public int topLeft, topRight, bottomRight, bottomLeft;
		
		/**
		 * cornerRadii must hold at least four entries, read in the order top-left, top-right,
		 * bottom-right, bottom-left.
		 */
		public CornerBitmapDrawable(Bitmap bitmap, int[] cornerRadii, int drawablePadding) {
			this.topLeft = cornerRadii[0];
			this.topRight = cornerRadii[1];
			this.bottomRight = cornerRadii[2];
			this.bottomLeft = cornerRadii[3];
			this.inset = drawablePadding;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			innerRect = new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);


		}
		public CornerBitmapDrawable(Bitmap bitmap, int topLeft, int topRight, int bottomRight, int bottomLeft, int drawablePadding) {
			this.topLeft = topLeft;
			this.topRight = topRight;
			this.bottomRight = bottomRight;
			this.bottomLeft = bottomLeft;
			this.inset = drawablePadding;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			innerRect = new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);


		}

		@Override
		public void draw(Canvas canvas) {
			// The path is rebuilt on every draw, so changes to the public corner fields show on
			// the next draw. addRoundRect takes x/y radius pairs clockwise from top-left, which is
			// why each value is stored twice.
			float[] radii = new float[8];
			radii[0] = topLeft;
			radii[1] = topLeft;
			radii[2] = topRight;
			radii[3] = topRight;
			radii[4] = bottomRight;
			radii[5] = bottomRight;
			radii[6] = bottomLeft;
			radii[7] = bottomLeft;
			Path path = new Path();
			path.addRoundRect(bounds, radii, Path.Direction.CW);
			canvas.drawPath(path, paint);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
		
		@Override
		public void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Same placement and shader mapping as in RoundBitmapDrawable.onBoundsChange.
			this.bounds.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
			Matrix matrix = new Matrix();
			matrix.setRectToRect(innerRect, this.bounds, Matrix.ScaleToFit.FILL);
			this.shader.setLocalMatrix(matrix);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
			
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
