// Stand-in for the promotions backend (easy promo, /promo).
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import static stubs.server.ServerState.copy;
import static stubs.server.ServerState.digits;
import static stubs.server.ServerState.find;
import static stubs.server.ServerState.items;
import static stubs.server.ServerState.put;
import static stubs.server.ServerState.wrap;

/**
 * The promotions backend (easy promo, base URL BASE_URL = http://127.0.0.1:18080/promo).
 * Customers are those of the mall; a customer identifies with the CPF, receives an access
 * code by e-mail (always the seed's easy_promo.codigo_acesso) and then holds the session
 * cookie {@value #SESSION_COOKIE}. The mall session cookie is accepted too.
 */
final class PromoApi {

    static final String PREFIX = "/promo";
    static final String SESSION_COOKIE = "_easypromo_session";

    /** Identification sessions ("sessao" tokens): cpf, e-mail, customer id (0 when new). */
    private static final class Identification {
        String cpf;
        String email;
        int customerId;
    }

    private PromoApi() {
    }

    static void register(MallServer s) {
        ServerState st = s.state();
        Map<String, Identification> identifications = new HashMap<>();
        Map<String, Identification> pending = new HashMap<>();

        s.route("POST", PREFIX + "/easy_promo/v2/clientes/identificacao.json", api(s, c -> {
            String cpf = digits(c.form("cpf"));
            if (!MallAccountApi.validCpf(cpf)) {
                c.errors(400, "CPF inválido.");
                return;
            }
            Identification id = new Identification();
            id.cpf = cpf;
            JSONObject cu = st.customerByLogin(cpf);
            String token = st.token();
            identifications.put(token, id);
            JSONObject sessao = wrap("token", token);
            if (cu == null) {
                c.json(404, wrap("sessao", sessao));
                return;
            }
            id.customerId = cu.optInt("id");
            id.email = cu.optString("email");
            put(sessao, "email", mask(id.email));
            JSONObject out = wrap("sessao", sessao);
            put(out, "contato", mask(id.email));
            c.json(200, out);
        }));
        s.route("POST", PREFIX + "/easy_promo/v2/clientes/email.json", api(s, c -> {
            Identification id = identifications.get(c.form("sessao"));
            String email = c.form("email").trim();
            if (id == null) {
                c.errors(400, "Sessão de identificação inválida. Informe o CPF novamente.");
                return;
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                c.errors(400, "E-mail inválido.");
                return;
            }
            JSONObject other = st.customerByLogin(email);
            if (other != null && other.optInt("id") != id.customerId) {
                c.errors(400, "Este e-mail já está em uso.");
                return;
            }
            id.email = email;
            JSONObject sessao = wrap("token", c.form("sessao"));
            put(sessao, "email", mask(email));
            c.json(200, wrap("sessao", sessao));
        }));
        s.route("POST", PREFIX + "/easy_promo/v2/clientes/codigo_de_acesso/atualizar.json", api(s, c -> {
            Identification id = identifications.get(c.form("sessao"));
            if (id == null || id.email == null) {
                c.errors(400, "Sessão de identificação inválida. Informe o CPF novamente.");
                return;
            }
            JSONObject sessao = wrap("token", c.form("sessao"));
            put(sessao, "email", mask(id.email));
            c.json(200, wrap("sessao", sessao));
        }));
        s.route("POST", PREFIX + "/easy_promo/v2/clientes/codigo_de_acesso.json", api(s, c -> {
            Identification id = identifications.get(c.form("sessao"));
            if (id == null || id.email == null) {
                c.errors(400, "Sessão de identificação inválida. Informe o CPF novamente.");
                return;
            }
            if (!st.obj("easy_promo").optString("codigo_acesso").equals(c.form("codigo").trim())) {
                c.errors(400, "Código de acesso incorreto.");
                return;
            }
            identifications.remove(c.form("sessao"));
            String session = st.token();
            JSONObject cliente;
            if (id.customerId > 0) {
                JSONObject cu = st.customerById(id.customerId);
                st.promoSessions.put(session, id.customerId);
                if (!c.form("token").isEmpty()) {
                    put(cu, "token_aparelho", c.form("token"));
                }
                cliente = ServerState.publicCustomer(cu);
            } else {
                pending.put(session, id);
                cliente = new JSONObject();
                put(cliente, "cpf", id.cpf);
                put(cliente, "email", id.email);
            }
            c.setCookie(SESSION_COOKIE + "=" + session + "; path=/; HttpOnly");
            c.json(200, wrap("cliente", cliente));
        }));
        s.route("POST", PREFIX + "/easy_promo/clientes.json", api(s, c -> {
            Identification id = pending.get(c.cookie(SESSION_COOKIE));
            JSONObject errors = new JSONObject();
            String cpf = digits(c.form("cpf"));
            if (id == null && customer(st, c) == null) {
                c.errors(403, "Identifique-se com o CPF antes do cadastro.");
                return;
            }
            if (!MallAccountApi.validCpf(cpf)) {
                add(errors, "cpf", "não é válido");
            } else if (st.customerByLogin(cpf) != null) {
                add(errors, "cpf", "já está cadastrado");
            }
            required(c, errors, "nome", "email", "sexo", "data_nascimento");
            if (ServerState.parse(c.form("data_nascimento")) == null && !c.form("data_nascimento").isEmpty()) {
                add(errors, "data_nascimento", "não é válida");
            }
            if (errors.length() > 0) {
                c.json(422, errors);
                return;
            }
            JSONObject cu = new JSONObject();
            int newId = st.nextId();
            put(cu, "id", newId);
            put(cu, "uuid", java.util.UUID.nameUUIDFromBytes(("cliente-" + newId).getBytes()).toString());
            for (String f : FIELDS) {
                put(cu, f, ServerState.profileField(f, c.form(f)));
            }
            put(cu, "senha", "");
            put(cu, "termo_aceito", true);
            put(cu, "extrato_fidelidade", new JSONArray());
            put(cu, "recibos", new JSONArray());
            st.list("clientes").put(cu);
            pending.remove(c.cookie(SESSION_COOKIE));
            String session = st.token();
            st.promoSessions.put(session, newId);
            c.setCookie(SESSION_COOKIE + "=" + session + "; path=/; HttpOnly");
            c.json(201, wrap("cliente", ServerState.publicCustomer(cu)));
        }));
        s.route("PUT", PREFIX + "/easy_promo/clientes.json", api(s, c -> {
            JSONObject cu = customer(st, c);
            if (cu == null) {
                c.errors(403, "Sessão expirada.");
                return;
            }
            JSONObject errors = new JSONObject();
            required(c, errors, "nome", "email", "sexo", "data_nascimento");
            if (!c.form("email").isEmpty() && !c.form("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                add(errors, "email", "não é válido");
            }
            if (!c.form("cep").isEmpty() && digits(c.form("cep")).length() != 8) {
                add(errors, "cep", "não é válido");
            }
            if (!c.form("ddd").isEmpty() && digits(c.form("ddd")).length() != 2) {
                add(errors, "ddd", "não é válido");
            }
            if (errors.length() > 0) {
                c.json(422, errors);
                return;
            }
            for (String f : FIELDS) {
                if (!"cpf".equals(f) && c.hasForm(f)) {
                    put(cu, f, ServerState.profileField(f, c.form(f)));
                }
            }
            c.json(200, wrap("cliente", ServerState.publicCustomer(cu)));
        }));
        s.route("POST", PREFIX + "/easy_promo/clientes/sign_out.json", api(s, c -> {
            st.promoSessions.remove(c.cookie(SESSION_COOKIE));
            pending.remove(c.cookie(SESSION_COOKIE));
            c.json(200, new JSONObject());
        }));
        s.route("GET", PREFIX + "/cep/{cep}", api(s, c -> {
            JSONObject cep = find(st.list("easy_promo", "ceps"), "cep", digits(c.param("cep")));
            if (cep == null) {
                c.errors(404, "CEP não encontrado.");
                return;
            }
            JSONObject o = copy(cep);
            o.remove("cep");
            c.json(200, o);
        }));

        s.route("GET", PREFIX + "/promos.json", api(s, c -> {
            JSONObject cu = customer(st, c);
            JSONArray out = new JSONArray();
            for (JSONObject p : items(st.list("promos"))) {
                if (MallApi.current(p.optString("validade"))) {
                    out.put(wrap("promo", promo(st, p, cu)));
                }
            }
            c.json(200, out);
        }));
        s.route("GET", PREFIX + "/promos/{id}.json", api(s, c -> {
            JSONObject p = find(st.list("promos"), "id", c.param("id"));
            if (p == null) {
                c.errors(404, "Promoção não encontrada.");
                return;
            }
            c.json(200, wrap("promo", promo(st, p, customer(st, c))));
        }));
        s.route("POST", PREFIX + "/promos/{id}/participar.json", api(s, signedIn(st, (c, cu, p) -> {
            JSONObject params = p.optJSONObject("parametros_easy_promo");
            if (params == null || params.optBoolean("participacao_encerrada") || !MallApi.current(p.optString("validade"))) {
                c.errors(400, "As participações nesta promoção estão encerradas.");
                return;
            }
            JSONArray missing = new JSONArray();
            for (String f : new String[]{"nome", "cpf", "email", "data_nascimento", "sexo"}) {
                if (cu.optString(f).isEmpty()) {
                    missing.put("Complete o campo " + f.replace('_', ' ') + " do seu cadastro.");
                }
            }
            if (missing.length() > 0) {
                c.json(422, wrap("errors", missing));
                return;
            }
            if (!participates(st, p, cu)) {
                JSONObject part = new JSONObject();
                put(part, "promo_id", p.optInt("id"));
                put(part, "cliente_id", cu.optInt("id"));
                st.list("participacoes").put(part);
            }
            c.json(200, new JSONObject());
        })));
        s.route("GET", PREFIX + "/promos/{id}/notas.json", api(s, signedIn(st, (c, cu, p) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : notes(st, p, cu)) {
                JSONObject o = copy(n);
                o.remove("promo_id");
                o.remove("cliente_id");
                out.put(wrap("nota_promo", o));
            }
            c.json(200, out);
        })));
        s.route("POST", PREFIX + "/promos/{id}/notas.json", api(s, signedIn(st, (c, cu, p) -> sendNote(st, c, cu, p))));
        s.route("POST", PREFIX + "/promos/{id}/resposta_status.json", api(s, signedIn(st, (c, cu, p) -> {
            JSONObject params = p.optJSONObject("parametros_easy_promo");
            JSONObject question = params == null ? null : params.optJSONObject("pergunta");
            if (question == null) {
                c.errors(400, "Esta promoção não tem pergunta.");
                return;
            }
            String answer = c.form("resposta").trim();
            boolean right = false;
            boolean known = false;
            for (JSONObject a : items(question.optJSONArray("alternativas") == null ? new JSONArray() : question.optJSONArray("alternativas"))) {
                if (a.optString("texto").equalsIgnoreCase(answer)) {
                    known = true;
                    right = a.optBoolean("correta");
                }
            }
            if (!known) {
                c.errors(400, "Escolha uma das alternativas.");
                return;
            }
            JSONObject part = participation(st, p, cu);
            if (part == null) {
                c.errors(400, "Participe da promoção antes de responder.");
                return;
            }
            put(part, "resposta", answer);
            put(part, "resposta_correta", right);
            if (!right) {
                c.errors(400, "Resposta incorreta.");
                return;
            }
            c.json(200, new JSONObject());
        })));
        s.route("POST", PREFIX + "/promos/{id}/imprimir_cupons.json", api(s, signedIn(st, (c, cu, p) -> {
            if (c.form("mac_address").trim().isEmpty()) {
                c.errors(400, "Impressora não identificada.");
                return;
            }
            if (find(st.list("easy_promo", "totens"), "codigo", c.form("mac_address").trim()) == null) {
                c.errors(400, "Totem não encontrado. Confira o código mostrado na tela do totem.");
                return;
            }
            JSONObject part = participation(st, p, cu);
            JSONObject status = status(st, p, cu);
            int available = status.optInt("_disponiveis");
            if (part == null || available <= 0) {
                c.errors(400, "Nenhum cupom disponível para impressão.");
                return;
            }
            if (!status.optJSONObject("impressao_via_app").optBoolean("disponivel")) {
                c.errors(400, "Responda à pergunta da promoção antes de imprimir os cupons.");
                return;
            }
            put(part, "impressos", part.optInt("impressos") + available);
            JSONObject after = status(st, p, cu);
            after.remove("_disponiveis");
            JSONObject out = new JSONObject();
            put(out, "mensagem", available == 1 ? "1 cupom impresso." : available + " cupons impressos.");
            put(out, "status_easy_promo", after);
            c.json(200, out);
        })));
        s.route("POST", PREFIX + "/aparelhos.json", api(s, c -> {
            if (c.form("token").isEmpty()) {
                c.errors(400, "Token do aparelho ausente.");
                return;
            }
            JSONObject d = new JSONObject();
            put(d, "token", c.form("token"));
            put(d, "plataforma", c.form("plataforma"));
            JSONObject cu = customer(st, c);
            put(d, "cliente_id", cu == null ? null : cu.optInt("id"));
            String deviceToken = c.form("token");
            st.devices.removeIf(x -> x.optString("token").equals(deviceToken));
            st.devices.add(d);
            c.json(201, new JSONObject());
        }));

