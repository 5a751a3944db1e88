/*
 * Reads the legacy AE target frame-rate range from a camera's quirks once, at construction. It
 * later writes that range into a Camera2 config builder as CONTROL_AE_TARGET_FPS_RANGE.
 */
package app.camera;

import androidx.camera.camera2.impl.Camera2ImplConfig;
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.core.impl.Quirks;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;

public class FpsRangeOption {

    private final Range<Integer> fpsRange;

    public FpsRangeOption(Quirks cameraInfo) {
        final AeFpsRangeLegacyQuirk fpsRangeQuirk = cameraInfo.get(AeFpsRangeLegacyQuirk.class);

        if (fpsRangeQuirk == null) {
            fpsRange = null;
            return;
        }

        fpsRange = fpsRangeQuirk.getTargetAeFpsRange();
    }

    public void applyTo(Camera2ImplConfig.Builder builder) {
        // With no quirk, or a quirk that returns no range, the builder is left untouched.
        if (fpsRange != null) {
            builder.setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
    }
}
