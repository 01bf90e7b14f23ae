/*
 * Renders the invite code passed in as a black-and-white QR bitmap when the views are ready. init
 * skips an empty code, sizes the image from the screen width, and shows a toast if encoding fails.
 * createQRCode encodes the text with ZXing and copies the module matrix pixel by pixel into a
 * Bitmap.
 */
package com.ralvino.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvino.R;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.utils.DeviceUtils;

import java.util.EnumMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 当面邀请
 * Shows code (the user's invite link) as a QR code for a friend to scan.
 */
@EFragment(R.layout.fragment_qr_code)
public class QRCodeFragment extends BaseFragment {

    @FragmentArg
    String code;

    @ViewById(R.id.qr_code)
    ImageView mImageViewQRCode;

    @AfterViews
    void init() {
        // With no code there is nothing to encode, so the image view keeps whatever the layout
        // gives it.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // A square three fifths of the screen width.
        int size = DeviceUtils.getScreenWidth(getActivity()) * 3 / 5;
        // WriterException comes from the ZXing encoder, for instance when the content is too long
        // for a QR code.
        try {
            mImageViewQRCode.setImageBitmap(createQRCode(code, size));
        } catch (WriterException e) {
            e.printStackTrace();
            showToast("二维码生成失败");
        }
    }

    private Bitmap createQRCode(String content, int size) throws WriterException {
        // UTF-8 lets non-ASCII text be encoded; a margin of 1 leaves a one-module quiet zone
        // around the code.
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // ZXing scales the code into the requested square; it can return a larger matrix when size
        // is smaller than the code needs, so the loop below reads the matrix's own dimensions.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major layout: at width 300, pixel (x=2, y=1) sits at index 302.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A set module is drawn black, and every other pixel is white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 matches the packed ARGB ints in the colour array.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
