package ui.font;

import android.graphics.Typeface;

/**
 * 扩展点，用于加载自定义的字体
 */
public class FontResolver {

  /**
   * 根据配置过来的字体路径，加载特定字体
   *
   * @param path 加载字体的路径
   * @return Typeface
   */
  public Typeface loadTypeface(String path) {
    // The base returns null; subclasses override this to supply a typeface.
    return null;
  }

  /**
   * 根据需要使用的字体，读取路径
   *
   * @param fontFamily 字体名
   * @return 字体路径
   */
  public String getFontName(String fontFamily) {
    // The base returns null; subclasses override this.
    return null;
  }

}
