/*
 * Sends the client's edited profile with a PUT to the same path registration uses, carrying the
 * session cookie and fifteen form-encoded fields that include rg but neither token nor cpf. On
 * success the returned "cliente" object is copied into the ClientSession singleton, which becomes
 * the task's result. Unlike registration, this task leaves the session cookie as it was. A 422 is
 * turned into a multi-line message the same way, with rg listed first and no cpf entry.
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

public class ClientUpdateTask extends BaseHttpTask {

    private Context context;
    private String name, email, birthDate, gender;
    private String ddd, phone;
    private String rg;
    private String addressType, street, number, complement, neighborhood, city, state, zipCode;

    /**
     * Stores every argument as given, without checks; rg comes last here but is the first field of
     * the body.
     */
    public ClientUpdateTask(Context context, Listener listener, String name, String email,
                            String gender, String birthDate, String ddd, String phone, String addressType,
                            String street, String number, String complement, String neighborhood,
                            String city, String state, String zipCode, String rg) {
        super(context, listener);

        this.context = context;

        this.name = name;
        this.email = email;
        this.gender = gender;
        this.birthDate = birthDate;
        this.ddd = ddd;
        this.phone = phone;
        this.addressType = addressType;
        this.street = street;
        this.number = number;
        this.complement = complement;
        this.neighborhood = neighborhood;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.rg = rg;

    }

    @Override
    protected String getMethod() {
        // Not "GET", so the base class opens the output stream and writes this body.
        return "PUT";
    }

    @Override
    protected String getPath() {
        return "/easy_promo/clientes.json";
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        // The update is tied to the session through this cookie, read from ClientSession when
        // headers are requested.
        return new Map.Entry[]{new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie())};
    }

    @Override
    protected String getBody() {
        try {
            // Every field is sent, whether or not it changed. Every value is URL-encoded. A null
            // value is written as the text
            // "null", and a null email makes the request fail.
            String output = String.format("rg=%s&nome=%s&email=%s&sexo=%s&data_nascimento=%s&ddd=%s&telefone=%s&tipo_logradouro=%s&logradouro=%s&numero=%s&complemento=%s&bairro=%s&cidade=%s&estado=%s&cep=%s",
                    enc(rg), enc(name), URLEncoder.encode(email, "UTF-8"), enc(gender), enc(birthDate), enc(ddd), enc(phone), enc(addressType), enc(street), enc(number), enc(complement), enc(neighborhood), enc(city), enc(state), enc(zipCode));

            return output;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Same mapping as registration: 403 becomes -500, 422 becomes -422 with the formatted
     * messages, and the rest goes to the base class.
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
     * Example: a 422 body of {"ddd":["invalid"]} yields only the ddd part, "<label>: invalid" plus
     * a newline, and the final trim leaves one line with no newline. Malformed JSON after the null
     * check is caught below and keeps whatever text was built.
     */
    private String formatClient(String dados) {
        StringBuilder builder = new StringBuilder("");

        // A null body, possible when the error stream could not be read, gives an empty message.
        if (dados == null) return "";

        try {
            JSONObject jsonObject = new JSONObject(dados);

            builder.append(formatField("rg", jsonObject));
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

        if (builder.length() > 0) builder.setLength(builder.length() - 1);

        return builder.toString();
    }

    /**
     * Works like the registration version, but the label comes from StringUtils.toCamelCase with
     * "ddd" and "cep" as extra arguments. A value under the key that is not an array throws
     * JSONException, which formatClient catches.
     */
    private String formatField(String name, JSONObject jsonObject) {
        StringBuilder builder = new StringBuilder("");

        try {
            if (!jsonObject.isNull(name)) {
                JSONArray jsonArray = jsonObject.getJSONArray(name);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Puts a newline only between messages of one field; the newline after the
                    // field is added on return.
                    if (!builder.toString().isEmpty()) builder.append("\n");

                    builder.append(StringUtils.toCamelCase(name, "ddd", "cep"))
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
     * Required and optional fields follow the registration parser, with rg added as optional. cpf
     * is read from the response even though it is not sent. getCookies is not used here, so the
     * stored session cookie stays unchanged.
     */
    @Override
    protected Object parseResponse(String response) {
        try {
            ClientSession clientSession = ClientSession.getInstance(context);

            JSONObject resp = new JSONObject(response);
            JSONObject cli = resp.getJSONObject("cliente");

            clientSession.setName(cli.getString("nome"));
            clientSession.setCpf(cli.getString("cpf"));
            // Converted with DateUtils.toDayMonthYear before storing, as in registration.
            clientSession.setBirthDate(DateUtils.toDayMonthYear(cli.getString("data_nascimento")));
            clientSession.setEmail(cli.getString("email"));

            clientSession.setGender(cli.getString("sexo"));
            // Set only when present and non-null; otherwise the session keeps its earlier rg.
            if (!cli.isNull("rg")) clientSession.setRg(cli.getString("rg"));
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

            return clientSession;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
