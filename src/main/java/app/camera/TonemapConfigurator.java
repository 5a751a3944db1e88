package app.camera;

import core.SessionConfig;

import android.hardware.camera2.CaptureRequest;

import quirks.TonemapQuirk;

public class TonemapConfigurator {

    public static void applyTonemap(SessionConfig.Builder useCaseConfig) {
        final TonemapQuirk tonemapQuirk = quirks.DeviceQuirks.get(TonemapQuirk.class);

        // Only devices reporting this quirk get a high-quality tonemap request; for others the
        // config is unchanged.
        if (tonemapQuirk == null) {
            return;
        }

        final options.RequestOptions.Builder requestOptionsBuilder = new options.RequestOptions.Builder();
        requestOptionsBuilder.setOption(CaptureRequest.TONEMAP_MODE, CaptureRequest.TONEMAP_MODE_HIGH_QUALITY);
        useCaseConfig.addOptions(requestOptionsBuilder.build());
    }
}
