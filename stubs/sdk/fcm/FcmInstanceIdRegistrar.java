// Stand-in for the FCM host: Google Play services' instance-ID service and the FCM server, which on
// a device hand the app its FCM registration token. FirebaseMessaging.getToken() (the served
// library) asks a FirebaseInstanceIdInternal component for the token when one is registered; this
// registrar (named in the manifest's ComponentDiscoveryService meta-data) provides that component.
// There is no Play services app and no FCM server here: the token is made here, one per process,
// and kept until deleted.
package fcm;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FcmInstanceIdRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.<Component<?>>singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .factory(container -> new InstanceId()).build());
    }

    static class InstanceId implements FirebaseInstanceIdInternal {

        private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        private String token;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public synchronized String getToken() {
            if (token == null) {
                token = id + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
            }
            return token;
        }

        @Override
        public Task<String> getTokenTask() {
            return Tasks.forResult(getToken());
        }

        @Override
        public synchronized void deleteToken(String senderId, String scope) {
            token = null;
        }

        @Override
        public void addNewTokenListener(NewTokenListener listener) {
        }
    }
}
