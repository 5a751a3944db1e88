// Stand-in for the mall backend's account, loyalty and coupon API (/mall).
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static stubs.server.MallApi.PREFIX;
import static stubs.server.MallApi.api;
import static stubs.server.MallApi.coupon;
import static stubs.server.MallApi.current;
import static stubs.server.ServerState.copy;
import static stubs.server.ServerState.digits;
import static stubs.server.ServerState.find;
import static stubs.server.ServerState.fold;
import static stubs.server.ServerState.items;
import static stubs.server.ServerState.publicCustomer;
import static stubs.server.ServerState.put;
import static stubs.server.ServerState.wrap;

/**
 * The mall API's account, loyalty (fidelidade) and coupon endpoints. The session is the
 * cookie {@value MallApi#SESSION_COOKIE} set on sign-in and registration.
 */
final class MallAccountApi {

    private MallAccountApi() {
    }

    /** A handler that needs a signed-in customer; without one it answers 401. */
    interface CustomerHandler {
        void handle(Call c, JSONObject customer) throws Exception;
    }

    static void register(MallServer s) {
        ServerState st = s.state();

        // ---------------------------------------------------------------- account
        s.route("POST", PREFIX + "/conta/sign_in.json", api(s, c -> signIn(st, c)));
        s.route("POST", PREFIX + "/conta/sign_out.json", api(s, c -> {
            st.sessions.remove(c.cookie(MallApi.SESSION_COOKIE));
            c.setCookie(MallApi.SESSION_COOKIE + "=; path=/; Max-Age=0");
            c.json(200, new JSONObject());
        }));
        s.route("GET", PREFIX + "/conta/me.json", api(s, signedIn(st, (c, cu) -> customer(c, 200, cu))));
        s.route("POST", PREFIX + "/conta/clientes.json", api(s, c -> registerCustomer(st, c)));
        s.route("PUT", PREFIX + "/conta/clientes.json", api(s, signedIn(st, (c, cu) -> updateCustomer(st, c, cu))));
        s.route("POST", PREFIX + "/conta/completar.json", api(s, signedIn(st, (c, cu) -> {
            // the app sends back the {"cliente": {...}} it was given, completed
            JSONObject body = c.json().optJSONObject("cliente") != null ? c.json().getJSONObject("cliente") : c.json();
            JSONObject errors = validate(st, body, cu, false);
            if (errors.length() > 0) {
                c.json(422, errors);
                return;
            }
            for (String k : PROFILE) {
                if (body.has(k)) {
                    put(cu, k, ServerState.profileField(k, body.opt(k)));
                }
            }
            put(cu, "termo_aceito", true);
            customer(c, 200, cu);
        })));
        s.route("POST", PREFIX + "/conta/alterar_senha.json", api(s, signedIn(st, (c, cu) -> {
            JSONObject errors = new JSONObject();
            if (!cu.optString("senha").equals(c.form("senha"))) {
                add(errors, "senha", "não confere com a senha atual");
            }
            String nova = c.form("password");
            if (nova.length() < 6) {
                add(errors, "password", "deve ter pelo menos 6 caracteres");
            }
            if (!nova.equals(c.form("password_confirmation"))) {
                add(errors, "password_confirmation", "não confere com a nova senha");
            }
            if (errors.length() > 0) {
                c.json(422, errors);
                return;
            }
            put(cu, "senha", nova);
            put(cu, "troca_senha", false);
            c.json(200, new JSONObject());
        })));
        s.route("POST", PREFIX + "/conta/recuperar_senha.json", api(s, c -> {
            String login = c.form("login").trim();
            JSONObject cu = login.isEmpty() ? null : st.customerByLogin(login);
            if (cu == null) {
                c.errors(400, "Não encontramos uma conta com este e-mail ou CPF.");
                return;
            }
            c.json(200, new JSONArray().put("Enviamos as instruções para redefinir a senha para " + mask(cu.optString("email")) + "."));
        }));
        s.route("POST", PREFIX + "/conta/solicitar_exclusao.json", api(s, signedIn(st, (c, cu) -> {
            if (cu.optBoolean("exclusao_solicitada")) {
                c.errors(400, "A exclusão desta conta já foi solicitada.");
                return;
            }
            put(cu, "exclusao_solicitada", true);
            put(cu, "exclusao_solicitada_em", ServerState.now(ServerState.DATE_TIME));
            c.json(200, new JSONObject());
        })));
        s.route("POST", PREFIX + "/conta/facebook.json", api(s, c -> {
            String token = c.form("fb_token");
            if (token.isEmpty()) {
                c.errors(400, "Token do Facebook ausente.");
                return;
            }
            JSONObject cu = find(st.list("clientes"), "fb_token", token);
            if (cu == null) {
                // no account yet: id 0 tells the app to open its sign-up form for this Facebook user
                c.json(200, wrap("cliente", wrap("id", 0)));
                return;
            }
            login(st, c, cu);
        }));
        s.route("POST", PREFIX + "/conta/ntk.json", api(s, c -> linkIdentity(st, c, "ntk_json", "identidade_ntk")));
        s.route("POST", PREFIX + "/conta/mobilicidade.json", api(s, c -> linkIdentity(st, c, "mobilicidade_json", "identidade_mobilicidade")));

        // ---------------------------------------------------------------- terms
        s.route("POST", PREFIX + "/api/v1/conta/termos_de_uso/aceitar.json", api(s, signedIn(st, (c, cu) -> {
            put(cu, "termo_aceito", true);
            put(cu, "termo_aceito_em", ServerState.now(ServerState.DATE_TIME));
            customer(c, 200, cu);
        })));
        s.route("POST", PREFIX + "/api/v1/prizor/{programa}/registrar.json", api(s, signedIn(st, (c, cu) -> {
            String when = c.form("termo_aceito_em");
            if (when.isEmpty()) {
                c.errors(400, "Informe a data de aceite do termo.");
                return;
            }
            JSONObject prizor = cu.optJSONObject("identidade_prizor");
            if (prizor == null) {
                prizor = new JSONObject();
                put(cu, "identidade_prizor", prizor);
            }
            put(prizor, c.param("programa"), wrap("termo_aceito_em", when));
            if ("fidelidade".equals(c.param("programa"))) {
                joinLoyalty(st, cu);
                put(cu, "regulamento_aceito", true);
            }
            customer(c, 200, cu);
        })));
        s.route("POST", PREFIX + "/api/v1/nepos.json", api(s, signedIn(st, (c, cu) -> {
            String when = c.form("termo_aceito_em");
            if (when.isEmpty()) {
                c.errors(400, "Informe a data de aceite do termo.");
                return;
            }
            JSONObject id = identity(cu, "identidade_nepos");
            if (!id.isNull("termo_aceito_em") && id.isNull("termo_revogado_em")) {
                c.errors(409, "O termo do NEPOS já foi aceito.");
                return;
            }
            put(id, "termo_aceito_em", when);
            put(id, "termo_revogado_em", null);
            if (id.optString("codigo").isEmpty()) {
                put(id, "codigo", "NP-" + (1000 + cu.optInt("id")));
                put(id, "token", st.token());
                put(id, "chave", st.token());
            }
            customer(c, 200, cu);
        })));
        s.route("POST", PREFIX + "/api/v1/nepos/revogar.json", api(s, signedIn(st, (c, cu) -> revoke(c, cu, "identidade_nepos"))));
        s.route("POST", PREFIX + "/api/v2/integracao/redirecionamento/{parceiro}/revogar.json",
                api(s, signedIn(st, (c, cu) -> revoke(c, cu, "identidade_" + c.param("parceiro")))));
        s.route("POST", PREFIX + "/api/v2/integracao/redirecionamento/{parceiro}.json", api(s, signedIn(st, (c, cu) -> {
            JSONObject partner = st.obj("parceiros").optJSONObject(c.param("parceiro"));
            if (partner == null) {
                c.errors(422, "Parceiro desconhecido: " + c.param("parceiro"));
                return;
            }
            if (digits(cu.optString("cpf")).isEmpty() || digits(cu.optString("telefone")).isEmpty()) {
                customer(c, 428, cu);
                return;
            }
            JSONObject id = identity(cu, "identidade_" + c.param("parceiro"));
            put(id, "termo_aceito_em", c.form("termo_aceito_em").isEmpty() ? ServerState.now(ServerState.DATE_TIME) : c.form("termo_aceito_em"));
            put(id, "termo_revogado_em", null);
            JSONObject out = new JSONObject();
            put(out, "url", partner.optString("url") + "?cliente=" + cu.optString("uuid"));
            put(out, "modo", partner.optString("modo"));
            put(out, "cliente", publicCustomer(cu));
            c.json(200, out);
        })));
        s.route("POST", PREFIX + "/api/v2/contato.json", api(s, c -> {
            StringBuilder missing = new StringBuilder();
            JSONArray errors = new JSONArray();
            for (String f : new String[]{"nome", "assunto", "mensagem"}) {
                if (c.form(f).trim().isEmpty()) {
                    errors.put(Character.toUpperCase(f.charAt(0)) + f.substring(1) + " não pode ficar em branco");
                }
            }
            // an e-mail or a phone (DDD and number) to answer by, as the app's form asks
            if (c.form("email").trim().isEmpty() && (c.form("ddd").trim().isEmpty() || c.form("celular").trim().isEmpty())) {
                errors.put("Informe um e-mail ou telefone");
            }
            if (!c.form("email").isEmpty() && !c.form("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                errors.put("E-mail não é válido");
            }
            if (errors.length() > 0) {
                c.json(400, wrap("errors", errors));
                return;
            }
            JSONObject msg = new JSONObject();
            for (String f : new String[]{"assunto", "mensagem", "nome", "email", "celular", "ddd", "plataforma", "modelo", "versao_sistema", "versao_aplicativo"}) {
                put(msg, f, c.form(f));
            }
            put(msg, "recebido_em", ServerState.now(ServerState.DATE_TIME));
            st.contacts.add(msg);
            c.empty(200);
        }));

        // ---------------------------------------------------------------- loyalty
        s.route("POST", PREFIX + "/fidelidade/participar.json", api(s, signedIn(st, (c, cu) -> {
            if (digits(cu.optString("cpf")).isEmpty()) {
                c.errors(400, "Informe o CPF no seu cadastro para participar do programa.");
                return;
            }
            joinLoyalty(st, cu);
            // the app sends the join only after the customer accepted the rules
            put(cu, "regulamento_aceito", true);
            customer(c, 200, cu);
        })));
        s.route("POST", PREFIX + "/fidelidade/convidado.json", api(s, signedIn(st, (c, cu) -> {
            if (!cu.optString("codigo_modalidade").isEmpty()) {
                c.errors(400, "Você já participa do programa.");
                return;
            }
            put(cu, "modalidade", "Convidado");
            put(cu, "codigo_modalidade", "CONVIDADO");
            put(cu, "regulamento_aceito", true);
            customer(c, 200, cu);
        })));
        s.route("POST", PREFIX + "/fidelidade/aceitar.json", api(s, signedIn(st, (c, cu) -> {
            put(cu, "regulamento_aceito", true);
            customer(c, 200, cu);
        })));
        s.route("GET", PREFIX + "/fidelidade/saldo.json", api(s, signedIn(st, (c, cu) -> {
            recomputeBalance(cu);
            customer(c, 200, cu);
        })));
        s.route("GET", PREFIX + "/fidelidade/extrato.json", api(s, signedIn(st, (c, cu) -> {
            if (cu.optString("codigo_modalidade").isEmpty()) {
                c.errors(400, "Você ainda não participa do programa de fidelidade.");
                return;
            }
            customer(c, 200, cu);
        })));
        s.route("GET", PREFIX + "/api/v1/fidelidade/configuracoes.json", api(s, c -> c.json(200, st.obj("fidelidade.configuracoes"))));
        s.route("GET", PREFIX + "/api/v1/fidelidade/cupons.json", api(s, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject cp : items(st.list("cupons"))) {
                if (cp.optBoolean("fidelidade") && current(cp.optString("data_fim"))) {
                    out.put(wrap("cupom", coupon(st, cp)));
                }
            }
            c.json(200, out);
        }));
        s.route("GET", PREFIX + "/api/v2/fidelidade/cupons_modalidades.json", api(s, c -> {
            JSONObject cu = st.sessionCustomer(c);
            JSONArray mods = new JSONArray();
            JSONObject clientMod = null;
            for (JSONObject m : items(st.list("fidelidade", "modalidades"))) {
                JSONObject o = new JSONObject();
                put(o, "codigo_modalidade", m.optString("codigo_modalidade"));
                put(o, "nome_ralratro", m.optString("nome_ralratro"));
                put(o, "subtitulo", m.optString("subtitulo"));
                JSONArray cupons = new JSONArray();
                JSONArray ids = m.optJSONArray("cupom_ids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject cp = find(st.list("cupons"), "id", ids.opt(i));
                    if (cp != null && current(cp.optString("data_fim"))) {
                        cupons.put(wrap("cupom", coupon(st, cp)));
                    }
                }
                put(o, "cupons", cupons);
                mods.put(o);
                if (cu != null && m.optString("codigo_modalidade").equals(cu.optString("codigo_modalidade"))) {
                    clientMod = new JSONObject();
                    put(clientMod, "codigo_modalidade", m.optString("codigo_modalidade"));
                    put(clientMod, "aviso", m.optString("aviso"));
                }
            }
            JSONObject out = new JSONObject();
            put(out, "cupons_modalidades", mods);
            put(out, "modalidade_cliente", clientMod);
            c.json(200, out);
        }));
        s.route("GET", PREFIX + "/fidelidade/beneficios.json", api(s, c -> c.json(200, st.list("fidelidade", "beneficios"))));
        s.route("GET", PREFIX + "/fidelidade/recibos.json", api(s, signedIn(st, (c, cu) -> {
            JSONArray out = new JSONArray();
            JSONArray recibos = cu.optJSONArray("recibos");
            for (int i = recibos == null ? -1 : recibos.length() - 1; i >= 0; i--) {
                out.put(wrap("recibo", copy(recibos.getJSONObject(i))));
            }
            c.json(200, out);
        })));
        s.route("POST", PREFIX + "/fidelidade/recibos.json", api(s, signedIn(st, (c, cu) -> {
            Call.Part image = c.header("Content-Type").toLowerCase().startsWith("multipart/") ? c.part("recibo[imagem]") : null;
            String url = image == null ? c.form("recibo[url_nfe]") : "";
            if (image == null && url.trim().isEmpty()) {
                c.errors(400, "Envie a foto da nota ou o endereço da NFC-e.");
                return;
            }
            if (image == null && !url.matches(".*\\d{44}.*")) {
                c.errors(400, "Este QR Code não é de uma nota fiscal eletrônica.");
                return;
            }
            if (image != null && image.data.length == 0) {
                c.errors(400, "A foto da nota está vazia.");
                return;
            }
            JSONArray recibos = cu.optJSONArray("recibos");
            if (recibos == null) {
                recibos = new JSONArray();
                put(cu, "recibos", recibos);
            }
            for (JSONObject r : items(recibos)) {
                if (!url.isEmpty() && url.equals(r.optString("url_nfe"))) {
                    c.errors(400, "Esta nota já foi enviada.");
                    return;
                }
            }
            int id = st.nextId();
            JSONObject r = new JSONObject();
            put(r, "id", id);
            put(r, "enviado_em", ServerState.today());
            put(r, "loja", "");
            put(r, "valor", "");
            put(r, "pontos", 0);
            put(r, "status", "Em análise");
            put(r, "motivo", null);
            put(r, "url_nfe", url);
            put(r, "imagem", image == null ? "" : "/imagens/recibos/" + id + ".png");
            put(r, "tamanho_imagem", image == null ? 0 : image.data.length);
            // an NFC-e QR code of the offline form (p=key|2|env|day|total|...) carries the total: approved at once, pontos_por_real a real
            String[] qr = url.contains("p=") ? url.substring(url.indexOf("p=") + 2).split("\\|") : new String[0];
            if (qr.length > 4 && qr[4].matches("\\d+(\\.\\d{1,2})?") && digits(qr[0]).length() == 44) {
                double total = Double.parseDouble(qr[4]);
                double pontos = Math.floor(total * st.obj("fidelidade").optDouble("pontos_por_real", 1));
                JSONObject loja = find(st.list("lojas"), "cnpj", digits(qr[0]).substring(6, 20));
                put(r, "loja", loja == null ? "" : loja.optString("nome"));
                put(r, "valor", String.format(new java.util.Locale("pt", "BR"), "%.2f", total));
                put(r, "chave_acesso", digits(qr[0]));
                put(r, "pontos", pontos);
                put(r, "status", "aprovado");
                put(r, "motivo", String.format(new java.util.Locale("pt", "BR"), "%.0f pontos creditados", pontos));
                JSONObject line = new JSONObject();
                put(line, "data", ServerState.today());
                put(line, "descricao", "Compra " + (loja == null ? "NFC-e" : loja.optString("nome")));
                put(line, "expira_em", ServerState.relative("@hoje+365"));
                put(line, "pontos", pontos);
                put(line, "total", cu.optDouble("saldo_atual", 0) + pontos);
                cu.getJSONArray("extrato_fidelidade").put(line);
                recomputeBalance(cu);
            }
            recibos.put(r);
            c.json(201, new JSONObject());
        })));

