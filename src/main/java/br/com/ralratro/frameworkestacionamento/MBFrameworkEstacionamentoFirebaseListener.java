package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;

/**
 * Host hook for the framework's screen views and events (the host forwards them to its analytics).
 */
public interface MBFrameworkEstacionamentoFirebaseListener {
    void exibiuTela(String tela);

    void realizouEvento(String evento, Bundle parametros);
}
