/*
 * Keeps the client's registration data and session cookie in one object per process, backed by a
 * private SharedPreferences file. getInstance builds the object once and fills every field from
 * the preferences. Setters change only memory until save writes all fields back. logout clears the
 * file and rereads it, so every field becomes null.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sessão do cliente no Easy Promo: dados do cadastro e o cookie de sessão, guardados nas
 * preferências "easy_promo_sessao". Uma única instância por processo.
 */
public class ClientSession {

    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";

    private static final String PREFERENCIAS = "easy_promo_sessao";

    private static ClientSession instance;

    private final Context context;

    /**
     * cookie comes from a login, and token from the host app; getCookie and isLogado combine the
     * two.
     */
    private String cookie;
    private String token;
    private String cpf;
    private String email;
    private String name;
    private String birthDate;
    private String gender;
    private String rg;
    private String ddd;
    private String phone;
    private String addressType;
    private String street;
    private String number;
    private String complement;
    private String neighborhood;
    private String city;
    private String state;
    private String zipCode;
    private String motherName;
    private String fatherName;

    private ClientSession(Context context) {
        // The object is kept in a static field for the life of the process, so it holds the
        // application context when one exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        read();
    }

    /**
     * synchronized, so that concurrent first calls create a single instance. Once it exists, the
     * context argument is ignored.
     */
    public static synchronized ClientSession getInstance(Context context) {
        if (instance == null) {
            instance = new ClientSession(context);
        }
        return instance;
    }

    /**
     * Relê a sessão salva nas preferências.
     */
    public static ClientSession load(Context context) {
        // Any setter change not yet passed to save is overwritten here by the stored values.
        ClientSession session = getInstance(context);
        session.read();
        return session;
    }

    /**
     * Keys absent from the file read as null. These keys must stay identical to the ones save
     * writes.
     */
    private void read() {
        SharedPreferences p = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        cookie = p.getString("cookie", null);
        token = p.getString("token", null);
        cpf = p.getString("cpf", null);
        email = p.getString("email", null);
        name = p.getString("nome", null);
        birthDate = p.getString("data_nascimento", null);
        gender = p.getString("sexo", null);
        rg = p.getString("rg", null);
        ddd = p.getString("ddd", null);
        phone = p.getString("telefone", null);
        addressType = p.getString("tipo_logradouro", null);
        street = p.getString("logradouro", null);
        number = p.getString("numero", null);
        complement = p.getString("complemento", null);
        neighborhood = p.getString("bairro", null);
        city = p.getString("cidade", null);
        state = p.getString("estado", null);
        zipCode = p.getString("cep", null);
        motherName = p.getString("nome_mae", null);
        fatherName = p.getString("nome_pai", null);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later. A null field
     * passed to putString removes that key.
     */
    public void save() {
        context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString("cookie", cookie)
                .putString("token", token)
                .putString("cpf", cpf)
                .putString("email", email)
                .putString("nome", name)
                .putString("data_nascimento", birthDate)
                .putString("sexo", gender)
                .putString("rg", rg)
                .putString("ddd", ddd)
                .putString("telefone", phone)
                .putString("tipo_logradouro", addressType)
                .putString("logradouro", street)
                .putString("numero", number)
                .putString("complemento", complement)
                .putString("bairro", neighborhood)
                .putString("cidade", city)
                .putString("estado", state)
                .putString("cep", zipCode)
                .putString("nome_mae", motherName)
                .putString("nome_pai", fatherName)
                .apply();
    }

    /**
     * Apaga a sessão, na memória e nas preferências.
     */
    public void logout() {
        // Because apply clears the in-memory preferences immediately, the read that follows sets
        // every field to null.
        context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit().clear().apply();
        read();
    }

    /**
     * Logado quando há uma sessão para enviar ao servidor (o app anfitrião entrega "" quando
     * ninguém entrou na conta).
     */
    public boolean isLogado() {
        // Cookie null and token "" gives getCookie() "", so the result is false. Cookie "" and
        // token "abc" also gives false, because a non-null cookie hides the token.
        return getCookie() != null && !getCookie().isEmpty();
    }

    /**
     * O cookie do login feito no Easy Promo; sem ele, o token de sessão que o app anfitrião
     * entregou ao abrir a promoção (tokenUsuario).
     */
    public String getCookie() {
        // Only a null cookie falls back to token; an empty cookie is returned as it is.
        return cookie != null ? cookie : token;
    }

    public void setCookie(String cookie) { this.cookie = cookie; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public String getCpf() { return cpf; }
    public void setCpf(String cpf) { this.cpf = cpf; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getBirthDate() { return birthDate; }
    public void setBirthDate(String birthDate) { this.birthDate = birthDate; }

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }

    public String getRg() { return rg; }
    public void setRg(String rg) { this.rg = rg; }

    public void setDdd(String ddd) { this.ddd = ddd; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getAddressType() { return addressType; }
    public void setAddressType(String addressType) { this.addressType = addressType; }

    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }

    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }

    public String getComplement() { return complement; }
    public void setComplement(String complement) { this.complement = complement; }

    public String getNeighborhood() { return neighborhood; }
    public void setNeighborhood(String neighborhood) { this.neighborhood = neighborhood; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    public String getMotherName() { return motherName; }

    public String getFatherName() { return fatherName; }
}
