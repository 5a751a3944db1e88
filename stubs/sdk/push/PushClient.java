// Stand-in for the FullLab proximity-marketing SDK's sync client (push.PushClient). The real client
// connects to the FullLab host, registers the app (PushRegistration), scans for the mall's
// Bluetooth beacons and receives the offers tied to them. There is no FullLab host and no beacon
// here: the client connects and accepts every registration at once (callbacks on the main thread),
// and messages arrive only when a test hands them in with PushClient.deliver(...), which passes
// them to every client whose registration was confirmed.
package push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PushClient {

    public interface ConnectListener {
        void onConnected();
    }

    public interface PushListener {
        void onRegistered(PushRegistration registration);

        void onRegistrationFailed(PushRegistration registration, List<PushMessage> messages);
    }

    public interface MessageListener {
        void onMessages(PushRegistration registration, List<PushMessage> messages);
    }

    private static final List<PushClient> confirmedClients = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectListener connectListener;
    private PushListener pushListener;
    private MessageListener messageListener;
    private PushRegistration registration;

    public PushClient(Context context) {
        handler.post(() -> {
            if (connectListener != null) {
                connectListener.onConnected();
            }
        });
    }

    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    public void setPushListener(PushListener listener) {
        pushListener = listener;
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /** A registration without an application id fails; any other is accepted. */
    public void register(final PushRegistration registration) {
        handler.post(() -> {
            if (pushListener == null) {
                return;
            }
            if (registration == null || registration.getApplicationId() == null) {
                pushListener.onRegistrationFailed(registration, new ArrayList<PushMessage>());
            } else {
                pushListener.onRegistered(registration);
            }
        });
    }

    /** From now on messages for this registration reach the MessageListener. */
    public void confirm(PushRegistration registration) {
        this.registration = registration;
        synchronized (confirmedClients) {
            if (!confirmedClients.contains(this)) {
                confirmedClients.add(this);
            }
        }
    }

    public void cancel(PushRegistration registration) {
        this.registration = null;
        synchronized (confirmedClients) {
            confirmedClients.remove(this);
        }
    }

    /** Test hook: the FullLab host sends these messages (beacon offers) to the confirmed clients. */
    public static void deliver(final List<PushMessage> messages) {
        List<PushClient> clients;
        synchronized (confirmedClients) {
            clients = new ArrayList<>(confirmedClients);
        }
        for (final PushClient client : clients) {
            client.handler.post(() -> {
                if (client.messageListener != null && client.registration != null) {
                    client.messageListener.onMessages(client.registration, messages);
                }
            });
        }
    }
}
