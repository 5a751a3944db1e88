/*
 * Executor wrapper whose cancel() is one-way: after it, new commands are dropped and commands
 * already queued on the delegate are skipped.
 */
package app.vision;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CancellableExecutor implements Executor {

    private final Executor delegate;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    public CancellableExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    public final void cancel() {
        cancelled.set(true);
    }

    @Override
    public final void execute(Runnable command) {
        if (cancelled.get()) {
            return;
        }

        delegate.execute(() -> {
            // This is checked again on the delegate's thread because cancel() may have run while
            // the command waited; a command already running is not stopped.
            if (cancelled.get()) {
                return;
            }
            command.run();
        });
    }
}
