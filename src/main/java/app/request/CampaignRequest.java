/*
 * Builds a form-encoded POST to the campaign API's "/campaigns/get" that reports the four
 * identifiers (uuid, major, minor, proximity) together with the device id and, when available, the
 * customer's identity. The constructor captures those identifiers and a Context, and getEntity
 * assembles the fields at send time. getUrl joins the base URL from a string resource with
 * getPath, and parseResponse hands back the raw JSONObject. Checked exceptions from JSON parsing
 * or entity encoding are thrown on unchecked through rethrow.
 */
package app.request;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.StringIds;
import app.fulllab.FullLabUtil;
import app.model.Customer;
import app.util.DateFormatter;
import app.util.IntentHelper;
import app.util.ShoppingSession;

public class CampaignRequest extends BaseRequestTask {
    /**
     * Context supplies the device id, customer data, feature and session checks, and the URL
     * string resource; all of these are read when getEntity or getUrl runs, not at construction.
     */
    private Context context;
    private String uuid,major,minor,proximity;
    private static String LOG_TAG = "ConexaoCampanhaFullLab";

    public CampaignRequest(ConnectionListener apiClient, Context context,String uuid,String major,String minor,String proximity) {
        super(apiClient);
        this.context = context;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.proximity = proximity;
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            // Returns a plain JSONObject rather than a model; a malformed body surfaces as
            // JSONException via rethrow.
            Object resposta = new JSONObject(response);
            return resposta;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @Override
    protected HttpEntity getEntity() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("device_id", IntentHelper.getDeviceId(context)));
            params.add(new BasicNameValuePair("uuid", uuid));
            params.add(new BasicNameValuePair("major", major));
            params.add(new BasicNameValuePair("minor", minor));
            params.add(new BasicNameValuePair("proximity", proximity));
            // Customer fields are sent only when both the FullLab flag and a logged-in session
            // hold. Otherwise the else branch posts placeholder values, so the form carries
            // userid, name, cpf and birthday in every case.
            if(FullLabUtil.isEnabled(context) && ShoppingSession.isLoggedIn(context)) {
                Customer customer = new Customer(context);
                // With no email, userid falls back to "1" and name and cpf go empty, but gender
                // and birthday are still read from the customer below.
                if (customer.getEmail() != null && !customer.getEmail().isEmpty()) {
                    params.add(new BasicNameValuePair("userid", customer.getEmail()));
                    params.add(new BasicNameValuePair("name", customer.getName()));
                    params.add(new BasicNameValuePair("cpf", customer.getCpf()));
                } else {
                    params.add(new BasicNameValuePair("userid", "1"));
                    params.add(new BasicNameValuePair("name", ""));
                    params.add(new BasicNameValuePair("cpf", ""));
                }

                // Only these three labels map to a gender value; any other label, including null,
                // leaves the gender key out entirely in this branch.
                if ("Masculino".equals(customer.getGender())) {
                    params.add(new BasicNameValuePair("gender", "male"));
                } else if ("Feminino".equals(customer.getGender())) {
                    params.add(new BasicNameValuePair("gender", "female"));
                } else if ("Prefiro não informar".equals(customer.getGender())) {
                    params.add(new BasicNameValuePair("gender", "rather_not_answer"));
                }

                // A birth date that DateFormatter cannot format sends an empty birthday and logs
                // the error instead of failing the whole request.
                try {
                    params.add(new BasicNameValuePair("birthday", DateFormatter.format(customer.getBirthDate())));
                } catch (Exception e) {
                    params.add(new BasicNameValuePair("birthday", ""));
                    Log.e(LOG_TAG, "Erro ao converter data.", e);
                }
            }else{
                params.add(new BasicNameValuePair("userid", "1"));
                params.add(new BasicNameValuePair("name", ""));
                params.add(new BasicNameValuePair("cpf", ""));
                params.add(new BasicNameValuePair("gender", ""));
                params.add(new BasicNameValuePair("birthday", ""));
            }

            // The form body is encoded with the charset reported by getCharset().
            return new UrlEncodedFormEntity(params, getCharset());
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    protected String getUrl() {
        return context.getString(StringIds.CAMPAIGN_API_URL) + getPath();
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/campaigns/get";
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
