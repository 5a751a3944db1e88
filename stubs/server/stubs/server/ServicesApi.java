// Stand-in for the auth API (/auth), beacons and campaigns (/beacons), metrics (/metrics) and the NF-e receipt reader (/nfe).
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import static stubs.server.ServerState.copy;
import static stubs.server.ServerState.digits;
import static stubs.server.ServerState.items;
import static stubs.server.ServerState.put;
import static stubs.server.ServerState.wrap;

/**
 * The smaller services: the client-credentials account API (/auth), beacons and proximity
 * campaigns (/beacons), metrics (/metrics) and the receipt reader (/nfe, paths under the
 * app's pathPrefix "nfe/", header x-api-key).
 */
final class ServicesApi {

    private ServicesApi() {
    }

    static void register(MallServer s) {
        ServerState st = s.state();

        // ---------------------------------------------------------------- auth
        s.route("POST", "/auth/token", c -> {
            String[] basic = c.basicAuth();
            boolean known = false;
            for (JSONObject client : items(st.list("auth", "clientes"))) {
                known |= basic != null && client.optString("client_id").equals(basic[0]) && client.optString("client_secret").equals(basic[1]);
            }
            if (!known || !"client_credentials".equals(c.form("grant_type"))) {
                c.json(401, wrap("access_token", false));
                return;
            }
            String token = st.token();
            st.tokens.put(token, ServerState.millis() + 24 * 3600_000L);
            JSONObject o = new JSONObject();
            put(o, "access_token", true);
            put(o, "token", token);
            c.json(200, o);
        });
        s.route("POST", "/auth/AuthUser", bearer(st, c -> {
            Map<String, String> data = container(st, c);
            JSONObject r = new JSONObject();
            JSONObject cu = data.get("email") == null ? null : st.customerByLogin(data.get("email"));
            if (data.get("email") == null || data.get("password") == null) {
                authError(r, 400, "Requisição inválida.");
            } else if (cu == null || !cu.optString("senha").equals(data.get("password"))) {
                authError(r, 401, "E-mail ou senha incorretos.");
            } else {
                put(r, "error", false);
                put(r, "codeError", 0);
                put(r, "message", "Bem-vindo, " + cu.optString("nome") + ".");
                put(r, "userId", cu.optInt("id"));
                put(r, "email", cu.optString("email"));
                // the partner session that the app links to the mall account
                put(r, "token", st.token());
            }
            c.json(200, wrap("UserResponseData", r));
        }));
        s.route("POST", "/auth/RecoveryPassword", bearer(st, c -> {
            Map<String, String> data = container(st, c);
            JSONObject r = new JSONObject();
            JSONObject cu = data.get("email") == null ? null : st.customerByLogin(data.get("email"));
            if (cu == null) {
                authError(r, 404, "E-mail não cadastrado.");
            } else {
                put(r, "error", false);
                put(r, "codeError", 0);
                put(r, "message", "Enviamos as instruções para " + cu.optString("email") + ".");
            }
            c.json(200, r);
        }));

        // ---------------------------------------------------------------- beacons
        s.route("POST", "/beacons/devices/list", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject b : items(st.list("beacons"))) {
                JSONObject o = new JSONObject();
                put(o, "major", b.optInt("major"));
                put(o, "minor", b.optInt("minor"));
                out.put(o);
            }
            c.json(200, wrap("result", out));
        });
        s.route("POST", "/beacons/campaigns/get", c -> {
            if (c.form("major").isEmpty() || c.form("minor").isEmpty()) {
                c.json(400, wrap("error", "major e minor são obrigatórios."));
                return;
            }
            for (JSONObject b : items(st.list("beacons"))) {
                if (String.valueOf(b.optInt("major")).equals(c.form("major")) && String.valueOf(b.optInt("minor")).equals(c.form("minor"))) {
                    JSONObject o = copy(b.optJSONObject("campanha"));
                    put(o, "local", b.optString("local"));
                    put(o, "device_id", c.form("device_id"));
                    String name = c.form("name");
                    if (!name.isEmpty()) {
                        put(o, "mensagem", name.split(" ")[0] + ", " + o.optString("mensagem"));
                    }
                    c.json(200, o);
                    return;
                }
            }
            c.json(200, new JSONObject());
        });

        // ---------------------------------------------------------------- metrics
        s.route("POST", "/metrics/api/v1/metricas", c -> {
            if (c.authToken("Token").isEmpty()) {
                c.json(401, wrap("errors", new JSONArray().put("Token ausente.")));
                return;
            }
            JSONObject m = c.json();
            if (m.optString("tipo").isEmpty()) {
                c.json(422, wrap("errors", new JSONArray().put("tipo é obrigatório.")));
                return;
            }
            put(m, "_token", c.authToken("Token"));
            put(m, "_recebido_em", ServerState.now(ServerState.DATE_TIME));
            st.metrics.add(m);
            c.json(201, wrap("id", st.metrics.size()));
        });
        s.route("GET", "/metrics/api/v1/garagens/{id}/bloqueio", c -> {
            JSONObject g = st.obj("bloqueios_garagem");
            boolean blocked = g.optBoolean(c.param("id"));
            if (blocked) {
                c.json(403, wrap("mensagem", "Garagem bloqueada."));
            } else {
                c.json(200, wrap("bloqueada", false));
            }
        });

        // ---------------------------------------------------------------- receipt reader
        s.route("POST", "/nfe/api.v1/url_meta.json", nfe(st, c -> {
            JSONObject body = c.json();
            String url = body.optString("url").trim();
            if (url.isEmpty()) {
                c.json(400, wrap("errors", new JSONArray().put("url é obrigatória.")));
                return;
            }
            String tipo = "desconhecido";
            for (JSONObject t : items(st.list("nfe", "tipos"))) {
                if (url.toLowerCase().contains(t.optString("contem"))) {
                    tipo = t.optString("tipo");
                    break;
                }
            }
            c.json(200, wrap("tipo", tipo));
        }));
        s.route("POST", "/nfe/api.v1/processa_nfe.json", nfe(st, c -> {
            JSONObject body = c.json();
            JSONArray errors = new JSONArray();
            if (body.optString("url").trim().isEmpty()) {
                errors.put("url é obrigatória.");
            }
            if (body.optString("html").trim().isEmpty()) {
                errors.put("html é obrigatório.");
            }
            for (JSONObject n : items(st.list("nfe", "processadas"))) {
                if (n.optString("url").equals(body.optString("url"))) {
                    errors.put("Esta nota já foi processada.");
                }
            }
            if (errors.length() > 0) {
                c.json(400, wrap("errors", errors));
                return;
            }
            JSONObject n = new JSONObject();
            put(n, "url", body.optString("url"));
            put(n, "plataforma", body.optString("plataforma"));
            put(n, "host", body.optString("host"));
            put(n, "chave", c.header("x-api-key"));
            put(n, "tamanho_html", body.optString("html").length());
            put(n, "processada_em", ServerState.now(ServerState.DATE_TIME));
            st.list("nfe", "processadas").put(n);
            c.json(201, new JSONObject());
        }));
        // A state's NFC-e consultation page, as the receipt QR codes of the seed point to.
        s.route("GET", "/nfe/consulta/{tipo}", c -> {
            // The "p" value is read as it appears in NFC-e QR codes: the 44-digit access key comes
            // before the first "|". The slices follow the key's public layout: 2-4 is the year,
            // 4-6 the month, 6-20 the issuer's CNPJ and 25-34 the note number. Unlike a real state
            // consultation page, this stub shows any key of 44 or more digits. It does not check
            // the key's check digit or whether such a note was ever issued.
            String key = digits(c.q("p").split("\\|")[0]);
            if (key.length() < 44) {
                Pages.page(c, 404, "Nota não encontrada", "<p>Chave de acesso inválida.</p>");
                return;
            }
            Pages.page(c, "NFC-e " + key.substring(25, 34), "<p>Chave de acesso: " + key + "</p>"
                    + "<p>CNPJ do emitente: " + key.substring(6, 20) + "</p>"
                    + "<p>Emitida em " + key.substring(4, 6) + "/20" + key.substring(2, 4) + "</p>");
        });
    }

    private static void authError(JSONObject r, int code, String msg) {
        put(r, "error", true);
        put(r, "codeError", code);
        put(r, "message", msg);
    }

    /** The pairs of the form field "container" ("email=...&password=...&appKey=...", possibly with a signature pair). */
    /**
     * The signed container the app sends (app.security.RequestSigner): base64url(form data) "."
     * base64url(HMAC-SHA256 of it with the shared key); one with a wrong signature reads as empty.
     */
    private static Map<String, String> container(ServerState st, Call c) throws Exception {
        String[] parts = c.form("container").split("\\.");
        if (parts.length != 2) {
            return Call.parsePairs("");
        }
        byte[] data = java.util.Base64.getUrlDecoder().decode(parts[0]);
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(st.obj("auth").optString("chave_assinatura").getBytes("UTF-8"), "HmacSHA256"));
        boolean signed = java.security.MessageDigest.isEqual(mac.doFinal(data), java.util.Base64.getUrlDecoder().decode(parts[1]));
        return Call.parsePairs(signed ? new String(data, "UTF-8") : "");
    }

    private static MallServer.Handler bearer(ServerState st, MallServer.Handler h) {
        return c -> {
            Long exp = st.tokens.get(c.authToken("Bearer"));
            if (exp == null || exp < ServerState.millis()) {
                c.json(401, wrap("error", "Token inválido."));
                return;
            }
            h.handle(c);
        };
    }

    private static MallServer.Handler nfe(ServerState st, MallServer.Handler h) {
        return c -> {
            boolean known = false;
            JSONArray keys = st.list("nfe", "chaves");
            for (int i = 0; i < keys.length(); i++) {
                known |= keys.optString(i).equals(c.header("x-api-key"));
            }
            if (!known) {
                c.json(403, wrap("errors", new JSONArray().put("Chave de acesso do leitor inválida.")));
                return;
            }
            h.handle(c);
        };
    }
}
