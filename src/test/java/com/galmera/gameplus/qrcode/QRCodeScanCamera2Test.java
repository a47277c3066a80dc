/*
 * Checks one ordering case for the camera2 scanner: the screen pauses after the scanner asked for
 * the camera but before the open has completed. The QrScan shadows let the camera and its capture
 * session run under Robolectric. The scanner's private cameraDevice and captureSession fields are
 * read by reflection to see what state it ended in.
 */
package com.galmera.gameplus.qrcode;

import android.app.Activity;
import android.os.Looper;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.qrcode.scan.QRCodeScanActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The camera2 scanner alone: it opens its camera in the background, so a pause can come first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {QrScan.FramePlanes.class, QrScan.CurrentLooperSessions.class})
public class QRCodeScanCamera2Test {

    @Test
    public void pausedBeforeTheCameraOpens() {
        Activity scan = QrScan.startScan(StandIn.startGame(), QRCodeScanActivityNew.class, new QrScan.Exit());

        // the surface appears and the scanner asks for the camera; the screen pauses before the camera is open
        QrScan.surfaceAppears((QRCodeScanActivityNew) scan);
        // The pause comes before the main looper is idled, so the camera's open callback arrives
        // only after the scanner is already paused.
        QrScan.controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // A camera that opens while paused must not be kept.
        assertNull(ReflectionHelpers.getField(scan, "cameraDevice"));

        // back on the screen, the camera opens and previews again
        QrScan.controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume the scanner opens the camera again and gets as far as a capture session.
        assertNotNull(ReflectionHelpers.getField(scan, "captureSession"));
    }
}
