// Stand-in for the FullLab proximity-marketing SDK's registration object (push.PushRegistration):
// which app, by name and UUID, a PushClient registers the device for at the FullLab host.
package push;

import java.util.UUID;

public class PushRegistration {

    private final String applicationName;
    private final UUID applicationId;
    private final String userId;
    private final String deviceToken;

    public PushRegistration(String applicationName, UUID applicationId, String userId, String deviceToken) {
        this.applicationName = applicationName;
        this.applicationId = applicationId;
        this.userId = userId;
        this.deviceToken = deviceToken;
    }

    public UUID getApplicationId() {
        return applicationId;
    }
}
