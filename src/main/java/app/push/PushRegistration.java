package app.push;

import android.content.Context;
import android.util.Log;

import java.util.List;

import api.request2.BaseHttpTask;
import api.request2.PushRegistrationRequest;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

/**
 * Registra o token de push (FCM) do aparelho no servidor (POST /aparelhos.json). O token fica
 * salvo no app só depois que o servidor aceita, e a próxima abertura do app o encontra salvo.
 */
public final class PushRegistration {

    private PushRegistration() {
    }

    /**
     * @param token     o token FCM; null não registra nada
     * @param favoritos os favoritos do cliente; a requisição não os envia
     * @param cookie    a sessão do cliente; a requisição usa o cookie da ClientSession
     */
    public static void register(final String token, List<?> favoritos, String cookie) {
        if (token == null) {
            return;
        }
        Context context = RalratroPlazaApplication.getAppContext();
        new PushRegistrationRequest(context, new BaseHttpTask.Listener() {
            @Override
            public void onRequestSucceeded(BaseHttpTask task) {
                RalratroPlazaApplication.saveGcmToken(token);
            }

            @Override
            public void onRequestFailed(BaseHttpTask task) {
                Log.e("notificacao", "registro do aparelho falhou", task.getError());
            }
        }, token).start();
    }
}