        // ---------------------------------------------------------------- coupons
        s.route("GET", PREFIX + "/api/v3/cupons.json", api(s, c -> couponList(st, c)));
        s.route("GET", PREFIX + "/api/v1/cupons/chave/{chave}.json", api(s, c -> {
            JSONObject cp = find(st.list("cupons"), "chave", c.param("chave"));
            if (cp == null) {
                c.errors(404, "Cupom não encontrado.");
            } else {
                c.json(200, wrap("cupom", coupon(st, cp)));
            }
        }));
        s.route("GET", PREFIX + "/api/v1/cupons/{id}.json", api(s, c -> {
            JSONObject cp = find(st.list("cupons"), "id", c.param("id"));
            if (cp == null) {
                c.errors(404, "Cupom não encontrado.");
            } else if (!current(cp.optString("data_fim"))) {
                c.errors(400, "Este cupom não está mais disponível.");
            } else {
                c.json(200, wrap("cupom", coupon(st, cp)));
            }
        }));
        s.route("GET", PREFIX + "/api/v1/cupons/{id}/relacionados.json", api(s, c -> {
            JSONObject cp = find(st.list("cupons"), "id", c.param("id"));
            if (cp == null) {
                c.errors(404, "Cupom não encontrado.");
                return;
            }
            // Current coupons of the same store or category, in the same program (loyalty or not).
            JSONArray out = new JSONArray();
            for (JSONObject other : items(st.list("cupons"))) {
                if (other == cp || !current(other.optString("data_fim")) || other.optBoolean("fidelidade") != cp.optBoolean("fidelidade")) {
                    continue;
                }
                boolean sameStore = !cp.isNull("loja_id") && String.valueOf(cp.opt("loja_id")).equals(String.valueOf(other.opt("loja_id")));
                boolean sameCategory = String.valueOf(cp.opt("categoria_id")).equals(String.valueOf(other.opt("categoria_id")));
                if (sameStore || sameCategory) {
                    out.put(wrap("cupom", coupon(st, other)));
                }
            }
            c.json(200, wrap("cupons", out));
        }));
        s.route("GET", PREFIX + "/api/v1/pixel/cupons/{id}.json", api(s, c -> {
            JSONObject cp = find(st.list("cupons"), "id", c.param("id"));
            if (cp == null) {
                c.errors(404, "Cupom não encontrado.");
                return;
            }
            put(cp, "visualizacoes", cp.optInt("visualizacoes") + 1);
            c.json(200, new JSONObject());
        }));
        s.route("POST", PREFIX + "/api/v2/cupons_emitidos.json", api(s, signedIn(st, (c, cu) -> issue(st, c, cu))));
        s.route("GET", PREFIX + "/api/v2/cupons_emitidos.json", api(s, signedIn(st, (c, cu) -> {
            JSONObject out = new JSONObject();
            for (JSONObject v : items(st.list("cupons_emitidos"))) {
                if (v.optInt("cliente_id") != cu.optInt("id")) {
                    continue;
                }
                String group = voucherGroup(v);
                JSONArray a = out.optJSONArray(group);
                if (a == null) {
                    a = new JSONArray();
                    put(out, group, a);
                }
                a.put(voucher(st, v));
            }
            c.json(200, out);
        })));
        s.route("GET", PREFIX + "/api/v2/cupons_emitidos/estacionamento/{garagem}.json", api(s, signedIn(st, (c, cu) -> {
            JSONArray out = new JSONArray();
            for (JSONObject v : items(st.list("cupons_emitidos"))) {
                JSONObject cp = find(st.list("cupons"), "id", v.opt("cupom_id"));
                if (v.optInt("cliente_id") == cu.optInt("id") && cp != null && "wps".equals(cp.optString("tipo"))
                        && c.param("garagem").equalsIgnoreCase(cp.optString("estacionamento"))) {
                    String g = voucherGroup(v);
                    if ("emitido".equals(g) || "a_expirar".equals(g)) {
                        out.put(voucher(st, v));
                    }
                }
            }
            c.json(200, out);
        })));
        s.route("POST", PREFIX + "/api/v1/cupons_emitidos/{id}/reservar.json", api(s, signedIn(st, (c, cu) -> voucherStep(st, c, cu, "reservar"))));
        s.route("POST", PREFIX + "/api/v1/cupons_emitidos/{id}/resgatar.json", api(s, signedIn(st, (c, cu) -> voucherStep(st, c, cu, "resgatar"))));
        s.route("POST", PREFIX + "/api/v1/cupons_emitidos/{id}/cancelar_reserva.json", api(s, signedIn(st, (c, cu) -> voucherStep(st, c, cu, "cancelar"))));
    }

    // ------------------------------------------------------------------ helpers

    static MallServer.Handler signedIn(ServerState st, CustomerHandler h) {
        return c -> {
            JSONObject cu = st.sessionCustomer(c);
            if (cu == null) {
                c.errors(401, "Sessão expirada. Entre novamente.");
                return;
            }
            h.handle(c, cu);
        };
    }

    static void customer(Call c, int status, JSONObject cu) throws Exception {
        c.json(status, wrap("cliente", publicCustomer(cu)));
    }

    private static void login(ServerState st, Call c, JSONObject cu) throws Exception {
        String session = st.openSession(cu);
        if (!c.form("token").isEmpty()) {
            put(cu, "token_aparelho", c.form("token"));
        }
        c.setCookie(MallApi.SESSION_COOKIE + "=" + session + "; path=/; HttpOnly");
        customer(c, 200, cu);
    }

    private static void signIn(ServerState st, Call c) throws Exception {
        String login = c.form("login").trim();
        String senha = c.form("senha");
        if (login.isEmpty() || senha.isEmpty()) {
            c.errors(400, "Informe o e-mail ou CPF e a senha.");
            return;
        }
        JSONObject cu = st.customerByLogin(login);
        if (cu == null || !senha.equals(cu.optString("senha"))) {
            c.errors(401, "E-mail/CPF ou senha incorretos.");
            return;
        }
        if (cu.optBoolean("exclusao_solicitada")) {
            c.errors(400, "Esta conta está em processo de exclusão.");
            return;
        }
        login(st, c, cu);
    }

    private static void add(JSONObject errors, String field, String msg) {
        JSONArray a = errors.optJSONArray(field);
        if (a == null) {
            a = new JSONArray();
            put(errors, field, a);
        }
        a.put(msg);
    }

    static boolean validCpf(String cpf) {
        String d = digits(cpf);
        if (d.length() != 11 || d.chars().distinct().count() == 1) {
            return false;
        }
        for (int n = 9; n <= 10; n++) {
            int sum = 0;
            for (int i = 0; i < n; i++) {
                sum += (d.charAt(i) - '0') * (n + 1 - i);
            }
            int check = sum * 10 % 11 % 10;
            if (check != d.charAt(n) - '0') {
                return false;
            }
        }
        return true;
    }

    /** The field errors of a registration or update, as {field:[msg]} (empty when valid). */
    private static JSONObject validate(ServerState st, JSONObject in, JSONObject self, boolean creating) {
        JSONObject errors = new JSONObject();
        if (creating || in.has("nome")) {
            if (in.optString("nome").trim().isEmpty()) {
                add(errors, "nome", "não pode ficar em branco");
            }
        }
        if (creating || in.has("email")) {
            String email = in.optString("email").trim();
            if (email.isEmpty()) {
                add(errors, "email", "não pode ficar em branco");
            } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                add(errors, "email", "não é válido");
            } else {
                JSONObject other = st.customerByLogin(email);
                if (other != null && other != self) {
                    add(errors, "email", "já está em uso");
                }
            }
        }
        if (creating || in.has("cpf")) {
            String cpf = in.optString("cpf");
            if (!validCpf(cpf)) {
                add(errors, "cpf", "não é válido");
            } else {
                JSONObject other = st.customerByLogin(cpf);
                if (other != null && other != self) {
                    add(errors, "cpf", "já está em uso");
                }
            }
        }
        if (creating || in.has("data_nascimento")) {
            Date d = ServerState.parse(in.optString("data_nascimento"));
            if (d == null) {
                add(errors, "data_nascimento", "não é válida");
            } else {
                Calendar limit = Calendar.getInstance(ServerState.zone());
                limit.add(Calendar.YEAR, -18);
                if (d.after(limit.getTime())) {
                    add(errors, "data_nascimento", "indica menos de 18 anos");
                }
            }
        }
        if (creating || in.has("sexo")) {
            String sexo = in.optString("sexo");
            if (!sexo.isEmpty() && !sexo.matches("(?i)[MFO]|masculino|feminino|outro|nao_informado|n")) {
                add(errors, "sexo", "não é válido");
            }
        }
        if (in.has("senha") && creating && !in.optString("senha").isEmpty() && in.optString("senha").length() < 6) {
            add(errors, "senha", "deve ter pelo menos 6 caracteres");
        }
        return errors;
    }

    private static final String[] PROFILE = {"cpf", "nome", "email", "sexo", "data_nascimento", "rg", "ddd", "telefone", "cep",
            "tipo_logradouro", "logradouro", "numero", "complemento", "bairro", "cidade", "estado"};

    private static void registerCustomer(ServerState st, Call c) throws Exception {
        JSONObject in = new JSONObject();
        for (String f : PROFILE) {
            if (c.hasForm(f)) {
                put(in, f, ServerState.profileField(f, c.form(f)));
            }
        }
        if (c.hasForm("senha")) {
            put(in, "senha", c.form("senha"));
        }
        String cpf = digits(c.form("cpf"));
        JSONObject existing = cpf.isEmpty() ? null : st.customerByLogin(cpf);
        if (existing == null && !c.form("email").isEmpty()) {
            existing = st.customerByLogin(c.form("email"));
        }
        if (existing != null) {
            if (existing.optBoolean("exclusao_solicitada")) {
                c.errors(423, "Esta conta está em processo de exclusão.");
            } else {
                c.errors(409, "Já existe uma conta com este CPF ou e-mail.");
            }
            return;
        }
        JSONObject errors = validate(st, in, null, true);
        if (errors.length() > 0) {
            c.json(422, errors);
            return;
        }
        JSONObject cu = new JSONObject();
        int id = st.nextId();
        put(cu, "id", id);
        put(cu, "uuid", java.util.UUID.nameUUIDFromBytes(("cliente-" + id).getBytes()).toString());
        for (String f : PROFILE) {
            put(cu, f, in.optString(f));
        }
        put(cu, "senha", c.form("senha"));
        put(cu, "termo_aceito", true);
        put(cu, "regulamento_aceito", false);
        put(cu, "troca_senha", false);
        for (String f : new String[]{"modalidade", "codigo_modalidade", "codigo_integracao", "validade", "data_expirar", "data_atualizacao_saldo"}) {
            put(cu, f, "");
        }
        for (String f : new String[]{"pontos_acumulados", "pontos_expirados", "pontos_utilizados"}) {
            put(cu, f, 0);
        }
        put(cu, "saldo_atual", 0.0);
        put(cu, "saldo_expirar", 0.0);
        put(cu, "extrato_fidelidade", new JSONArray());
        put(cu, "recibos", new JSONArray());
        if (!c.form("fb_id").isEmpty()) {
            put(cu, "fb_id", c.form("fb_id"));
        }
        identityFromForm(c, cu, "ntk", "identidade_ntk", "chave");
        identityFromForm(c, cu, "mobilicidade", "identidade_mobilicidade", "refresh_token");
        identityFromForm(c, cu, "nepos", "identidade_nepos", "chave");
        st.list("clientes").put(cu);
        String session = st.openSession(cu);
        c.setCookie(MallApi.SESSION_COOKIE + "=" + session + "; path=/; HttpOnly");
        customer(c, 201, cu);
    }

    private static void identityFromForm(Call c, JSONObject cu, String prefix, String key, String third) throws Exception {
        if (!c.form(prefix + "_codigo").isEmpty()) {
            JSONObject id = new JSONObject();
            put(id, "codigo", c.form(prefix + "_codigo"));
            put(id, "token", c.form(prefix + "_token"));
            put(id, third, c.form(prefix + "_" + third));
            put(cu, key, id);
        }
    }

    private static void updateCustomer(ServerState st, Call c, JSONObject cu) throws Exception {
        JSONObject in = new JSONObject();
        for (String f : PROFILE) {
            if (c.hasForm(f)) {
                put(in, f, ServerState.profileField(f, c.form(f)));
            }
        }
        JSONObject errors = validate(st, in, cu, false);
        if (errors.length() > 0) {
            c.json(422, errors);
            return;
        }
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            put(cu, k, in.opt(k));
        }
        customer(c, 200, cu);
    }

    /** POST /conta/ntk.json and /conta/mobilicidade.json: links (signed in) or signs in with a partner identity. */
    private static void linkIdentity(ServerState st, Call c, String field, String key) throws Exception {
        JSONObject identity;
        try {
            identity = new JSONObject(c.form(field));
        } catch (JSONException e) {
            c.errors(400, "Dados do parceiro inválidos.");
            return;
        }
        // the app sends the partner's own login reply: Mob2All's (NTK) or the account API's UserResponseData (Mobilicidade)
        JSONObject reply = identity.optJSONObject("UserResponseData") != null ? identity.getJSONObject("UserResponseData") : identity;
        if (!identity.has("codigo")) {
            if (reply.has("idUsuario") && find(st.list("estacionamento.mob2all", "usuarios"), "token", reply.optString("token")) == null) {
                c.errors(401, "Sessão do parceiro inválida.");
                return;
            }
            identity = new JSONObject();
            put(identity, "codigo", reply.optString("idUsuario", reply.optString("userId")));
            put(identity, "token", reply.optString("token"));
        }
        String codigo = identity.optString("codigo");
        if (codigo.isEmpty()) {
            c.errors(400, "Código do parceiro ausente.");
            return;
        }
        JSONObject owner = null;
        for (JSONObject cu : items(st.list("clientes"))) {
            JSONObject id = cu.optJSONObject(key);
            if (id != null && codigo.equals(id.optString("codigo"))) {
                owner = cu;
            }
        }
        if (owner == null && st.sessionCustomer(c) == null && !reply.optString("email").isEmpty()) {
            owner = st.customerByLogin(reply.optString("email"));
        }
        JSONObject current = st.sessionCustomer(c);
        if (current != null) {
            if (owner != null && owner != current) {
                c.errors(409, "Esta conta do parceiro já está ligada a outro cliente.");
                return;
            }
            put(current, key, identity);
            customer(c, 200, current);
        } else if (owner != null) {
            put(owner, key, identity);
            login(st, c, owner);
        } else {
            // no account yet: id 0 and the partner's data tell the app to open its sign-up form
            JSONObject novo = wrap("id", 0);
            put(novo, "nome", reply.optString("nome"));
            put(novo, "email", reply.optString("email"));
            put(novo, "cpf", reply.optString("documento"));
            put(novo, key, identity);
            c.json(200, wrap("cliente", novo));
        }
    }

    private static JSONObject identity(JSONObject cu, String key) {
        JSONObject id = cu.optJSONObject(key);
        if (id == null) {
            id = new JSONObject();
            put(cu, key, id);
        }
        return id;
    }

    private static void revoke(Call c, JSONObject cu, String key) throws Exception {
        String when = c.form("termo_revogado_em");
        if (when.isEmpty()) {
            c.errors(400, "Informe a data de revogação do termo.");
            return;
        }
        JSONObject id = cu.optJSONObject(key);
        if (id == null || id.isNull("termo_aceito_em")) {
            c.errors(422, "Não há termo aceito para revogar.");
            return;
        }
        put(id, "termo_revogado_em", when);
        customer(c, 200, cu);
    }

    private static void joinLoyalty(ServerState st, JSONObject cu) {
        if (cu.optString("codigo_modalidade").isEmpty() || "CONVIDADO".equals(cu.optString("codigo_modalidade"))) {
            JSONObject first = st.obj("fidelidade.modalidade_inicial");
            put(cu, "modalidade", first.optString("modalidade", "Prata"));
            put(cu, "codigo_modalidade", first.optString("codigo_modalidade", "PRATA"));
            put(cu, "codigo_integracao", String.format("FID-%06d", cu.optInt("id")));
            put(cu, "validade", ServerState.relative("@hoje+365"));
            put(cu, "data_atualizacao_saldo", ServerState.now(ServerState.DATE_TIME));
        }
    }

    /** Balance = points earned - used - expired, from the statement lines. */
    private static void recomputeBalance(JSONObject cu) {
        JSONArray lines = cu.optJSONArray("extrato_fidelidade");
        if (lines == null || lines.length() == 0) {
            return;
        }
        double earned = 0;
        double used = 0;
        for (JSONObject l : items(lines)) {
            double p = l.optDouble("pontos", 0);
            if (p > 0) {
                earned += p;
            } else if (!fold(l.optString("descricao")).contains("expirad")) {
                used -= p;
            }
        }
        put(cu, "pontos_acumulados", earned);
        put(cu, "pontos_utilizados", used);
        put(cu, "saldo_atual", earned - used - cu.optDouble("pontos_expirados", 0));
    }

    private static String mask(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    // ------------------------------------------------------------------ coupons

    private static final int PAGE = 10;

    /** GET /api/v3/cupons.json?pagina=&campanha=&categoria=&loja=&busca= */
    private static void couponList(ServerState st, Call c) throws Exception {
        int page = Math.max(1, parseInt(c.q("pagina"), 1));
        String busca = fold(c.q("busca")).trim();
        List<JSONObject> all = items(st.list("cupons"));
        JSONArray cupons = new JSONArray();
        JSONArray destaque = new JSONArray();
        java.util.Set<Object> categoryIds = new java.util.LinkedHashSet<>();
        java.util.Set<Object> storeIds = new java.util.LinkedHashSet<>();
        int index = 0;
        for (JSONObject cp : all) {
            if (!current(cp.optString("data_fim")) || cp.optBoolean("fidelidade")) {
                continue;
            }
            if (!c.q("campanha").isEmpty() && !c.q("campanha").equals(String.valueOf(cp.opt("campanha_id")))) {
                continue;
            }
            if (!c.q("loja").isEmpty() && !c.q("loja").equals(String.valueOf(cp.opt("loja_id")))) {
                continue;
            }
            if (!busca.isEmpty() && !fold(cp.optString("titulo") + " " + cp.optString("descricao")).contains(busca)) {
                continue;
            }
            if (!cp.isNull("loja_id")) {
                storeIds.add(cp.opt("loja_id"));
            }
            categoryIds.add(cp.opt("categoria_id"));
            if (!c.q("categoria").isEmpty() && !c.q("categoria").equals(String.valueOf(cp.opt("categoria_id")))) {
                continue;
            }
            if (cp.optBoolean("destaque")) {
                destaque.put(wrap("cupom", coupon(st, cp)));
            }
            if (index >= (page - 1) * PAGE && index < page * PAGE) {
                cupons.put(wrap("cupom", coupon(st, cp)));
            }
            index++;
        }
        JSONObject out = new JSONObject();
        put(out, "cupons", cupons);
        JSONArray categorias = new JSONArray();
        for (JSONObject cat : items(st.list("categorias_cupons"))) {
            if (categoryIds.contains(cat.opt("id"))) {
                categorias.put(wrap("categoria", copy(cat)));
            }
        }
        put(out, "categorias", categorias);
        put(out, "cupons_destaque", destaque);
        JSONArray campanhas = new JSONArray();
        for (JSONObject ca : items(st.list("campanhas"))) {
            if (ca.optBoolean("publica?")) {
                campanhas.put(wrap("campanha", copy(ca)));
            }
        }
        put(out, "campanhas", campanhas);
        JSONArray lojas = new JSONArray();
        for (Object id : storeIds) {
            JSONObject l = MallApi.storeOrNull(st, id);
            if (l != null) {
                lojas.put(wrap("loja", l));
            }
        }
        put(out, "lojas", lojas);
        put(out, "pagina", page);
        put(out, "total", index);
        c.json(200, out);
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Which list of /api/v2/cupons_emitidos.json a voucher belongs to. */
    static String voucherGroup(JSONObject v) {
        String status = v.optString("status");
        if ("consumido".equals(status) || "cancelado".equals(status)) {
            return status;
        }
        Date end = ServerState.parse(v.optString("data_fim"));
        Date now = new Date();
        if (end != null && end.before(now)) {
            return "expirado";
        }
        if (end != null && end.getTime() - now.getTime() < 3L * 24 * 3600 * 1000) {
            return "a_expirar";
        }
        return "emitido";
    }

    /** A voucher as the API shows it: with its coupon (and store) and the redeem URL. */
    static JSONObject voucher(ServerState st, JSONObject v) {
        JSONObject o = copy(v);
        o.remove("cliente_id");
        o.remove("codigo_reserva");
        JSONObject cp = find(st.list("cupons"), "id", v.opt("cupom_id"));
        put(o, "cupom", cp == null ? null : coupon(st, cp));
        put(o, "status_temporal", voucherGroup(v));
        put(o, "url_resgate", "http://127.0.0.1:18080/mall/resgate/" + v.optString("codigo"));
        return o;
    }

    /** POST /api/v2/cupons_emitidos.json cupom=<id> */
    private static void issue(ServerState st, Call c, JSONObject cu) throws Exception {
        JSONObject cp = find(st.list("cupons"), "id", c.form("cupom"));
        if (cp == null) {
            c.errors(400, "Cupom não encontrado.");
            return;
        }
        if (!current(cp.optString("data_fim"))) {
            c.errors(400, "Este cupom não está mais disponível.");
            return;
        }
        if (cp.optInt("quantidade", 0) <= 0) {
            c.errors(400, "Este cupom esgotou.");
            return;
        }
        if (cp.optBoolean("fidelidade")) {
            if (!cp.optString("modalidade_fidelidade").isEmpty() && !cp.optString("modalidade_fidelidade").equals(cu.optString("codigo_modalidade"))) {
                c.errors(400, "Este cupom é exclusivo para outra modalidade do programa.");
                return;
            }
            if (cu.optDouble("saldo_atual", 0) < cp.optDouble("pontos", 0)) {
                c.errors(400, "Você não tem pontos suficientes para este cupom.");
                return;
            }
        }
        for (JSONObject v : items(st.list("cupons_emitidos"))) {
            if (v.optInt("cliente_id") == cu.optInt("id") && v.optInt("cupom_id") == cp.optInt("id")) {
                String g = voucherGroup(v);
                if ("emitido".equals(g) || "a_expirar".equals(g)) {
                    c.errors(400, "Você já tem este cupom. Veja em Meus cupons.");
                    return;
                }
            }
        }
        put(cp, "quantidade", cp.optInt("quantidade") - 1);
        if (cp.optBoolean("fidelidade") && cp.optDouble("pontos", 0) > 0) {
            JSONArray lines = cu.optJSONArray("extrato_fidelidade");
            JSONObject line = new JSONObject();
            double total = cu.optDouble("saldo_atual", 0) - cp.optDouble("pontos");
            put(line, "data", ServerState.today());
            put(line, "descricao", "Troca: " + cp.optString("titulo"));
            put(line, "expira_em", null); // no expiry: the app reads a date or null
            put(line, "pontos", -cp.optDouble("pontos"));
            put(line, "total", total);
            if (lines != null) {
                lines.put(line);
            }
            put(cu, "saldo_atual", total);
            put(cu, "pontos_utilizados", cu.optDouble("pontos_utilizados", 0) + cp.optDouble("pontos"));
        }
        int id = st.nextId();
        JSONObject v = new JSONObject();
        put(v, "id", id);
        put(v, "cliente_id", cu.optInt("id"));
        put(v, "cupom_id", cp.optInt("id"));
        String letters = cp.optString("chave").replaceAll("[^a-zA-Z]", "").toUpperCase() + "CUP";
        put(v, "codigo", String.format("%s-%04d", letters.substring(0, 3), id % 10000));
        put(v, "status", "emitido");
        put(v, "emitido_em", ServerState.now(ServerState.DATE_TIME));
        Date end = ServerState.parse(cp.optString("data_fim"));
        put(v, "data_fim", end == null ? ServerState.relative("@hoje+7|yyyy-MM-dd'T'23:59") : ServerState.format(end, "yyyy-MM-dd'T'23:59"));
        put(v, "utilizado_em", null);
        put(v, "info_cliente", cu.optString("nome") + " - CPF " + cu.optString("cpf"));
        put(v, "exibicao_codigo", "wps".equals(cp.optString("tipo")) ? "qrcode" : "texto_com_copia");
        put(v, "codigo_reserva", null);
        st.list("cupons_emitidos").put(v);
        c.json(201, voucher(st, v));
    }

    /** reservar / resgatar / cancelar_reserva of a voucher, with the reservation code. */
    private static void voucherStep(ServerState st, Call c, JSONObject cu, String step) throws Exception {
        JSONObject v = find(st.list("cupons_emitidos"), "id", c.param("id"));
        if (v == null || v.optInt("cliente_id") != cu.optInt("id")) {
            c.errors(400, "Cupom emitido não encontrado.");
            return;
        }
        String code = c.form("codigo_reserva");
        String group = voucherGroup(v);
        switch (step) {
            case "reservar":
                if (!"emitido".equals(group) && !"a_expirar".equals(group)) {
                    c.errors(400, "Este cupom não pode mais ser usado.");
                    return;
                }
                if (code.isEmpty()) {
                    c.errors(400, "Código de reserva ausente.");
                    return;
                }
                if (!v.isNull("codigo_reserva") && !code.equals(v.optString("codigo_reserva"))) {
                    c.errors(400, "Este cupom já está reservado em outro pagamento.");
                    return;
                }
                put(v, "codigo_reserva", code);
                put(v, "reservado_em", ServerState.now(ServerState.DATE_TIME));
                break;
            case "resgatar":
                if (v.isNull("codigo_reserva") || !code.equals(v.optString("codigo_reserva"))) {
                    c.errors(400, "Reserva não encontrada para este código.");
                    return;
                }
                put(v, "status", "consumido");
                put(v, "utilizado_em", ServerState.today());
                break;
            default:
                if (v.isNull("codigo_reserva") || !code.equals(v.optString("codigo_reserva"))) {
                    c.errors(400, "Reserva não encontrada para este código.");
                    return;
                }
                put(v, "codigo_reserva", null);
                v.remove("reservado_em");
                break;
        }
        c.json(200, new JSONObject());
    }
}
