package br.com.ralratro.frameworkestacionamento;

/**
 * Result of a start call of MBFrameworkEstacionamento. onError receives the reason the framework
 * could not be started.
 */
public interface Callback {
    void onSuccess();

    void onError(Exception e);
}
