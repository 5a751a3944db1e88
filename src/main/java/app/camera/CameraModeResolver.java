/*
 * Picks an integer mode for a camera from quirks in a fixed order. A device blocklist hit forces
 * 1; otherwise a device-wide override decides, then a per-camera hardware level quirk looked up by
 * id and characteristics, and 3 when none applies.
 */
package app.camera;

import core.CameraDescriptor;

import quirks.ModeBlocklistQuirk;
import quirks.ModeOverrideQuirk;

public class CameraModeResolver {

    public int resolveMode(CameraDescriptor cameraInfo, String cameraId, compat.CharacteristicsCompat characteristics) {
        final ModeBlocklistQuirk sparseHdrModeBlocklist = quirks.DeviceQuirks.get(ModeBlocklistQuirk.class);
        if (sparseHdrModeBlocklist != null && sparseHdrModeBlocklist.isBlocked(cameraInfo)) {
            return 1;
        }

        // A null lookup is treated as the quirk being absent on this device.
        final ModeOverrideQuirk settingsOverrideQuirk = quirks.DeviceQuirks.get(ModeOverrideQuirk.class);
        if (settingsOverrideQuirk != null) {
            return settingsOverrideQuirk.getMode();
        }

        final quirks.HardwareLevelQuirk supportedHardwareLevelQuirk =
                quirks.CameraQuirks.get(cameraId, characteristics).get(quirks.HardwareLevelQuirk.class);

        if (supportedHardwareLevelQuirk != null) {
            return supportedHardwareLevelQuirk.getMode();
        }
        return 3;
    }
}
