/*
 * Plain holder for display width, height, density and density dpi, with a toString that prints all
 * four.
 */
package j.x.c.f.info;

public class ScreenDefaultProperty {

	public int displayWidth;
	public int displayHeight;
	public float displayDensity;
	public int displayDensityDpi;

	@Override
	public String toString() {
		return "ScreenDefaultProperty [DisPlaywidth=" + displayWidth
				+ ", DisPlayheight=" + displayHeight + ", DisPlaydensity="
				+ displayDensity + ", DisPlaydensityDpi=" + displayDensityDpi
				+ "]";

	}
}
