/*
 * Runs a registration flow against a server endpoint that each subclass chooses. iniciar sends the
 * request at once when a session is logged in. Otherwise it opens the account registration screen
 * with request code 4000, and onActivityResult sends the request once that screen returns
 * RESULT_OK. The request reports back to this object as its ConnectionListener. On error it hides
 * the progress dialog and shows an alert; on success it saves the returned Customer and builds the
 * parameter map from subclass credentials, resources and the stored customer. The calling activity
 * must forward onActivityResult and onDestroy to the integrator.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.account.ColorIds;
import app.account.StringIds;
import app.model.Customer;
import app.request.AcceptTermsRequest2;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.util.ShoppingSession;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ConnectionListener so the AcceptTermsRequest2 built in iniciarAntecipado delivers its
 * result to the same instance that owns the progress dialog.
 */
public abstract class IntegradorCadastroAntecipado implements ConnectionListener {

    /**
     * Antecipado promoção
     */
    public static final int ANTECIPADO_PROMOCAO = 1;

    /**
     * Antecipado fidelidade
     */
    public static final int ANTECIPADO_FIDELIDADE = 2;

    /**
     * Antecipado Íris
     */
    public static final int ANTECIPADO_IRIS = 3;

    /**
     * Log tag shared with the subclasses, which log under it too.
     */
    protected static final String TAG = "IntegradorCadastroAntec";

    /**
     * Request currently in flight: null until the first start, replaced on each start, and
     * detached in onDestroy.
     */
    private AcceptTermsRequest2 conexao;

    protected final BaseActivity activity;

    /**
     * Progress dialog shown during the request; it stays null until the first start, which is why
     * esconderCarregando checks it.
     */
    private ProgressDialog carregando;

