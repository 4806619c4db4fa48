// Stand-in for androidwm-light's WatermarkImage: a drawable resource with its place (relative to
// the background's width and height) and its size (a fraction of the background's width).
// A resource that is not a bitmap is rendered at its intrinsic size.
package com.watermark.androidwm_light.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class WatermarkImage {

    private final Bitmap image;
    private double positionX;
    private double positionY;
    private double size = 0.2;
    private static final int ALPHA = 50;

    public WatermarkImage(Context context, int drawableRes) {
        Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (decoded == null) {
            // Not a bitmap resource (a vector or other XML drawable): render it at its own size.
            Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
            decoded = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, decoded.getWidth(), decoded.getHeight());
            drawable.draw(new Canvas(decoded));
        }
        image = decoded;
    }

    public WatermarkImage setPositionX(double positionX) {
        this.positionX = positionX;
        return this;
    }

    public WatermarkImage setPositionY(double positionY) {
        this.positionY = positionY;
        return this;
    }

    public WatermarkImage setSize(double size) {
        this.size = size;
        return this;
    }

    public Bitmap getImage() {
        return image;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public double getSize() {
        return size;
    }

    public int getAlpha() {
        return ALPHA;
    }
}
