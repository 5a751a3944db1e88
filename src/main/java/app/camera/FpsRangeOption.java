package app.camera;

import core.Quirks;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;

public class FpsRangeOption {

    private final Range<Integer> fpsRange;

    public FpsRangeOption(Quirks cameraInfo) {
        final quirks.FpsRangeQuirk fpsRangeQuirk = cameraInfo.get(quirks.FpsRangeQuirk.class);

        // Without the quirk the range stays null, and applyTo then leaves the builder untouched.
        if (fpsRangeQuirk == null) {
            fpsRange = null;
            return;
        }

        fpsRange = fpsRangeQuirk.getRange();
    }

    public void applyTo(options.RequestOptions.Builder builder) {
        if (fpsRange != null) {
            builder.setOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
    }
}
