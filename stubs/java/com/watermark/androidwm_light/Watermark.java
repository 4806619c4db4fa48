// Stand-in for androidwm-light's Watermark: draws the watermark image onto a mutable copy of the
// background, its top-left corner at (positionX * width, positionY * height), scaled to
// size * background width, with the image's alpha (50 of 255).
package com.watermark.androidwm_light;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.watermark.androidwm_light.bean.WatermarkImage;

public class Watermark {

    private final Bitmap outputImage;

    Watermark(Bitmap background, WatermarkImage watermarkImage) {
        outputImage = background.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap mark = watermarkImage == null ? null : watermarkImage.getImage();
        if (mark != null && mark.getWidth() > 0) {
            float width = (float) (watermarkImage.getSize() * outputImage.getWidth());
            float height = width * mark.getHeight() / mark.getWidth();
            float left = (float) (watermarkImage.getPositionX() * outputImage.getWidth());
            float top = (float) (watermarkImage.getPositionY() * outputImage.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(watermarkImage.getAlpha());
            new Canvas(outputImage).drawBitmap(mark, null, new RectF(left, top, left + width, top + height), paint);
        }
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }
}
