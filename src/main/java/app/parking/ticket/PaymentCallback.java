package app.parking.ticket;

/**
 * Analytics hook of the parking framework (the host's MBFrameworkEstacionamentoAnalyticsListener):
 * realizouEvento carries an event with its category, action, label and ticket data, exibiuTela a
 * screen view.
 */
public interface PaymentCallback {
    void realizouEvento(String category, String action, String label, boolean hasCard, String clientCode, String extraData1, String extraData2, String extraData3, String couponId);
    void exibiuTela(String screenName, boolean hasCard, String clientCode, String extraData1, String extraData2);
}
