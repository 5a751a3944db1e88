/*
 * Callback for clicks on spans: the listener receives the view and one of seven marker subclasses
 * of SpanAction, and the subclass type alone tells the actions apart.
 */
package accessibility;

import android.os.Bundle;
import android.view.View;

public interface SpanClickListener {
    abstract class SpanAction {
        /**
         * Package-private, so only code in this package reads it; it stays null until setExtras is
         * called.
         */
        Bundle extras;

        public void setExtras(Bundle bundle) {
            extras = bundle;
        }
    }

    final class FirstSpanAction extends SpanAction {
    }

    final class SecondSpanAction extends SpanAction {
    }

    final class ThirdSpanAction extends SpanAction {
    }

    final class FourthSpanAction extends SpanAction {
    }

    final class FifthSpanAction extends SpanAction {
    }

    final class SixthSpanAction extends SpanAction {
    }

    final class SeventhSpanAction extends SpanAction {
    }

    boolean onSpanClick(View view, SpanAction spanAction);
}
