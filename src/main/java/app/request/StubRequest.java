package app.request;

/**
 * getMethod and getPath throw AbstractMethodError, so subclasses must override both. The base
 * receives a null ConnectionListener.
 */
public class StubRequest extends HeaderRequest {
    @Override
    protected String getMethod() {
        throw new AbstractMethodError();
    }

    @Override
    protected String getPath() {
        throw new AbstractMethodError();
    }

    protected StubRequest() {
        super(null);
    }
}
