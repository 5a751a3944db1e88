/*
 * Decides what to do after a request fails, using per-flow retry counters and the error code. It
 * reports back to its owner through a Callback that can show a message, show a toast or resend a
 * request. handleRecoverPasswordError allows one retry on code 10034. handleConsultaError allows
 * two deferred retries on code 10031 and treats other StubRequest failures as final. Each handler
 * returns 3 or 4 while a retry is pending, 5 when it gives up, and -1 for codes it does not
 * handle. As a ConnectionListener, the handler sends errors to handleConsultaError. On a
 * StubRequest success it saves the returned Customer and asks the owner to resend lastResponse.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.StubRequest;
import app.util.RatingPrompt;

public class RetryHandler implements ConnectionListener{

    /**
     * Every showMessage call here passes an analytics event name, a category, the failure value
     * string as the third argument, and the text to show.
     */
    public interface Callback{
        public void showMessage(String event, String category, String title, String message);
        public void retryRequest(BaseRequestTask request);
        public void showToast(String mensagem);
    }

    private Callback listener;
    private Context context;

    /**
     * Counts code 10031 errors in handleConsultaError. It is reset to 0 when retries run out, on
     * any other StubRequest failure, and by resetCounters.
     */
    private int consultRetries = 0;
    /**
     * Counts code 10034 errors in handleRecoverPasswordError. Only one retry is allowed before it
     * resets.
     */
    private int recoverRetries = 0;
    /**
     * The response last passed to either error handler. conexaoRetornouComSucesso asks the
     * callback to resend it.
     */
    private BaseRequestTask lastResponse;
    private StubRequest activeRequest;
    /**
     * The extra saved on a retried 10031 error. conexaoRetornouComErro feeds it back into
     * handleConsultaError.
     */
    private String pendingItem;

    public RetryHandler(Context ctx, Callback cb){

        context = ctx;
        listener = cb;

    }

    /**
     * Removes one key from the private preferences file named by StringIds, leaving other keys in
     * place. apply writes asynchronously, so the call returns before the file is updated.
     */
    private void clearStoredCredentials(){

        SharedPreferences prefs = context.getSharedPreferences(context.getString(StringIds.preferencesFileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();

        ed.remove(context.getString(StringIds.storedCredentialsKey));
        ed.apply();

    }

    /**
     * Detaches activeRequest if it is set, then clears the reference. A second call does nothing.
     */
    public void cancelRequest(){
        if(activeRequest != null){
            activeRequest.detach();
            activeRequest = null;
        }
    }

    /**
     * Clears both counters but leaves lastResponse and pendingItem as they were.
     */
    public void resetCounters(){
        recoverRetries = 0;
        consultRetries = 0;
    }

    /**
     * Returns 4 when a retry has been requested, 5 when recovery has failed, and -1 for other
     * codes. For any other code the only change is to lastResponse.
     */
    public int handleRecoverPasswordError(BaseRequestTask response, String extra){

       lastResponse = response;

       int error;
       // Trace for code 10034: on the first call the counter is 0, so it becomes 1, the
       // credentials are cleared, the request is resent, and 4 is returned. On a second 10034
       // before any reset, the check 1 < 1 fails, so the counter returns to 0, messages are shown,
       // and 5 is returned.
       if(response.getError().getCode() == 10034){

           error = 4;

           // Stored credentials are removed on every 10034, both before the retry and when giving
           // up.
           clearStoredCredentials();

           if(recoverRetries < 1){
               recoverRetries++;
               listener.retryRequest(lastResponse);
           }
           else{
               RatingPrompt.recordError(context);
               recoverRetries = 0;

               listener.showMessage("recuperar_senha_concluido", context.getString(StringIds.analyticsRecoverPasswordCategory), context.getString(StringIds.analyticsFailureValue), context.getString(StringIds.recoverPasswordFailedMessage));
               listener.showToast(context.getString(StringIds.errorCodeToastMessage, 10501));

               error = 5;
           }

       }
       else if (response.getError().getCode() == 10502){
           error = 5;
           recoverRetries = 0;
           RatingPrompt.recordError(context);
           listener.showMessage("recuperar_senha_concluido", context.getString(StringIds.analyticsRecoverPasswordCategory), context.getString(StringIds.analyticsFailureValue), response.getError().getMessage() );

           listener.showToast(context.getString(StringIds.errorCodeToastMessage, 10502));
       }
        else{
            error = -1;
        }

       return error;

    }

    /**
     * Returns 3 when a 10031 retry is still allowed, 5 on a final failure, and -1 for other codes.
     * Unlike the recover flow, nothing is resent here; on a retry the extra is only stored in
     * pendingItem.
     */
    public int handleConsultaError(BaseRequestTask response, String extra){

        lastResponse = response;

        int error;

        // Trace for code 10031: the first two calls raise the counter to 1 and then 2 and return
        // 3. The third fails the check 2 < 2, resets the counter to 0, shows messages, and returns
        // 5.
        if(response.getError().getCode() == 10031){
            error = 3;

            if(consultRetries < 2){
                consultRetries++;
                pendingItem = extra;
            }
            else{
                error = 5;
                RatingPrompt.recordError(context);
                consultRetries = 0;
                listener.showMessage("consultar_item_concluido", context.getString(StringIds.analyticsConsultCategory), context.getString(StringIds.analyticsFailureValue), context.getString(StringIds.consultRetriesExhaustedMessage));
                listener.showToast(context.getString(StringIds.errorCodeToastMessage, 10503));
            }
        }
        else if (response instanceof StubRequest){
            error = 5;
            RatingPrompt.recordError(context);
            consultRetries = 0;

            // Code -409 shows the conflict message and opens the login screen instead of a toast.
            if (response.getError().getCode() == -409){
                listener.showMessage("consultar_item_concluido", context.getString(StringIds.analyticsConsultCategory), context.getString(StringIds.analyticsFailureValue), context.getString(StringIds.accountConflictMessage));

                // The login class is resolved through the API client the same way as the other
                // screens. The customer's stored code goes under the emailmobilicidade extra.
                Intent intent = new Intent(context, RalratroPlazaApplication.getApiClient().resolve(LoginActivity.class).getClass());
                intent.putExtra("emailmobilicidade", new Customer(context).getMobilicidadeCode());
                context.startActivity(intent);

            }
            else{
                // The error code is formatted into the message text, and a fixed code, 10504, goes
                // into the toast.
                listener.showMessage("consultar_item_concluido", context.getString(StringIds.analyticsConsultCategory), context.getString(StringIds.analyticsFailureValue), context.getString(StringIds.unexpectedErrorCodeMessage, response.getError().getCode()));
                listener.showToast(context.getString(StringIds.errorCodeToastMessage, 10504));
            }
        }
        else{
            error = -1;
        }

        return error;

    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {

        // Errors reaching this listener are always treated as consultation errors, using the extra
        // saved from an earlier 10031 retry.
        handleConsultaError(request, pendingItem);

    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {

        // Only StubRequest results are handled. The result is cast to Customer and saved before
        // the owner resends the earlier failed request.
        if (request instanceof StubRequest){
            Customer stubCustomer = (Customer) request.getResult();
            stubCustomer.save(context);

            listener.retryRequest(lastResponse);
        }

    }

}
