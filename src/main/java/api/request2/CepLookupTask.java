/*
 * Looks up an address by postal code with a GET to /cep/<code>, sending the session cookie and a
 * fixed totem header. The JSON reply becomes a map of up to five address fields, which is the
 * task's result.
 */
package api.request2;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import model.ClientSession;

public class CepLookupTask extends BaseHttpTask {

    private String cep;

    private Context context;

    public CepLookupTask(Context context, Listener listener, String cep) {
        super(context, listener);
        this.cep = cep;

        this.context = context;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getPath() {
        // The code is appended unencoded; a null code gives "/cep/null".
        return "/cep/" + cep;
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        // The cookie is read from ClientSession when performRequest asks for headers, on the
        // background thread.
        return new Map.Entry[]{
                new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie()),
                new AbstractMap.SimpleEntry<String, String>("MP_EASYPROMO_TOTEM", "1")
        };
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            Log.i(getClass().getSimpleName(), response);

            JSONObject jsonObject = new JSONObject(response);

            HashMap<String, String> preCadastro = new HashMap<String, String>();

            // Keys that are absent or JSON null are left out of the map, so callers must test
            // containsKey. An empty object yields an empty map.
            if (!jsonObject.isNull("tipo_logradouro"))
                preCadastro.put("tipo_logradouro", jsonObject.getString("tipo_logradouro"));

            if (!jsonObject.isNull("logradouro"))
                preCadastro.put("logradouro", jsonObject.getString("logradouro"));

            if (!jsonObject.isNull("bairro"))
                preCadastro.put("bairro", jsonObject.getString("bairro"));

            if (!jsonObject.isNull("cidade"))
                preCadastro.put("cidade", jsonObject.getString("cidade"));

            if (!jsonObject.isNull("estado"))
                preCadastro.put("estado", jsonObject.getString("estado"));

            return preCadastro;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
