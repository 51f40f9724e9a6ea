/*
 * Checks the team's QR codes by their pixels. The code drawn in the app and the one produced by
 * the server both decode to the same join data for team 11, and scanning a photo of that code
 * moves doctor 2 into the team. Decoding renders the ImageView's drawable into a bitmap and reads
 * it with ZXing, which needs Robolectric's native graphics to have real pixels.
 */
package com.zalrotra.merit.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalrotra.merit.R;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.HospitalqrActivity;
import com.zalrotra.merit.view.ScanActivity;
import com.zalrotra.merit.view.ZXingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 to 23: the team's QR codes, shown and scanned (real pixels, so native graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupQrTest extends GroupTestBase {
    /**
     * The join data as JSON: the inviting account 1 and its team 11.
     */
    private static final String TEAM_11 = "{\"fromAccountId\":1,\"fromHospitalId\":11}";

    /**
     * Renders the drawable at its intrinsic size onto an ARGB bitmap, copies the pixels row by row
     * with the width as stride, and lets ZXing binarize and decode them; decode throws when no
     * code is found.
     */
    private static String decode(Drawable d) throws Exception {
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    private static Drawable shown(Activity a) {
        return ((ImageView) a.findViewById(R.id.iv_qr_code)).getDrawable();
    }

    // 21
    @Test
    public void teamQrCodeHoldsTheJoinData() throws Exception {
        profile("13800000001");
        ZXingActivity qr = open(ZXingActivity.class);
        assertEquals("张医生心血管诊室", text(qr, R.id.tv_hospitalName));
        assertEquals(TEAM_11, decode(shown(qr)));
    }

    // 22
    @Test
    public void hospitalQrCodeIsMadeByTheServer() throws Exception {
        profile("13800000001");
        HospitalqrActivity qr = open(HospitalqrActivity.class);
        idleUntil(() -> shown(qr) != null);
        // The server keeps the generated image in its images under a name built from team 11,
        // hospitalqr11.png.
        assertTrue(state().images.containsKey("hospitalqr11.png"));
        assertEquals(TEAM_11, decode(shown(qr)));
    }

    private static File png(Bitmap b) throws Exception {
        File f = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 does not change the pixels written.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    // 23
    @Test
    public void doctorJoinsByScanningTheTeamCode() throws Exception {
        profile("13800000002");
        ScanActivity scan = open(ScanActivity.class);
        // Opening the scan screen starts the camera at once, and its request is kept to deliver
        // the photo back.
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // a picture without a code: a toast, and the screen waits for another
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An all-white image gives the decoder no code to find.
        blank.eraseColor(0xFFFFFFFF);
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(blank))));
        assertEquals("未识别到团队二维码，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        scan.findViewById(R.id.bt_scan).performClick();
        camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The code photo is made with the app's own generator at 400 pixels from the same data the
        // team screen encodes.
        File code = png(ZXingActivity.createQrCode(TEAM_11, 400));
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        idleUntil(scan::isFinishing);
        assertTrue(scan.isFinishing());
        // Joining through the scan sets doctor 2's team to 11.
        assertEquals(11, state().doctor(2).hospitalId);
        assertEquals("the profile is reloaded", "张医生心血管诊室", SPUtils.getString("hospitalName", ""));
    }
}
