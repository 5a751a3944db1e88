package br.com.ralratro.mobitsplaza;

import static org.robolectric.util.reflector.Reflector.reflector;

import io.card.payment.CardIOActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Whether card.io can scan cards on the test's device. Robolectric's device has no camera and no card.io
 * native library, and the real check says so, unless a test gives the device that ability with
 * {@link #setCanReadCard}. Named in robolectric.properties.
 */
@Implements(CardIOActivity.class)
public class ShadowCardIOActivity extends ShadowActivity {

    private static Boolean canRead;

    /** What the device answers, or null for the real check. */
    static void setCanReadCard(Boolean canReadCard) {
        canRead = canReadCard;
    }

    @Implementation
    protected static boolean canReadCardWithCamera() {
        return canRead != null ? canRead : reflector(Real.class).canReadCardWithCamera();
    }

    @Resetter
    public static void reset() {
        canRead = null;
    }

    @ForType(CardIOActivity.class)
    interface Real {
        @Static
        @Direct
        boolean canReadCardWithCamera();
    }
}
