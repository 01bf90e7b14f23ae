package com.ralvino.utils;

import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

public class PicassoTransfUtils {

    /**
     * Picasso transformation that rounds the image corners by radius dp. A radius larger than
     * half the image (the callers' 100 for avatars) gives a round image.
     */
    public static Transformation getImageTransf(float radius) {
        // oval(false): the round look comes only from the large radius, which Android clamps to
        // half the side. A non-square image therefore gets rounded ends, not an ellipse.
        return new RoundedTransformationBuilder()
                .cornerRadiusDp(radius)
                .oval(false)
                .build();
    }
}
