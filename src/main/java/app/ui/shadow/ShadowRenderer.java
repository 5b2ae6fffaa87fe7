/*
 * Holds the paints and colour stops used to draw soft shadows from one base colour. updateColors
 * derives three shades of that colour at alpha 68, 20 and 0 and gives the strongest to
 * shadowPaint. The constructor starts from black. The static colour and level arrays are shared by
 * every instance and sized for three- or four-stop gradients.
 */
package app.ui.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
   public final Path tempPath;
   public final Paint shadowPaint;
   public final Paint transparentCornerPaint;
   public final Paint transparentEdgePaint;
   public final Paint edgeShadowPaint;
   public int shadowStartColor;
   public int shadowMiddleColor;
   public int shadowEndColor;
   public static final int[] threeColors = new int[3];
   public static final float[] threeLevels = new float[]{0.0F, 0.5F, 1.0F};
   public static final int[] fourColors = new int[4];
   public static final float[] fourLevels = new float[]{0.0F, 0.0F, 0.5F, 1.0F};

   public ShadowRenderer() {
      tempPath = new Path();
      shadowPaint = new Paint();
      transparentCornerPaint = new Paint();
      updateColors(Color.BLACK);
      transparentCornerPaint.setColor(Color.TRANSPARENT);
      transparentEdgePaint = new Paint(Paint.DITHER_FLAG);
      transparentEdgePaint.setStyle(Paint.Style.FILL);
      // Copies transparentEdgePaint, so this paint also has dithering and fill style.
      edgeShadowPaint = new Paint(transparentEdgePaint);
   }

   public final void updateColors(int color) {
      shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
      shadowMiddleColor = ColorUtils.setAlphaComponent(color, 20);
      shadowEndColor = ColorUtils.setAlphaComponent(color, 0);
      shadowPaint.setColor(shadowStartColor);
   }
}