        // The promotion desk's review of a note (what the staff does in the back office):
        // aprovada=true&valor=300.00 or aprovada=false&motivo=...
        s.route("POST", PREFIX + "/promos/{id}/notas/{nota}/avaliar.json", c -> {
            JSONObject n = find(st.list("notas_promo"), "id", c.param("nota"));
            if (n == null || n.optInt("promo_id") != Integer.parseInt(digits("0" + c.param("id")))) {
                c.errors(404, "Nota não encontrada.");
                return;
            }
            boolean ok = "true".equals(c.form("aprovada"));
            put(n, "aprovada", ok);
            put(n, "valor", ok ? Double.parseDouble(c.form("valor").isEmpty() ? "0" : c.form("valor").replace(",", ".")) : 0.0);
            put(n, "motivo_reprovacao", ok ? null : c.form("motivo"));
            put(n, "avaliada_em", ServerState.now(ServerState.DATE_TIME));
            c.json(200, wrap("nota_promo", copy(n)));
        });
        s.route("GET", PREFIX + "/qrcode", c -> Media.qrcode(c, c.q("dados")));
        s.route("GET", PREFIX + "/imagens/{arquivo*}", c -> Media.image(c, c.path));
        s.route("GET", PREFIX + "/docs/{pagina*}", c -> Pages.doc(st, c, c.param("pagina")));
    }

    // ------------------------------------------------------------------ helpers

    private static final String[] FIELDS = {"cpf", "nome", "email", "sexo", "data_nascimento", "rg", "ddd", "telefone",
            "tipo_logradouro", "logradouro", "numero", "complemento", "bairro", "cidade", "estado", "cep"};

    interface PromoHandler {
        void handle(Call c, JSONObject customer, JSONObject promo) throws Exception;
    }

    private static MallServer.Handler api(MallServer s, MallServer.Handler h) {
        return c -> {
            String expected = s.settings().strings.get("API_KEY");
            if (expected != null && !c.header("MP_API_KEY").isEmpty() && !expected.equals(c.header("MP_API_KEY"))
                    && !c.header("MP_API_KEY").equals(s.settings().apiKey)) {
                c.errors(401, "Chave de API inválida");
                return;
            }
            h.handle(c);
        };
    }

    /** The customer of the promotions session cookie, or else of the mall session cookie. */
    static JSONObject customer(ServerState st, Call c) {
        Integer id = st.promoSessions.get(c.cookie(SESSION_COOKIE));
        if (id != null) {
            return st.customerById(id);
        }
        return st.sessionCustomer(c);
    }

    private static MallServer.Handler signedIn(ServerState st, PromoHandler h) {
        return c -> {
            JSONObject cu = customer(st, c);
            if (cu == null) {
                c.errors(401, "Sessão expirada. Identifique-se novamente.");
                return;
            }
            JSONObject p = find(st.list("promos"), "id", c.param("id"));
            if (p == null) {
                c.errors(404, "Promoção não encontrada.");
                return;
            }
            h.handle(c, cu, p);
        };
    }

    private static void required(Call c, JSONObject errors, String... fields) throws Exception {
        for (String f : fields) {
            if (c.form(f).trim().isEmpty()) {
                add(errors, f, "não pode ficar em branco");
            }
        }
    }

    private static void add(JSONObject errors, String field, String msg) {
        JSONArray a = errors.optJSONArray(field);
        if (a == null) {
            a = new JSONArray();
            put(errors, field, a);
        }
        a.put(msg);
    }

    private static String mask(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        return at <= 1 ? String.valueOf(email) : email.charAt(0) + "***" + email.substring(at);
    }

    private static JSONObject participation(ServerState st, JSONObject p, JSONObject cu) {
        for (JSONObject part : items(st.list("participacoes"))) {
            if (part.optInt("promo_id") == p.optInt("id") && part.optInt("cliente_id") == cu.optInt("id")) {
                return part;
            }
        }
        return null;
    }

    private static boolean participates(ServerState st, JSONObject p, JSONObject cu) {
        return participation(st, p, cu) != null;
    }

    private static java.util.List<JSONObject> notes(ServerState st, JSONObject p, JSONObject cu) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject n : items(st.list("notas_promo"))) {
            if (n.optInt("promo_id") == p.optInt("id") && n.optInt("cliente_id") == cu.optInt("id")) {
                out.add(n);
            }
        }
        return out;
    }

    /** A promo as /promo shows it: with participando and, for a customer, status_easy_promo. */
    private static JSONObject promo(ServerState st, JSONObject p, JSONObject cu) {
        JSONObject o = MallApi.promo(st, p, cu);
        if (cu != null && p.optBoolean("easy_promo")) {
            JSONObject status = status(st, p, cu);
            status.remove("_disponiveis");
            put(o, "status_easy_promo", status);
        }
        return o;
    }

    private static String reais(double v) {
        return "R$ " + ParkingApi.money(v).replace('.', ',');
    }

    /** The customer's standing in an easy promo, computed from the notes and prints. */
    private static JSONObject status(ServerState st, JSONObject p, JSONObject cu) {
        java.util.List<JSONObject> notes = notes(st, p, cu);
        double approved = 0;
        int approvedCount = 0;
        int waiting = 0;
        for (JSONObject n : notes) {
            if (n.optBoolean("aprovada") && !n.isNull("aprovada")) {
                approved += n.optDouble("valor", 0);
                approvedCount++;
            } else if (n.isNull("aprovada")) {
                waiting++;
            }
        }
        double target = p.optDouble("valor_alvo", 0);
        int earned = target > 0 ? (int) Math.floor(approved / target) : 0;
        JSONObject part = participation(st, p, cu);
        int printed = part == null ? 0 : part.optInt("impressos");
        int available = Math.max(0, earned - printed);
        JSONObject o = new JSONObject();
        JSONArray itens = new JSONArray();
        itens.put(item("Notas enviadas", String.valueOf(notes.size())));
        itens.put(item("Notas aprovadas", String.valueOf(approvedCount)));
        itens.put(item("Notas em análise", String.valueOf(waiting)));
        itens.put(item("Valor aprovado", reais(approved)));
        itens.put(item("Cupons disponíveis", String.valueOf(available)));
        put(o, "itens", itens);
        put(o, "observacao", target <= 0 ? "" : "Faltam " + reais(target - approved % target) + " para o próximo cupom.");
        JSONObject params = p.optJSONObject("parametros_easy_promo");
        JSONObject question = params == null ? null : params.optJSONObject("pergunta");
        if (question != null && (part == null || !part.optBoolean("resposta_correta"))) {
            JSONObject q = new JSONObject();
            put(q, "titulo", "Pergunta da promoção");
            put(q, "mensagem", question.optString("texto"));
            put(q, "detalhes", "Responda para liberar a troca dos cupons.");
            put(o, "pergunta", q);
        }
        boolean answered = question == null || (part != null && part.optBoolean("resposta_correta"));
        put(o, "impressao_via_app", wrap("disponivel", available > 0 && answered));
        if (available > 0 && answered) {
            JSONObject qr = new JSONObject();
            put(qr, "titulo", "Troque seus cupons no balcão");
            put(qr, "dados", "EP-" + p.optInt("id") + "-" + cu.optString("uuid") + "-" + available);
            put(qr, "mensagem", "Apresente este QR code no balcão da promoção.");
            put(o, "qrcode", qr);
        }
        put(o, "_disponiveis", available);
        return o;
    }

    private static JSONObject item(String nome, String valor) {
        JSONObject o = new JSONObject();
        put(o, "nome", nome);
        put(o, "valor", valor);
        return o;
    }

    /** POST /promos/{id}/notas.json : a photo (multipart nota[imagem]) or an NFC-e address (nota[url_nfe]). */
    private static void sendNote(ServerState st, Call c, JSONObject cu, JSONObject p) throws Exception {
        if (!participates(st, p, cu)) {
            c.errors(400, "Participe da promoção antes de enviar notas.");
            return;
        }
        JSONObject params = p.optJSONObject("parametros_easy_promo");
        String via = params == null ? "todas" : params.optString("envio_via", "todas");
        Call.Part image = c.header("Content-Type").toLowerCase().startsWith("multipart/") ? c.part("nota[imagem]") : null;
        String url = image == null ? c.form("nota[url_nfe]").trim() : "";
        String seller = c.form("nota[vendedor]").trim();
        if (image == null && url.isEmpty()) {
            c.errors(400, "Envie a foto da nota ou o QR code da NFC-e.");
            return;
        }
        if (image != null && "qrcode".equals(via)) {
            c.errors(400, "Esta promoção aceita apenas o QR code da nota.");
            return;
        }
        if (image == null && "foto".equals(via)) {
            c.errors(400, "Esta promoção aceita apenas a foto da nota.");
            return;
        }
        JSONObject sellerQuestion = params == null ? null : params.optJSONObject("pergunta_vendedor");
        if (sellerQuestion != null && sellerQuestion.optBoolean("ativa") && seller.isEmpty()) {
            c.errors(400, "Informe o nome do vendedor.");
            return;
        }
        for (JSONObject n : items(st.list("notas_promo"))) {
            if (!url.isEmpty() && url.equals(n.optString("url_nfe"))) {
                c.errors(400, "Esta nota já foi cadastrada.");
                return;
            }
        }
        int id = st.nextId();
        JSONObject n = new JSONObject();
        put(n, "id", id);
        put(n, "promo_id", p.optInt("id"));
        put(n, "cliente_id", cu.optInt("id"));
        put(n, "cliente_enviou_em", ServerState.now(ServerState.DATE_TIME));
        put(n, "url_nfe", url.isEmpty() ? null : url);
        put(n, "imagem", image == null ? null : "/imagens/notas/" + id + ".png");
        put(n, "tamanho_imagem", image == null ? 0 : image.data.length);
        put(n, "vendedor", seller);
        put(n, "valor", 0.0);
        put(n, "motivo_reprovacao", null);
        put(n, "avaliada_em", null);
        put(n, "aprovada", null);
        st.list("notas_promo").put(n);
        c.json(201, new JSONObject());
    }
}