    /**
     * Cria um novo integrador com o antecipado.
     *
     * @param activity Activity passada para o integrador.
     */
    protected IntegradorCadastroAntecipado(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates an indeterminate dialog with no title and the wait message, keeping the reference so
     * esconderCarregando and onDestroy can dismiss it.
     */
    private void exibirCarregando() {
        carregando = ProgressDialog.show(activity, null, activity.getString(StringIds.waitMessage), true);
        carregando.show();
    }

    /**
     * Retorna a implementação do antecipado.
     * @param activity Activity.
     * @param antecipado Fonte a ser utilizada.
     * @return Implementação do antecipado.
     */
    public static IntegradorCadastroAntecipado getIntegradorCadastroAntecipado(BaseActivity activity, int antecipado) {
        // Only the two listed codes select a specific subclass; ANTECIPADO_PROMOCAO and any other
        // value, such as 0 or 7, fall through to the promotion variant.
        if(antecipado == ANTECIPADO_FIDELIDADE) return new IntegradorCadastroAntecipadoFidelidade(activity);
        else if(antecipado == ANTECIPADO_IRIS) return new IntegradorCadastroAntecipadoIris(activity);
        return new IntegradorCadastroAntecipadoPromocao(activity);
    }

    /**
     * The dialog is shown before the request starts, so it is already up when either callback
     * dismisses it. The request carries the session cookie, the subclass URL and the current time
     * in milliseconds.
     */
    private void iniciarAntecipado() {
        exibirCarregando();
        conexao = new AcceptTermsRequest2(this, ShoppingSession.getCookie(activity), getUrl(), System.currentTimeMillis());
        conexao.startRequest();
    }

    /**
     * Returns zero or one address. The map is added only when city, neighborhood, street type,
     * street, number and zip code are all non-empty; state and complement are sent as they are.
     * Type and street are joined with a space, so "Rua" and "Flores" become "Rua Flores".
     */
    private List<Map<String, Object>> listaAddresses(Customer customer) {
        List<Map<String, Object>> list = new ArrayList<>();

        if(!customer.getCity().isEmpty() && !customer.getNeighborhood().isEmpty() && !customer.getStreetType().isEmpty() && !customer.getStreet().isEmpty() && !customer.getNumber().isEmpty() && !customer.getZipCode().isEmpty()) {
            Map<String, Object> map = new HashMap<>();

            map.put("zipCode", customer.getZipCode());
            map.put("country", "Brasil");
            map.put("state", customer.getState());
            map.put("city", customer.getCity());
            map.put("neighborhood", customer.getNeighborhood());
            map.put("address", customer.getStreetType() + " " + customer.getStreet());
            map.put("number", customer.getNumber());
            map.put("complement", customer.getComplement());
            map.put("isOptIn", true);

            list.add(map);
        }

        return list;
    }

    /**
     * Always returns exactly one entry, even when the email is empty.
     */
    private List<Map<String, Object>> listaEmails(Customer customer) {
        List<Map<String, Object>> list = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();

        map.put("email", customer.getEmail());
        map.put("isOptIn", true);

        list.add(map);

        return list;
    }

    /**
     * Returns one entry only when both area code and phone are non-empty; they are concatenated
     * with no separator, so "11" and "912345678" give "11912345678".
     */
    private List<Map<String, Object>> listaTelefones(Customer customer) {
        List<Map<String, Object>> list = new ArrayList<>();


        if(!customer.getPhone().isEmpty() && !customer.getDdd().isEmpty()) {
            Map<String, Object> map = new HashMap<>();

            map.put("phoneNumber", customer.getDdd() + customer.getPhone());
            map.put("isOptIn", true);

            list.add(map);
        }

        return list;
    }

    /**
     * Customer service block; every value comes from string resources, none from the customer.
     */
    private Map<String, Object> mapaSac() {
        Map<String, Object> map = new HashMap<>();

        map.put("title", activity.getString(StringIds.sacTitulo));
        map.put("content", activity.getString(StringIds.sacConteudo));
        map.put("email", activity.getString(StringIds.sacEmail));
        map.put("phone1", activity.getString(StringIds.sacTelefone1));
        map.put("phone1caption", activity.getString(StringIds.sacLegendaTelefone1));
        map.put("phone2", activity.getString(StringIds.sacTelefone2));
        map.put("phone2caption", activity.getString(StringIds.sacLegendaTelefone2));

        return map;
    }

    private Map<String, Object> mapaUser() {
        Map<String, Object> map = new HashMap<>();
        Customer customer = new Customer(activity);

        map.put("name", customer.getName());
        map.put("documentNumber", customer.getCpf());
        map.put("otherDocument", customer.getRg());

        // Gender maps to 1 for male, 2 for female, an empty string for blank, and null for
        // anything else.
        if(customer.getGender() == StringIds.genderMale)
            map.put("gender", 1);
        else if(customer.getGender() == StringIds.genderFemale)
            map.put("gender", 2);
        else if(customer.getGender() == StringIds.genderBlank)
            map.put("gender", "");
        else
            map.put("gender", null);

        // Dia, mês e ano em posições fixas da data
        String nascimento = customer.getBirthDate();

        // Expects a two-digit day and month and a four-digit year at fixed offsets, so
        // "25/12/1990" gives 25, 12 and 1990. A shorter date throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        map.put("day", Integer.parseInt(nascimento.substring(0, 2)));
        map.put("month", Integer.parseInt(nascimento.substring(3, 5)));
        map.put("year", Integer.parseInt(nascimento.substring(6, 10)));

        map.put("phones", listaTelefones(customer));
        map.put("emails", listaEmails(customer));
        map.put("addresses", listaAddresses(customer));

        return map;
    }

    /**
     * Dismisses the progress dialog first, then shows the server's error message in an alert.
     */
    @Override
    public void conexaoRetornouComErro(BaseRequestTask tarefa) {
        esconderCarregando();

        // Read before the dialog is built so the button handler uses the captured flag. A code of
        // -401 makes the OK button log the session out; other codes just close the alert.
        boolean ehErro401 = tarefa.getError().getCode() == -401;

        new AlertDialog.Builder(activity)
                .setTitle(StringIds.antecipadoTituloErro)
                .setMessage(tarefa.getError().getMessage())
                .setPositiveButton(StringIds.okButton, (dialog, which) -> {
                    if (ehErro401)
                        ShoppingSession.logout(activity);
                })
                .create().show();
    }

    /**
     * Hides the dialog, casts the result to Customer and saves it through the activity, then
     * builds the parameter map.
     */
    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask tarefa) {
        esconderCarregando();
        Customer customer = (Customer) tarefa.getResult();
        customer.save(activity);

        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            if (false) {
                throw (IllegalAccessException) null;
            }

            mapaParams();

        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Any of the four caught exceptions is logged and reported with a short Snackbar on
            // the activity's content view.
            Log.e(TAG, "iniciarAntecipado: ", e);
            Snackbar.make(activity.findViewById(android.R.id.content), StringIds.antecipadoErroAbrir, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no dialog has been created yet, so it can run from onDestroy or from the
     * callbacks in any order.
     */
    protected void esconderCarregando() {
        if (carregando != null) {
            carregando.dismiss();
        }
    }

    /**
     * Efetua o cadastro automático de acordo com a fonte escolhida.
     */
    public void iniciar() {
        if (ShoppingSession.isLoggedIn(activity)) {
            iniciarAntecipado();
        } else {
            // The target class is taken from the object the API client resolves for
            // CadastrarContaActivity. index_tela carries the subclass screen index, and 4000 must
            // match the code checked in onActivityResult.
            Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveClass(CadastrarContaActivity.class).getClass());
            intent.putExtra("index_tela", escolherFonte());
            activity.startActivityForResult(intent, 4000);
        }
    }

    /**
     * Retorna o mapa de parâmetros para enviar ao antecipado.
     * @return Mapa de parâmetros.
     */
    @SuppressLint("ResourceType")
    protected Map<String, Object> mapaParams() {
        // Combines subclass credentials, the app name, fixed logo and brand URLs, accent colors,
        // and the nested user and customer service maps; campaignId is null for subclasses that
        // return null.
        Map<String, Object> params = new HashMap<>();

        params.put("appId", getAppId());
        params.put("secret", getAppSecret());
        params.put("campaignId", getCampaignID());
        params.put("appName", activity.getString(StringIds.antecipadoNomeApp));
        params.put("appLogo", "http://maven.prizor.com/assets/logo.svg");
        params.put("appBrand", "http://maven.prizor.com/assets/brand.svg");
        // Color ids are read with getString, so the colors go out as their resource text; the
        // ResourceType lint check is suppressed on this method.
        params.put("accentColor", activity.getString(ColorIds.antecipadoCorDestaque));
        params.put("accentForegroundColor", activity.getString(ColorIds.antecipadoCorTextoDestaque));
        params.put("user", mapaUser());
        params.put("sac", mapaSac());

        return params;
    }

    /**
     * Retorna a url usada na requisição.
     * @return Url
     */
    protected abstract String getUrl();

    /**
     * Retorna o Id da aplicação.
     * @return ApplicaçãoID
     */
    protected abstract String getAppId();

    /**
     * Retorna o segredo da aplicação.
     * @return Segredo da aplicação.
     */
    protected abstract String getAppSecret();

    /**
     * Retorna o ID da campanha.
     * @return CampanhaID
     */
    protected abstract String getCampaignID();

    /**
     * Retorna o índice da tela de cadastro aberta quando não há usuário logado.
     * @return Fonte
     */
    protected abstract int escolherFonte();

    /**
     * Deve ser passado no <code>onActivityResult()</code> do activity chamador se existir.
     * Retorno da tela de cadastro para a finalização do antecipado.
     * @param requestCode requestCode do <code>onActivityResult()</code>.
     * @param resultCode resultCode do <code>onActivityResult()</code>.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        // Only request code 4000 with RESULT_OK resumes the flow; a cancelled screen or another
        // request code leaves it stopped.
        if(requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            iniciarAntecipado();
        }
    }

    /**
     * Deve ser passado no <code>onDestroy()</code> do activity chamador.
     * Realiza a limpeza do integrador.
     */
    public void onDestroy() {
        // Dismisses the dialog and detaches the request if one was ever started; the null check
        // covers a destroy before any start.
        esconderCarregando();
        if (conexao != null)
            conexao.detach();
    }

}
