/*
 * Registers a customer account by POSTing URL-encoded form fields to /conta/clientes.json and
 * returns the Customer built from the "cliente" object of the reply. Callers set the fields
 * through the setters before the request runs, and getEntity reads them all to build the form.
 * checkStatus turns 401, 409, 422 and 423 into ErroConexaoException with the negated status. A 422
 * also carries a readable list of validation messages, labelled through the application's string
 * resources, which is why the Android Context is kept. useCache returns false, opting out of the
 * base class cache.
 */
package app.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Customer;
import app.util.StringHelper;

public class ClientRegistrationRequest extends HeaderRequest {

    /**
     * Used only to look up string resources and the package name when formatting validation
     * errors.
     */
    private Context appContext;
    /**
     * Form fields. The first six are always sent; the rest are sent only when set to a non-null
     * value.
     */
    private String cpf;
    private String nome;
    private String email;
    private String sexo;
    private String dataNascimento;
    private String token;
    private String senha;
    private String fbId;
    private String ntkCodigo;
    private String ntkToken;
    private String ntkChave;
    private String ddd;
    private String telefone;
    private String cep;
    private String mobilicidadeCodigo;
    private String mobilicidadeToken;
    private String mobilicidadeRefreshToken;
    private String neposCodigo;
    private String neposToken;
    private String neposChave;

    public ClientRegistrationRequest(Context appContext, ConnectionListener apiClient, String appToken) {
        super(apiClient, appToken);

        this.appContext = appContext;
    }

    /**
     * Turns a body such as {"email":["is taken"],"data_nascimento":["is invalid","is required"]}
     * into one "<label>: <message>" line per message, joined with newlines, so that example yields
     * three lines. The label is the string resource named "validacao_" plus the key when
     * getIdentifier finds it (a non-zero id). Otherwise it is the key with underscores replaced by
     * spaces, passed through StringHelper.capitalize. Keys whose value is null are skipped. A null
     * body yields "", and a body that fails to parse prints the stack trace and returns whatever
     * was built so far.
     */
    private String formatValidationErrors(String body) {
        String erros = "";

        if (body == null) {
            return "";
        }

        try {
            JSONObject errorsJSON = new JSONObject(body);

            Iterator<String> campos = errorsJSON.keys();
            while (campos.hasNext()) {
                String campo = campos.next();
                if (!errorsJSON.isNull(campo)) {
                    JSONArray campoArray = errorsJSON.getJSONArray(campo);
                    for (int ind = 0; ind < campoArray.length(); ind++) {
                        // A newline goes only before the second and later messages, so the result
                        // has no leading or trailing break.
                        if (!erros.equalsIgnoreCase("")) {
                            erros += "\n";
                        }

                        int idCampo = appContext.getResources().getIdentifier("validacao_" + campo, "string", appContext.getPackageName());

                        erros += ((idCampo > 0) ? appContext.getString(idCampo) : StringHelper.capitalize(campo.replace("_", " "))) + ": " + campoArray.getString(ind);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return erros;
    }

    @Override
    protected Object parseResponse(String body) throws JSONException, ErroConexaoException {
        JSONObject jsonClient;

        // The body is parsed twice, once for this check and once to read it. A null or absent
        // "cliente" is reported as error -1001 instead of producing a Customer.
        if (new JSONObject(body).isNull("cliente")) {
            throw new ErroConexaoException(-1001);
        } else {
            jsonClient = new JSONObject(body).getJSONObject("cliente");
        }


        Customer client = new Customer(jsonClient);

        return client;
    }

    /**
     * Each listed status maps to its negated value as the error code, and every other status is
     * left to the base class check. Only the 422 case keeps the server's per-field messages in the
     * exception.
     */
    @Override
    protected void checkStatus(int statusCode, String body) throws ErroConexaoException, JSONException {

        if (statusCode == 401) {
            throw new ErroConexaoException(-401);
        } else if (statusCode == 409) {
            throw new ErroConexaoException(-409);
        } else if (statusCode == 422) {
            // Tentar converter a mensagem
            throw new ErroConexaoException(-422, formatValidationErrors(body));
        } else if (statusCode == 423) {
            throw new ErroConexaoException(-423);
        } else {
            super.checkStatus(statusCode, body);
        }
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setMobilicidadeCodigo(String mobilicidadeCodigo) {
        this.mobilicidadeCodigo = mobilicidadeCodigo;
    }

    public void setMobilicidadeRefreshToken(String mobilicidadeRefreshToken) {
        this.mobilicidadeRefreshToken = mobilicidadeRefreshToken;
    }

    public void setMobilicidadeToken(String mobilicidadeToken) {
        this.mobilicidadeToken = mobilicidadeToken;
    }

    public void setNeposChave(String neposChave) {
        this.neposChave = neposChave;
    }

    public void setNeposCodigo(String neposCodigo) {
        this.neposCodigo = neposCodigo;
    }

    public void setNeposToken(String neposToken) {
        this.neposToken = neposToken;
    }

    public void setNtkChave(String ntkChave) {
        this.ntkChave = ntkChave;
    }

    public void setNtkCodigo(String ntkCodigo) {
        this.ntkCodigo = ntkCodigo;
    }

    public void setNtkToken(String ntkToken) {
        this.ntkToken = ntkToken;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    /**
     * The six base fields are added even when null. Every later field is added only when non-null,
     * so unset optional fields are left out of the form. The entity is encoded as UTF-8.
     */
    @Override
    protected HttpEntity getEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cpf", cpf));
        params.add(new BasicNameValuePair("nome", nome));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("sexo", sexo));
        params.add(new BasicNameValuePair("data_nascimento", dataNascimento));
        params.add(new BasicNameValuePair("token", token));
        if (senha != null) {
            params.add(new BasicNameValuePair("senha", senha));
        }
        if (fbId != null) {
            params.add(new BasicNameValuePair("fb_id", fbId));
        }
        if (ntkCodigo != null) {
            params.add(new BasicNameValuePair("ntk_codigo", ntkCodigo));
        }
        if (ntkToken != null) {
            params.add(new BasicNameValuePair("ntk_token", ntkToken));
        }
        if (ntkChave != null) {
            params.add(new BasicNameValuePair("ntk_chave", ntkChave));
        }
        if (ddd != null) {
            params.add(new BasicNameValuePair("ddd", ddd));
        }
        if (telefone != null) {
            params.add(new BasicNameValuePair("telefone", telefone));
        }
        if (cep != null) {
            params.add(new BasicNameValuePair("cep", cep));
        }
        if (mobilicidadeCodigo != null) {
            params.add(new BasicNameValuePair("mobilicidade_codigo", mobilicidadeCodigo));
        }
        if (mobilicidadeToken != null) {
            params.add(new BasicNameValuePair("mobilicidade_token", mobilicidadeToken));
        }
        if (mobilicidadeRefreshToken != null) {
            params.add(new BasicNameValuePair("mobilicidade_refresh_token", mobilicidadeRefreshToken));
        }
        if (neposCodigo != null) {
            params.add(new BasicNameValuePair("nepos_codigo", neposCodigo));
        }
        if (neposToken != null) {
            params.add(new BasicNameValuePair("nepos_token", neposToken));
        }
        if (neposChave != null) {
            params.add(new BasicNameValuePair("nepos_chave", neposChave));
        }

        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/conta/clientes.json";
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}
