// Stand-in for androidwm-light's WatermarkBuilder: holds a background bitmap and a watermark
// image, and makes the Watermark that draws one onto the other.
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;

import com.watermark.androidwm_light.bean.WatermarkImage;

public class WatermarkBuilder {

    private final Bitmap background;
    private WatermarkImage watermarkImage;

    private WatermarkBuilder(Bitmap background) {
        this.background = background;
    }

    public static WatermarkBuilder create(Context context, Bitmap background) {
        return new WatermarkBuilder(background);
    }

    public WatermarkBuilder loadWatermarkImage(WatermarkImage watermarkImage) {
        this.watermarkImage = watermarkImage;
        return this;
    }

    public Watermark getWatermark() {
        return new Watermark(background, watermarkImage);
    }
}
