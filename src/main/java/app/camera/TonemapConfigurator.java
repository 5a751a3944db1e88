/*
 * Requests high-quality tonemapping on a session's capture requests only when the device-wide
 * preview HDRnet quirk is present. Otherwise the session config is left as it was.
 */
package app.camera;

import androidx.camera.camera2.impl.Camera2ImplConfig;
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.PreviewPixelHDRnetQuirk;
import androidx.camera.core.impl.SessionConfig;

import android.hardware.camera2.CaptureRequest;

public class TonemapConfigurator {

    public static void applyTonemap(SessionConfig.Builder useCaseConfig) {
        final PreviewPixelHDRnetQuirk tonemapQuirk = DeviceQuirks.get(PreviewPixelHDRnetQuirk.class);

        if (tonemapQuirk == null) {
            return;
        }

        // A fresh builder is used, so this single capture request option is all that gets added to
        // the session.
        final Camera2ImplConfig.Builder requestOptionsBuilder = new Camera2ImplConfig.Builder();
        requestOptionsBuilder.setCaptureRequestOption(CaptureRequest.TONEMAP_MODE, CaptureRequest.TONEMAP_MODE_HIGH_QUALITY);
        useCaseConfig.addImplementationOptions(requestOptionsBuilder.build());
    }
}
