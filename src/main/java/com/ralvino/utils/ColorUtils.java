/*
 * Builds a color-matrix filter whose RGB rows use only the constant offset column, so every pixel
 * takes the given color while the fourth row keeps its own alpha.
 */
package com.ralvino.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils
{
    public static ColorFilter getColorFilter(int color)
    {
        int red = (color & 0xFF0000) / 0xFFFF;
        int green = (color & 0xFF00) / 0xFF;
        int blue = color & 0xFF;
        float[] matrix = {0, 0, 0, 0, red
                        , 0, 0, 0, 0, green
                        , 0, 0, 0, 0, blue
                        , 0, 0, 0, 1, 0};
        return new ColorMatrixColorFilter(matrix);
    }
}
