package app.common;

/**
 * Implemented by the host app; the promotion screens call it when the user's session ends.
 */
public interface InstructionProvider {

    void onLogout();
}
