/*
 * Sends a session and access code, plus an optional token, as a form-encoded POST, and on success
 * fills a ClientSession with the returned customer data and the first response cookie. The
 * overridden hooks of BaseHttpTask divide the work: getMethod, getPath and getBody shape the
 * request, checkStatus turns a 400 reply into an ErroConexaoException carrying the server's
 * messages, and parseResponse copies the "cliente" object onto the session. Checked exceptions
 * from JSON parsing and URL encoding are rethrown undeclared through sneakyThrow, so they reach
 * the caller with their original type.
 */
package api.request2;

import android.content.Context;

import app.analytics.DateUtils;
import model.ClientSession;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessCodeRequest extends BaseHttpTask {

    private final String session;
    private final String code;
    private final String token;

    /**
     * Looked up once in the constructor; parseResponse writes every field into this object and
     * returns it as the result.
     */
    ClientSession user;

    public AccessCodeRequest(Context context, Listener l, String session, String code, String token) {
        super(context, l);
        this.session = session;
        this.code = code;
        // A null token is stored as "" so getBody can test isEmpty() without a null check.
        this.token = token == null ? "" : token;
        user = ClientSession.getInstance(context);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/easy_promo/v2/clientes/codigo_de_acesso.json";
    }

    @Override
    protected String getBody() {
        // The token parameter is left out entirely when empty. Example: session "a b", code "1&2"
        // and no token give "sessao=a+b&codigo=1%262".
        if(this.token.isEmpty()){
            return String.format("sessao=%s&codigo=%s", encode(session), encode(code));
        } else
            return String.format("sessao=%s&codigo=%s&token=%s", encode(session), encode(code), encode(token));
    }

    @Override
    protected void checkStatus (int status, String response) {
        try {
            // on a bad request, report the server's error messages
            if (status == 400) {
                JSONObject json = new JSONObject(response);
                StringBuilder errorMessages = new StringBuilder();
                // A missing or null "errors" key leaves the message empty, but the exception is
                // still thrown.
                if (json.has("errors") && !json.isNull("errors")) {
                    JSONArray errors = json.getJSONArray("errors");
                    for (int index = 0; index < errors.length(); index++) {
                        if (!errors.isNull(index)) {
                            errorMessages.append(errors.getString(index));
                            // A newline follows each non-null entry except the one at the last
                            // index, so ["a","b"] joins to "a\nb".
                            if (index < errors.length() - 1) {
                                errorMessages.append('\n');
                            }
                        }
                    }
                }
                // Thrown with code -400, then caught below and rethrown unchanged. If the 400 body
                // is not JSON, the JSONException from the constructor propagates instead.
                throw new ErroConexaoException(-400, errorMessages.toString());
            } else {
                super.checkStatus(status, response);
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected Object parseResponse (String response) {
        try {
            // parse JSON representation
            JSONObject cliente = new JSONObject(response).getJSONObject("cliente");
            // cpf and email are required: getString throws if either is absent and the parse
            // fails. The remaining fields are copied only when isNull is false, which excludes
            // both a missing key and JSON null.
            user.setCpf(cliente.getString("cpf"));
            user.setEmail(cliente.getString("email"));
            if (!cliente.isNull("nome"))
                user.setName(cliente.getString("nome"));

            if (!cliente.isNull("data_nascimento"))
                user.setBirthDate( DateUtils.toDayMonthYear(cliente.getString("data_nascimento")));

            if (!cliente.isNull("sexo"))
                user.setGender(cliente.getString("sexo"));

            if (!cliente.isNull("rg"))
                user.setRg(cliente.getString("rg"));

            if (!cliente.isNull("ddd"))
                user.setDdd(cliente.getString("ddd"));

            if (!cliente.isNull("telefone"))
                user.setPhone(cliente.getString("telefone"));

            if (!cliente.isNull("tipo_logradouro"))
                user.setAddressType(cliente.getString("tipo_logradouro"));

            if (!cliente.isNull("logradouro"))
                user.setStreet(cliente.getString("logradouro"));

            if (!cliente.isNull("numero"))
                user.setNumber(cliente.getString("numero"));

            if (!cliente.isNull("complemento"))
                user.setComplement(cliente.getString("complemento"));

            if (!cliente.isNull("bairro"))
                user.setNeighborhood(cliente.getString("bairro"));

            if (!cliente.isNull("cidade"))
                user.setCity(cliente.getString("cidade"));

            if (!cliente.isNull("estado"))
                user.setState(cliente.getString("estado"));

            if (!cliente.isNull("cep"))
                user.setZipCode(cliente.getString("cep"));

            //get cookie and save it
            List<String> cookies = getCookies();
            if(cookies != null){
                // Only the first cookie is kept; getCookies must return null or a non-empty list,
                // since get(0) on an empty list throws.
                user.setCookie(cookies.get(0));
            }

            return user;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public ClientSession getResult () {
        // parseResponse only ever returns a ClientSession, which is what this cast expects.
        return (ClientSession) super.getResult();
    }

    // form-encodes a single field value
    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts throwing a
        // checked exception here; the cast is erased at runtime and the original exception
        // propagates unwrapped. The RuntimeException return type lets callers write "throw
        // sneakyThrow(e)" so the branch visibly ends.
        throw (T) thrown;
    }
}
