// Stand-in for the mall backend's content API (/mall): configuration, stores, offers, events, movies, news, pages.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.ServerState.copy;
import static stubs.server.ServerState.find;
import static stubs.server.ServerState.fold;
import static stubs.server.ServerState.items;
import static stubs.server.ServerState.put;
import static stubs.server.ServerState.wrap;

/**
 * The mall API (base URL resourceTextK = http://127.0.0.1:18080/mall): general config, content
 * (stores, floors, offers, events, movies, shows, promos, highlights), search, alerts, news,
 * images and web pages. Account, loyalty and coupon endpoints are in {@link MallAccountApi}.
 */
final class MallApi {

    static final String PREFIX = "/mall";
    static final String SESSION_COOKIE = "_ralratro_session";

    private MallApi() {
    }

    static void register(MallServer s) {
        ServerState st = s.state();
        s.route("GET", PREFIX + "/api/v1/conf/gerais.json", api(s, c -> config(s, c)));
        s.route("GET", PREFIX + "/api/v1/conf/servicos.json", api(s, c -> c.json(200, st.list("servicos"))));
        s.route("GET", PREFIX + "/api/v1/conf/shopping", api(s, c -> c.json(200, st.list("shopping"))));
        s.route("GET", PREFIX + "/api/v1/destaques/soul_malls.json", api(s, c -> c.json(200, highlights(st, c))));
        s.route("GET", PREFIX + "/busca.json", api(s, c -> search(st, c)));

        s.route("GET", PREFIX + "/lojas.json", api(s, c -> storeList(st, c)));
        s.route("GET", PREFIX + "/lojas/{id}.json", api(s, c -> {
            JSONObject loja = find(st.list("lojas"), "id", c.param("id"));
            if (loja == null) {
                c.errors(404, "Loja não encontrada");
            } else {
                c.json(200, wrap("loja", store(st, loja)));
            }
        }));
        s.route("GET", PREFIX + "/lojas/{id}/ofertas.json", api(s, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject o : ServerState.filter(st.list("ofertas"), "loja_id", c.param("id"))) {
                out.put(wrap("oferta", offer(st, o)));
            }
            c.json(200, out);
        }));
        s.route("GET", PREFIX + "/lojas/{id}/promo.json", api(s, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : ServerState.filter(st.list("promos"), "loja_id", c.param("id"))) {
                if (current(p.optString("validade"))) {
                    out.put(wrap("promo", promo(st, p, st.sessionCustomer(c))));
                }
            }
            c.json(200, out);
        }));
        s.route("GET", PREFIX + "/pisos/google_maps.json", api(s, c -> c.json(200, floorMap(st))));

        s.route("GET", PREFIX + "/eventos.json", api(s, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : items(st.list("eventos"))) {
                if (current(e.optString("termina_em"))) {
                    out.put(wrap("evento", copy(e)));
                }
            }
            c.json(200, out);
        }));
        s.route("GET", PREFIX + "/eventos/{id}.json", api(s, c -> one(c, "evento", find(st.list("eventos"), "id", c.param("id")), "Evento não encontrado")));
        s.route("GET", PREFIX + "/api/v1/eventos/chave/{chave}.json", api(s, c -> one(c, "evento", find(st.list("eventos"), "chave", c.param("chave")), "Evento não encontrado")));
        s.route("GET", PREFIX + "/filmes.json", api(s, c -> c.json(200, wrapAll("filme", items(st.list("filmes"))))));
        s.route("GET", PREFIX + "/api/v1/filmes/chave/{chave}.json", api(s, c -> one(c, "filme", find(st.list("filmes"), "chave", c.param("chave")), "Filme não encontrado")));
        s.route("GET", PREFIX + "/espetaculos.json", api(s, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : items(st.list("espetaculos"))) {
                if (current(e.optString("fim_exibicao"))) {
                    out.put(wrap("espetaculo", copy(e)));
                }
            }
            c.json(200, out);
        }));
        s.route("GET", PREFIX + "/api/v1/espetaculos/chave/{chave}.json", api(s, c -> one(c, "espetaculo", find(st.list("espetaculos"), "chave", c.param("chave")), "Espetáculo não encontrado")));

        s.route("GET", PREFIX + "/promos.json", api(s, c -> {
            JSONObject customer = st.sessionCustomer(c);
            JSONArray out = new JSONArray();
            for (JSONObject p : items(st.list("promos"))) {
                if (current(p.optString("validade"))) {
                    out.put(wrap("promo", promo(st, p, customer)));
                }
            }
            c.json(200, out);
        }));
        s.route("GET", PREFIX + "/promos/{chave}.json", api(s, c -> {
            JSONObject p = find(st.list("promos"), "chave", c.param("chave"));
            if (p == null) {
                p = find(st.list("promos"), "id", c.param("chave"));
            }
            promoOne(st, c, p);
        }));
        s.route("GET", PREFIX + "/api/v1/promos/chave/{chave}.json", api(s, c -> promoOne(st, c, find(st.list("promos"), "chave", c.param("chave")))));

        s.route("GET", PREFIX + "/alertas/{token}.json", api(s, c -> alert(st, c)));
        s.route("GET", PREFIX + "/noticias.xml", api(s, c -> news(st, c)));

        // Files the app loads without the API key: images, web pages, QR codes.
        s.route("GET", PREFIX + "/imagens/{arquivo*}", c -> Media.image(c, c.path));
        s.route("GET", PREFIX + "/qrcode", c -> Media.qrcode(c, c.q("dados")));
        s.route("GET", PREFIX + "/docs/{pagina*}", c -> Pages.doc(st, c, c.param("pagina")));
        s.route("GET", PREFIX + "/api/v1/fidelidade/regulamento", c -> Pages.page(c, "Regulamento do programa de fidelidade",
                "<p>1. Cada R$ 1,00 em compras nas lojas do shopping vale 1 ponto.</p>"
                        + "<p>2. Os pontos valem por 12 meses e podem ser trocados por cupons e benefícios.</p>"
                        + "<p>3. Clientes com 1.000 pontos ou mais passam à modalidade Ouro.</p>"));

        MallAccountApi.register(s);
    }

    // ------------------------------------------------------------------ common

    /** Wraps an API handler with the check of the MP_API_KEY header the app sends. */
    static MallServer.Handler api(MallServer s, MallServer.Handler h) {
        return c -> {
            String expected = s.settings().apiKey;
            if (expected != null && !expected.equals(c.header("MP_API_KEY"))) {
                c.errors(401, "Chave de API inválida");
                return;
            }
            h.handle(c);
        };
    }

    static void one(Call c, String key, JSONObject o, String missing) throws Exception {
        if (o == null) {
            c.errors(404, missing);
        } else {
            c.json(200, wrap(key, copy(o)));
        }
    }

    static JSONArray wrapAll(String key, List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            out.put(wrap(key, copy(o)));
        }
        return out;
    }

    /** True when a yyyy-MM-dd (or date-time) end date is today or later; an empty date never ends. */
    static boolean current(String end) {
        if (end == null || end.isEmpty() || "null".equals(end)) {
            return true;
        }
        Date d = ServerState.parse(end.length() > 10 ? end : end + "T23:59:59");
        return d == null || !d.before(new Date());
    }

    /** A store as the API shows it: with pisos [{piso}] built from its piso_ids. */
    static JSONObject store(ServerState st, JSONObject loja) {
        JSONObject o = copy(loja);
        JSONArray ids = o.optJSONArray("piso_ids");
        o.remove("piso_ids");
        JSONArray pisos = new JSONArray();
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                JSONObject piso = find(st.list("pisos"), "id", ids.opt(i));
                if (piso != null) {
                    JSONObject p = copy(piso);
                    if (loja.optJSONObject("geolocalizacao") != null) {
                        put(p, "geolocalizacao", copy(loja.optJSONObject("geolocalizacao")));
                    }
                    pisos.put(wrap("piso", p));
                }
            }
        }
        put(o, "pisos", pisos);
        int id = loja.optInt("id");
        put(o, "tem_vitrine", !ServerState.filter(st.list("ofertas"), "loja_id", id).isEmpty());
        boolean coupons = false;
        for (JSONObject cp : ServerState.filter(st.list("cupons"), "loja_id", id)) {
            coupons |= current(cp.optString("data_fim"));
        }
        put(o, "tem_cupons", coupons);
        return o;
    }

    static JSONObject storeOrNull(ServerState st, Object lojaId) {
        JSONObject loja = lojaId == null ? null : find(st.list("lojas"), "id", lojaId);
        return loja == null ? null : store(st, loja);
    }

    static JSONObject offer(ServerState st, JSONObject oferta) {
        JSONObject o = copy(oferta);
        put(o, "loja", storeOrNull(st, oferta.opt("loja_id")));
        return o;
    }

    /** A coupon with its store and whether it is sold out (no vouchers left). */
    static JSONObject coupon(ServerState st, JSONObject cupom) {
        JSONObject o = copy(cupom);
        put(o, "loja", storeOrNull(st, cupom.opt("loja_id")));
        JSONObject campanha = cupom.isNull("campanha_id") ? null : find(st.list("campanhas"), "id", cupom.opt("campanha_id"));
        put(o, "campanha", campanha == null ? null : copy(campanha));
        put(o, "esgotado", cupom.optBoolean("esgotado") || cupom.optInt("quantidade", 1) <= 0);
        put(o, "disponiveis", Math.max(0, cupom.optInt("quantidade", 0)));
        return o;
    }

    /** A promo with its store and, for a signed-in customer, whether they take part. */
    static JSONObject promo(ServerState st, JSONObject p, JSONObject customer) {
        JSONObject o = copy(p);
        put(o, "loja", storeOrNull(st, p.opt("loja_id")));
        boolean participando = false;
        if (customer != null) {
            for (JSONObject part : ServerState.filter(st.list("participacoes"), "promo_id", p.optInt("id"))) {
                participando |= part.optInt("cliente_id") == customer.optInt("id");
            }
        }
        put(o, "participando", participando);
        return o;
    }

    private static void promoOne(ServerState st, Call c, JSONObject p) throws Exception {
        if (p == null) {
            c.errors(404, "Promoção não encontrada");
        } else {
            c.json(200, wrap("promo", promo(st, p, st.sessionCustomer(c))));
        }
    }

    // ------------------------------------------------------------------ config

    /**
     * The general configuration, encrypted as StringHelper.decrypt reads it: the JSON padded
     * with spaces to whole 16-byte blocks, AES/CBC with key SHA-256(encryptionKeySeed) and a
     * random IV, sent as hex(ciphertext || IV).
     */
    private static void config(MallServer s, Call c) throws Exception {
        String platform = c.q("plataforma").isEmpty() ? "android" : c.q("plataforma");
        JSONObject conf = s.state().obj("configuracoes_gerais").optJSONObject(platform);
        if (conf == null) {
            c.errors(400, "Plataforma desconhecida: " + platform);
            return;
        }
        String seed = s.settings().encryptionKeySeed;
        if (seed == null) {
            c.errors(500, "Semente da chave não configurada");
            return;
        }
        c.text(200, "text/plain; charset=us-ascii", encrypt(seed, Call.ascii(conf.toString())));
    }

    static String encrypt(String keySeed, String plain) throws Exception {
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        int padded = (data.length + 15) / 16 * 16;
        byte[] block = new byte[padded];
        java.util.Arrays.fill(block, (byte) ' ');
        System.arraycopy(data, 0, block, 0, data.length);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(keySeed.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(block);
        StringBuilder hex = new StringBuilder();
        for (byte b : enc) {
            hex.append(String.format("%02x", b));
        }
        for (byte b : iv) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ------------------------------------------------------------------ highlights and search

    private static JSONObject highlights(ServerState st, Call c) {
        JSONObject customer = st.sessionCustomer(c);
        JSONObject out = new JSONObject();
        List<JSONObject> banners = items(st.list("banners"));
        banners.sort(Comparator.comparingInt(b -> b.optInt("ordem")));
        JSONArray bannerList = new JSONArray();
        for (JSONObject b : banners) {
            JSONObject banner = banner(st, b, customer);
            if (banner != null) {
                bannerList.put(wrap("banner", banner));
            }
        }
        put(out, "banners", bannerList);
        JSONArray lojas = new JSONArray();
        for (JSONObject l : items(st.list("lojas"))) {
            if (l.optBoolean("destaque")) {
                lojas.put(wrap("loja", store(st, l)));
            }
        }
        put(out, "lojas", lojas);
        JSONArray vitrine = new JSONArray();
        JSONArray cardapio = new JSONArray();
        for (JSONObject o : items(st.list("ofertas"))) {
            if (o.optBoolean("cardapio")) {
                cardapio.put(wrap("oferta", offer(st, o)));
            } else if (o.optBoolean("destaque")) {
                vitrine.put(wrap("oferta", offer(st, o)));
            }
        }
        put(out, "vitrine", vitrine);
        put(out, "cardapio", cardapio);
        put(out, "filmes", wrapAll("filme", items(st.list("filmes"))));
        JSONArray espetaculos = new JSONArray();
        for (JSONObject e : items(st.list("espetaculos"))) {
            if (current(e.optString("fim_exibicao"))) {
                espetaculos.put(wrap("espetaculo", copy(e)));
            }
        }
        put(out, "espetaculos", espetaculos);
        JSONArray cupons = new JSONArray();
        for (JSONObject cp : items(st.list("cupons"))) {
            if (cp.optBoolean("destaque") && current(cp.optString("data_fim"))) {
                cupons.put(wrap("cupom", coupon(st, cp)));
            }
        }
        put(out, "cupons", cupons);
        JSONArray promos = new JSONArray();
        for (JSONObject p : items(st.list("promos"))) {
            if (current(p.optString("validade"))) {
                promos.put(wrap("promo", promo(st, p, customer)));
            }
        }
        put(out, "promos", promos);
        JSONArray eventos = new JSONArray();
        for (JSONObject e : items(st.list("eventos"))) {
            if (current(e.optString("termina_em"))) {
                eventos.put(wrap("evento", copy(e)));
            }
        }
        put(out, "eventos", eventos);
        return out;
    }

    /**
     * A banner as the app reads it: id, imagem, tipo, url, modo_url and, for the types that open
     * an item, that item under the key of the type ("promo", "evento", "cupom", "filme",
     * "espetaculo"). A banner whose item is gone is left out.
     */
    private static JSONObject banner(ServerState st, JSONObject b, JSONObject customer) {
        JSONObject o = new JSONObject();
        put(o, "id", b.optInt("id"));
        put(o, "imagem", b.optString("imagem"));
        String tipo = b.optString("tipo");
        put(o, "tipo", tipo);
        put(o, "url", b.optString("url"));
        put(o, "modo_url", b.optString("modo_url"));
        Object itemId = b.opt("item");
        JSONObject item = null;
        switch (tipo) {
            case "promo":
                JSONObject p = find(st.list("promos"), "id", itemId);
                item = p == null || !current(p.optString("validade")) ? null : promo(st, p, customer);
                break;
            case "evento":
                JSONObject e = find(st.list("eventos"), "id", itemId);
                item = e == null || !current(e.optString("termina_em")) ? null : copy(e);
                break;
            case "cupom":
                JSONObject cp = find(st.list("cupons"), "id", itemId);
                item = cp == null || !current(cp.optString("data_fim")) ? null : coupon(st, cp);
                break;
            case "filme":
                JSONObject f = find(st.list("filmes"), "id", itemId);
                item = f == null ? null : copy(f);
                break;
            case "espetaculo":
                JSONObject sh = find(st.list("espetaculos"), "id", itemId);
                item = sh == null || !current(sh.optString("fim_exibicao")) ? null : copy(sh);
                break;
            default:
                return o;
        }
        if (item == null) {
            return null;
        }
        put(o, tipo, item);
        return o;
    }

    private static boolean matches(String term, JSONObject o, String... fields) {
        StringBuilder text = new StringBuilder();
        for (String f : fields) {
            Object v = o.opt(f);
            if (v != null && v != JSONObject.NULL) {
                text.append(' ').append(v);
            }
        }
        return fold(text.toString()).contains(term);
    }

    private static JSONObject result(String titulo, String subtitulo, Object id, JSONObject objeto) {
        JSONObject r = new JSONObject();
        put(r, "titulo", titulo);
        put(r, "subtitulo", subtitulo == null ? "" : subtitulo);
        put(r, "id", String.valueOf(id));
        put(r, "objeto", objeto);
        return r;
    }

    /** GET /busca.json?termo= : the seed's items whose texts contain the term, in groups. */
    private static void search(ServerState st, Call c) throws Exception {
        String term = fold(c.q("termo")).trim();
        JSONArray out = new JSONArray();
        if (term.isEmpty()) {
            c.json(200, out);
            return;
        }
        List<JSONObject> lojas = new ArrayList<>();
        List<JSONObject> alimentacao = new ArrayList<>();
        for (JSONObject l : items(st.list("lojas"))) {
            if (matches(term, l, "nome", "descricao", "segmento", "categoria", "tags", "luc")) {
                (l.optBoolean("alimentacao") ? alimentacao : lojas).add(
                        result(l.optString("nome"), l.optString("segmento"), l.opt("id"), store(st, l)));
            }
        }
        group(out, "lojas", lojas);
        group(out, "alimentacao", alimentacao);
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject e : items(st.list("eventos"))) {
            if (current(e.optString("termina_em")) && matches(term, e, "nome", "descricao")) {
                r.add(result(e.optString("nome"), e.optString("inicia_em") + " a " + e.optString("termina_em"), e.opt("id"), copy(e)));
            }
        }
        group(out, "eventos", r);
        r = new ArrayList<>();
        for (JSONObject f : items(st.list("filmes"))) {
            if (matches(term, f, "nome", "nome_original", "sinopse", "categoria", "elenco", "direcao")) {
                r.add(result(f.optString("nome"), f.optString("categoria"), f.opt("id"), copy(f)));
            }
        }
        group(out, "filmes", r);
        r = new ArrayList<>();
        for (JSONObject e : items(st.list("espetaculos"))) {
            if (current(e.optString("fim_exibicao")) && matches(term, e, "nome", "sinopse", "categoria", "elenco")) {
                r.add(result(e.optString("nome"), e.optString("categoria"), e.opt("id"), copy(e)));
            }
        }
        group(out, "espetaculos", r);
        r = new ArrayList<>();
        for (JSONObject p : items(st.list("promos"))) {
            if (current(p.optString("validade")) && matches(term, p, "nome", "chamada", "descricao")) {
                r.add(result(p.optString("nome"), p.optString("chamada"), p.opt("id"), promo(st, p, st.sessionCustomer(c))));
            }
        }
        group(out, "promos", r);
        r = new ArrayList<>();
        for (JSONObject o : items(st.list("ofertas"))) {
            if (matches(term, o, "nome", "descricao")) {
                JSONObject offer = offer(st, o);
                JSONObject loja = offer.optJSONObject("loja");
                r.add(result(o.optString("nome"), loja == null ? o.optString("preco") : loja.optString("nome"), o.opt("id"), offer));
            }
        }
        group(out, "ofertas", r);
        r = new ArrayList<>();
        for (JSONObject cp : items(st.list("cupons"))) {
            if (current(cp.optString("data_fim")) && matches(term, cp, "titulo", "descricao")) {
                JSONObject coupon = coupon(st, cp);
                JSONObject loja = coupon.optJSONObject("loja");
                r.add(result(cp.optString("titulo"), loja == null ? "" : loja.optString("nome"), cp.opt("id"), coupon));
            }
        }
        group(out, "cupom", r);
        r = new ArrayList<>();
        for (JSONObject sv : items(st.list("servicos"))) {
            if (matches(term, sv, "nome", "descricao", "texto")) {
                r.add(result(sv.optString("nome"), sv.optString("localizacao"), sv.opt("id"), copy(sv)));
            }
        }
        group(out, "servicos", r);
        c.json(200, out);
    }

    private static void group(JSONArray out, String name, List<JSONObject> results) {
        if (!results.isEmpty()) {
            JSONObject g = new JSONObject();
            put(g, "grupo", name);
            put(g, "resultados", new JSONArray(results));
            out.put(g);
        }
    }

    // ------------------------------------------------------------------ stores and floors

    /** GET /lojas.json?alimentacao=0|1&area=...  or ?tag=... */
    private static void storeList(ServerState st, Call c) throws Exception {
        String tag = fold(c.q("tag"));
        String area = fold(c.q("area"));
        String food = c.q("alimentacao");
        JSONArray out = new JSONArray();
        for (JSONObject l : items(st.list("lojas"))) {
            if (!tag.isEmpty()) {
                JSONArray tags = l.optJSONArray("tags");
                boolean has = false;
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    has |= fold(tags.optString(i)).equals(tag);
                }
                if (!has) {
                    continue;
                }
            }
            if ("1".equals(food) && !l.optBoolean("alimentacao")) {
                continue;
            }
            if ("0".equals(food) && l.optBoolean("alimentacao")) {
                continue;
            }
            if (!area.isEmpty() && !fold(l.optString("area")).equals(area)) {
                continue;
            }
            out.put(wrap("loja", store(st, l)));
        }
        c.json(200, out);
    }

    /** GET /pisos/google_maps.json : each floor with its points of interest and stores. */
    private static JSONArray floorMap(ServerState st) {
        JSONArray out = new JSONArray();
        for (JSONObject piso : items(st.list("pisos"))) {
            JSONObject f = copy(piso);
            JSONArray pois = new JSONArray();
            for (JSONObject p : ServerState.filter(st.list("pontos_de_interesse"), "piso_id", piso.optInt("id"))) {
                JSONObject o = copy(p);
                o.remove("piso_id");
                pois.put(o);
            }
            put(f, "pontos_de_interesse", pois);
            JSONArray lojas = new JSONArray();
            for (JSONObject l : items(st.list("lojas"))) {
                JSONArray ids = l.optJSONArray("piso_ids");
                boolean here = false;
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    here |= ids.optInt(i) == piso.optInt("id");
                }
                if (here) {
                    JSONObject o = new JSONObject();
                    put(o, "id", l.optInt("id"));
                    put(o, "nome", l.optString("nome"));
                    put(o, "alimentacao", l.optBoolean("alimentacao"));
                    put(o, "area", l.optString("area"));
                    put(o, "luc", l.optString("luc"));
                    put(o, "geolocalizacao", l.optJSONObject("geolocalizacao"));
                    lojas.put(o);
                }
            }
            put(f, "lojas", lojas);
            out.put(f);
        }
        return out;
    }

    // ------------------------------------------------------------------ alerts and news

    /**
     * GET /alertas/{token}.json : the next alert this device (push token) has not seen yet; once
     * all were seen, the last one again. Item fields follow the alert's type.
     */
    private static void alert(ServerState st, Call c) throws Exception {
        List<JSONObject> alerts = items(st.list("alertas"));
        if (alerts.isEmpty()) {
            c.errors(404, "Nenhum alerta");
            return;
        }
        JSONObject seen = st.obj("alertas_vistos");
        int count = seen.optInt(c.param("token"), 0);
        JSONObject a = alerts.get(Math.min(count, alerts.size() - 1));
        put(seen, c.param("token"), count + 1);

        JSONObject out = new JSONObject();
        JSONObject alerta = new JSONObject();
        put(alerta, "id", a.optInt("id"));
        put(alerta, "texto", a.optString("texto"));
        put(out, "alerta", alerta);
        String tipo = a.optString("tipo");
        put(out, "tipo", tipo);
        Object itemId = a.opt("item_id");
        if ("loja".equals(tipo)) {
            JSONObject l = find(st.list("lojas"), "id", itemId);
            if (l != null) {
                put(out, "loja_id", l.optInt("id"));
                put(out, "loja_nome", l.optString("nome"));
                put(out, "loja_alimentacao", l.optBoolean("alimentacao"));
                put(out, "loja_area", l.optString("area"));
            }
        } else if ("promo".equals(tipo)) {
            JSONObject p = find(st.list("promos"), "id", itemId);
            if (p != null) {
                put(out, "promo_id", p.optInt("id"));
                put(out, "promo_nome", p.optString("nome"));
                put(out, "promo_imagem", p.optString("imagem"));
                put(out, "easy_promo", p.optBoolean("easy_promo"));
            }
        } else if ("cupom".equals(tipo)) {
            JSONObject cp = find(st.list("cupons"), "id", itemId);
            if (cp != null) {
                put(out, "cupom_id", cp.optInt("id"));
                put(out, "cupom_funcionamento", cp.optString("funcionamento"));
                put(out, "cupom_nome", cp.optString("titulo"));
                put(out, "cupom_imagem", cp.optString("imagem"));
            }
        } else if ("evento".equals(tipo)) {
            JSONObject e = find(st.list("eventos"), "id", itemId);
            if (e != null) {
                put(out, "evento_id", e.optInt("id"));
                put(out, "evento_nome", e.optString("nome"));
                put(out, "evento_imagem", e.optString("imagem"));
            }
        }
        JSONObject android = st.obj("configuracoes_gerais").optJSONObject("android");
        JSONObject obrigatoria = android == null ? null : android.optJSONObject("atualizacao_obrigatoria");
        if (obrigatoria != null && !obrigatoria.optString("url").isEmpty()) {
            JSONObject v = new JSONObject();
            put(v, "versao", android.optString("versao_atual"));
            put(v, "texto", obrigatoria.optString("mensagem"));
            put(v, "url", obrigatoria.optString("url"));
            put(out, "versao_obrigatoria", v);
        }
        c.json(200, out);
    }

    /** GET /noticias.xml : RSS 2.0 of the seed's news, newest first, at most 15. */
    private static void news(ServerState st, Call c) throws Exception {
        List<JSONObject> list = items(st.list("noticias"));
        list.sort((a, b) -> {
            Date da = ServerState.parse(a.optString("data"));
            Date db = ServerState.parse(b.optString("data"));
            return da == null || db == null ? 0 : db.compareTo(da);
        });
        java.text.SimpleDateFormat rfc = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.US);
        rfc.setTimeZone(ServerState.zone());
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n")
                .append("<title>").append(Pages.xml("Notícias do Ralratro Plaza")).append("</title>\n")
                .append("<link>http://127.0.0.1:18080/mall/docs/noticias.html</link>\n")
                .append("<description>").append(Pages.xml("Novidades do shopping")).append("</description>\n");
        for (int i = 0; i < list.size() && i < 15; i++) {
            JSONObject n = list.get(i);
            Date d = ServerState.parse(n.optString("data"));
            xml.append("<item>\n")
                    .append("<title>").append(Pages.xml(n.optString("titulo"))).append("</title>\n")
                    .append("<link>").append(Pages.xml(n.optString("link"))).append("</link>\n")
                    .append("<introductionImage>").append(Pages.xml(n.optString("imagem"))).append("</introductionImage>\n")
                    .append("<description>").append(Pages.xml(n.optString("descricao"))).append("</description>\n")
                    .append("<content:encoded>").append(Pages.xml(n.optString("conteudo"))).append("</content:encoded>\n")
                    .append("<pubDate>").append(rfc.format(d == null ? new Date() : d)).append("</pubDate>\n")
                    .append("</item>\n");
        }
        xml.append("</channel>\n</rss>\n");
        c.send(200, "application/rss+xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
