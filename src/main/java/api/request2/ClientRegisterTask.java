/*
 * Registers a client by POSTing form-encoded fields along with the session cookie. On success the
 * returned "cliente" object is copied into the ClientSession singleton, and the first Set-Cookie
 * value of the response becomes the session cookie; that session is the task's result. On 422 the
 * server's per-field validation messages are joined into one multi-line text carried by the -422
 * error. A 403 is reported as -500. The fullData flag chooses between a six-field body and a
 * sixteen-field body that adds phone and address.
 */
package api.request2;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.DateUtils;
import app.analytics.StringUtils;
import model.ClientSession;

public class ClientRegisterTask extends BaseHttpTask {

    private Context context;
    private String name, email, birthDate, gender, token, cpf;
    /**
     * Read only by the sixteen-field body; the constructor does not set these or the address
     * fields.
     */
    private String ddd, phone;
    private String addressType, street, number, complement, neighborhood, city, state, zipCode;

    /**
     * The constructor sets this to false, which selects the six-field body in getBody.
     */
    private boolean fullData;

    public ClientRegisterTask(
            Context context,
            Listener listener,
            String cpf, String name, String email, String gender, String birthDate, String token) {
        super(context, listener);

        this.context = context;
        this.cpf = cpf;
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.birthDate = birthDate;
        this.token = token;

        this.fullData = false;
    }


    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/easy_promo/clientes.json";
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        // Reads the current session cookie each time headers are requested.
        return new Map.Entry[]{new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie())};
    }

    @Override
    protected String getBody() {
        try {
            // Every value is URL-encoded. A null value is written as the text "null", and a null
            // email makes the request fail.
            String output = fullData ? String.format("token=%s&cpf=%s&nome=%s&email=%s&sexo=%s&data_nascimento=%s&ddd=%s&telefone=%s&tipo_logradouro=%s&logradouro=%s&numero=%s&complemento=%s&bairro=%s&cidade=%s&estado=%s&cep=%s",
                    enc(token), enc(cpf), enc(name), URLEncoder.encode(email, "UTF-8"), enc(gender), enc(birthDate), enc(ddd), enc(phone), enc(addressType), enc(street), enc(number), enc(complement), enc(neighborhood), enc(city), enc(state), enc(zipCode))
                    : String.format("token=%s&cpf=%s&nome=%s&email=%s&sexo=%s&data_nascimento=%s",
                    enc(token), enc(cpf), enc(name), URLEncoder.encode(email, "UTF-8"), enc(gender), enc(birthDate));

            return output;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * A 403 is reported with code -500, and a 422 with code -422 plus the text from formatClient.
     * Every other status goes to the base mapping, so 401, 404 and 500 keep their codes.
     */
    @Override
    protected void checkStatus(int status, String response) {
        try {
            if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new ErroConexaoException(-500);
            } else if (status == 422) {
                throw new ErroConexaoException(-422, formatClient(response));
            } else {
                super.checkStatus(status, response);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Fields are emitted in this fixed order, not in response order. For
     * {"email":["invalid"],"cpf":["taken","short"]}, the cpf part is two lines, "<label>: taken"
     * and "<label>: short", ending in a newline, followed by the email line, and the last newline
     * is trimmed. A JSONException, including one for a field that is not an array, keeps the text
     * built so far.
     */
    private String formatClient(String dados) {
        StringBuilder builder = new StringBuilder("");

        // A null body, which happens when no error stream was read, gives an empty message instead
        // of a parse error.
        if (dados == null) return "";

        try {
            JSONObject jsonObject = new JSONObject(dados);

            builder.append(formatField("cpf", jsonObject));
            builder.append(formatField("nome", jsonObject));
            builder.append(formatField("email", jsonObject));
            builder.append(formatField("data_nascimento", jsonObject));
            builder.append(formatField("sexo", jsonObject));
            builder.append(formatField("ddd", jsonObject));
            builder.append(formatField("telefone", jsonObject));
            builder.append(formatField("tipo_logradouro", jsonObject));
            builder.append(formatField("logradouro", jsonObject));
            builder.append(formatField("numero", jsonObject));
            builder.append(formatField("complemento", jsonObject));
            builder.append(formatField("bairro", jsonObject));
            builder.append(formatField("cidade", jsonObject));
            builder.append(formatField("estado", jsonObject));
            builder.append(formatField("cep", jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Removes the newline that formatField puts after the last field.
        if (builder.length() > 0) builder.setLength(builder.length() - 1);

        return builder.toString();
    }

    /**
     * Returns one line per message in the field's array, labelled with StringUtils.toCamelCase
     * applied to the key with "cpf" as its extra argument, followed by a trailing newline. An
     * absent, null or empty field returns "".
     */
    private String formatField(String name, JSONObject jsonObject) {
        StringBuilder builder = new StringBuilder("");

        try {
            if (!jsonObject.isNull(name)) {
                JSONArray jsonArray = jsonObject.getJSONArray(name);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // The newline separates messages of the same field; a trailing one separates fields.
                    if (!builder.toString().isEmpty()) builder.append("\n");

                    builder.append(StringUtils.toCamelCase(name, "cpf"))
                            .append(": ")
                            .append(jsonArray.getString(i));
                }
            }

            return builder.length() > 0 ? builder.append("\n").toString() : "";
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * nome, cpf, data_nascimento, email and sexo are required, and a missing one throws
     * JSONException, reported as -1001. Optional fields are set only when present and non-null, so
     * older session values survive otherwise.
     */
    @Override
    protected Object parseResponse(String response) {
        try {
            ClientSession clientSession = ClientSession.getInstance(context);

            JSONObject resp = new JSONObject(response);
            JSONObject cli = resp.getJSONObject("cliente");

            clientSession.setName(cli.getString("nome"));
            clientSession.setCpf(cli.getString("cpf"));
            // Stored after conversion by DateUtils.toDayMonthYear.
            clientSession.setBirthDate(DateUtils.toDayMonthYear(cli.getString("data_nascimento")));
            clientSession.setEmail(cli.getString("email"));

            clientSession.setGender(cli.getString("sexo"));
            if (!cli.isNull("ddd")) clientSession.setDdd(cli.getString("ddd"));
            if (!cli.isNull("telefone")) clientSession.setPhone(cli.getString("telefone"));
            if (!cli.isNull("tipo_logradouro")) clientSession.setAddressType(cli.getString("tipo_logradouro"));
            if (!cli.isNull("logradouro")) clientSession.setStreet(cli.getString("logradouro"));
            if (!cli.isNull("numero")) clientSession.setNumber(cli.getString("numero"));
            if (!cli.isNull("complemento")) clientSession.setComplement(cli.getString("complemento"));
            if (!cli.isNull("bairro")) clientSession.setNeighborhood(cli.getString("bairro"));
            if (!cli.isNull("cidade")) clientSession.setCity(cli.getString("cidade"));
            if (!cli.isNull("estado")) clientSession.setState(cli.getString("estado"));
            if (!cli.isNull("cep")) clientSession.setZipCode(cli.getString("cep"));

            // Takes the first Set-Cookie value as is. With no Set-Cookie header getCookies is
            // null, and the resulting NullPointerException is reported as -500.
            String sessao = getCookies().get(0);
            clientSession.setCookie(sessao);

            return clientSession;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
