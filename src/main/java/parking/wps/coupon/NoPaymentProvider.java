/*
 * Provider that getInstance picks for any unmatched payment type; it always reports itself
 * unavailable.
 */
package parking.wps.coupon;

import android.content.Context;

import br.com.ralratro.mobitsplaza.BaseActivity;

public class NoPaymentProvider extends PaymentProvider {
    protected NoPaymentProvider(BaseActivity activity) {
        super(activity);
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }
}
