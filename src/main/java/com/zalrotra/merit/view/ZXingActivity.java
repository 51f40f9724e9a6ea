/*
 * Draws the team QR code that ScanActivity reads. onCreate builds a Scan from the stored account
 * and hospital ids; each id is 0 when nothing is stored. It serializes the Scan to JSON and passes
 * the text to createQrCode, sized at two thirds of the screen width. createQrCode encodes the text
 * with ZXing and paints each module black or white into an ARGB bitmap. If encoding fails, the
 * message is logged and the image stays empty.
 */
package com.zalrotra.merit.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.model.Scan;
import com.zalrotra.merit.util.SPUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * 团队二维码: the admin's QR code that a doctor scans (ScanActivity) to join the team. It holds
 * model/Scan as JSON: the admin's account id and the hospital id.
 */
public class ZXingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        setHeadText("团队二维码");
        ImageView iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        TextView tv_hospitalName = (TextView) findViewById(R.id.tv_hospitalName);
        tv_hospitalName.setText(SPUtils.getString("hospitalName", ""));

        Scan scan = new Scan();
        scan.setFromAccountId(SPUtils.getInteger("accountid", 0));
        scan.setFromHospitalId(SPUtils.getInteger("hospitalId", 0));
        try {
            // Example: on a screen 1080 pixels wide, the requested size is 1080*2/3 = 720 pixels a
            // side.
            iv_qr_code.setImageBitmap(createQrCode(new Gson().toJson(scan), getScreenWidth() * 2 / 3));
        } catch (WriterException e) {
            Log.d("TAG", String.valueOf(e.getMessage()));
        }
    }

    /**
     * A black on white QR bitmap of size x size pixels holding text.
     */
    public static Bitmap createQrCode(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 keeps any non-ASCII characters in the JSON intact when ScanActivity decodes the
        // code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of one module keeps the code large within the requested size, while still
        // leaving a quiet zone around it.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        // The matrix size is read back instead of using size, because ZXing can return a larger
        // matrix when size is too small for the code.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row at index y*width+x, which is the layout setPixels
                // expects when its stride is width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
