// Stand-in for the parking gateways (WPS, Nepos, mob2all, Linkc) and the prepaid parking card service, with the card issuer as a billing stand-in.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubs.server.ServerState.copy;
import static stubs.server.ServerState.digits;
import static stubs.server.ServerState.find;
import static stubs.server.ServerState.items;
import static stubs.server.ServerState.put;
import static stubs.server.ServerState.wrap;

/**
 * The parking gateways: WPS (/wps, JSON API "/2/..."), Nepos (/nepos: the gateway's
 * "/Estadia" and "/Validacao" API and the app's "/consulta", "/pagamento", "/lista" API),
 * mob2all (/mob2all), Linkc (/linkc) and the prepaid parking card (/cartao).
 *
 * Amounts are computed from the entry time of the ticket and the tariff of its garage:
 * free within the tolerance, a fixed price up to 3 hours, then a price per extra hour.
 * A card is accepted when its number passes the Luhn check, its expiry is not past and the
 * security code has 3 or 4 digits; the "issuer" (a billing stand-in) then declines every charge
 * unless a test's own call set ServerState.issuerApproves.
 */
final class ParkingApi {

    private ParkingApi() {
    }

    static void register(MallServer s) {
        ServerState st = s.state();
        registerWps(s, st);
        registerNeposGateway(s, st);
        registerAppGateways(s, st);
        registerLinkc(s, st);
        registerPrepaidCard(s, st);
        for (String prefix : new String[]{"/wps", "/nepos", "/mob2all", "/linkc", "/cartao"}) {
            s.route("GET", prefix + "/imagens/{arquivo*}", c -> Media.image(c, c.path));
            s.route("GET", prefix + "/docs/{pagina*}", c -> Pages.page(c, "Regulamento", "<p>" + Pages.xml(c.param("pagina")) + "</p>"));
        }
    }

    // ------------------------------------------------------------------ tariff and cards

    static final String GATEWAY_DATE = "yyyy-MM-dd'T'HH:mm:ss";

    static long minutesSince(String date) {
        Date d = ServerState.parse(date);
        return d == null ? 0 : Math.max(0, (ServerState.millis() - d.getTime()) / 60000);
    }

    /** The price of a stay of the given minutes under a garage's tariff. */
    static double price(JSONObject garage, long minutes) {
        if (minutes <= garage.optInt("tolerancia_minutos", 15)) {
            return 0;
        }
        double value = garage.optDouble("valor_ate_3h", 12.0);
        if (minutes > 180) {
            value += Math.ceil((minutes - 180) / 60.0) * garage.optDouble("valor_hora_adicional", 3.0);
        }
        return value;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** A Pix code's checksum: CRC16-CCITT (polynomial 0x1021, start 0xFFFF) of the code up to "6304", in four hex digits. */
    static String crc16(String code) {
        int crc = 0xFFFF;
        for (byte b : code.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return String.format("%04X", crc & 0xFFFF);
    }

    static String later(int minutes, String pattern) {
        Calendar c = Calendar.getInstance(ServerState.zone());
        c.add(Calendar.MINUTE, minutes);
        return ServerState.format(c.getTime(), pattern);
    }

    /** Why a card is refused, or null when it is accepted. */
    static String cardError(ServerState st, String number, String expiry, String cvv) {
        String n = digits(number);
        if (n.length() < 13 || n.length() > 19 || !luhn(n)) {
            return "Número do cartão inválido.";
        }
        if (expiry != null && !expiry.isEmpty()) {
            String e = digits(expiry);
            int month;
            int year;
            if (e.length() == 4) {
                month = Integer.parseInt(e.substring(0, 2));
                year = 2000 + Integer.parseInt(e.substring(2));
            } else if (e.length() == 6) {
                month = Integer.parseInt(e.substring(0, 2));
                year = Integer.parseInt(e.substring(2));
            } else {
                return "Validade do cartão inválida.";
            }
            Calendar now = Calendar.getInstance(ServerState.zone());
            int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
            if (month < 1 || month > 12 || year * 12 + month < current) {
                return "Cartão vencido.";
            }
        }
        if (cvv != null && !cvv.isEmpty() && !cvv.matches("\\d{3,4}")) {
            return "Código de segurança inválido.";
        }
        return issuer(st);
    }

    /** The issuer's answer to a charge: declined unless a test's own call set ServerState.issuerApproves. */
    static String issuer(ServerState st) {
        return st.issuerApproves ? null : "Transação negada pelo emissor do cartão.";
    }

    static boolean luhn(String n) {
        int sum = 0;
        boolean twice = false;
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    static String brand(String number) {
        String n = digits(number);
        if (n.startsWith("4")) return "visa";
        if (n.matches("5[1-5].*|2[2-7].*")) return "mastercard";
        if (n.matches("3[47].*")) return "amex";
        if (n.matches("(4011|4312|4389|4514|5041|5066|5067|509|6277|6363|650|6516|6550).*")) return "elo";
        return "outra";
    }

    static String masked(String number) {
        String n = digits(number);
        return n.length() < 4 ? n : "************" + n.substring(n.length() - 4);
    }

    static String authCode(ServerState st) {
        return Integer.toString(100000 + st.nextId() * 7919 % 900000, 36).toUpperCase();
    }

    // ------------------------------------------------------------------ WPS

    private static void registerWps(MallServer s, ServerState st) {
        s.route("POST", "/wps/2/ticket", c -> wpsTicket(st, c, false));
        s.route("POST", "/wps/2/placa", c -> wpsTicket(st, c, true));
        s.route("GET", "/wps/2/promocoes", c -> {
            if (!wpsKey(c)) {
                return;
            }
            List<String> types = java.util.Arrays.asList(c.q("tiposPromocao").split(","));
            JSONArray out = new JSONArray();
            for (JSONObject p : items(st.list("estacionamento.wps", "promocoes"))) {
                if (!c.q("idGaragem").isEmpty() && !c.q("idGaragem").equals(String.valueOf(p.opt("idGaragem")))) {
                    continue;
                }
                if (!c.q("tiposPromocao").isEmpty() && !types.contains(p.optString("tipoPromocao"))) {
                    continue;
                }
                if (MallApi.current(p.optString("validade"))) {
                    out.put(wpsPromotion(p));
                }
            }
            c.json(200, out);
        });
        s.route("GET", "/wps/2/pagamentosEfetuados", c -> {
            if (!wpsKey(c)) {
                return;
            }
            if (c.q("udid").isEmpty()) {
                c.json(400, wpsError(1, "udid ausente."));
                return;
            }
            JSONArray out = new JSONArray();
            for (JSONObject p : items(st.list("estacionamento.wps", "pagamentos"))) {
                if (c.q("udid").equals(p.optString("udid"))
                        && (c.q("idTransacao").isEmpty() || c.q("idTransacao").equals(p.optString("idTransacao")))) {
                    JSONObject o = copy(p);
                    o.remove("udid");
                    out.put(o);
                }
            }
            c.json(200, out);
        });
        s.route("POST", "/wps/2/pagamentoAutorizado", c -> wpsPay(st, c, "isento"));
        s.route("POST", "/wps/2/pagamento", c -> wpsPay(st, c, "cartao"));
        s.route("POST", "/wps/2/pagamentoPix", c -> wpsPay(st, c, "pix"));
        // What the payer's bank does: confirms a pending Pix, which frees the ticket.
        s.route("POST", "/wps/2/pix/{idTransacao}/confirmar", c -> {
            JSONObject p = find(st.list("estacionamento.wps", "pagamentos"), "idTransacao", c.param("idTransacao"));
            if (p == null || !"PENDENTE".equals(p.optString("status"))) {
                c.json(404, wpsError(39, "Transação Pix pendente não encontrada."));
                return;
            }
            JSONObject t = find(st.list("estacionamento.wps", "tickets"), "numeroTicket", p.optString("numeroTicket"));
            put(p, "status", "PAID");
            put(p, "dataPagamento", ServerState.now(GATEWAY_DATE));
            if (t != null) {
                put(t, "pago", true);
                put(t, "pagoEm", ServerState.now(ServerState.DATE_TIME));
                put(t, "valorPago", p.optDouble("valorPago"));
                put(p, "dataLimite", wpsExitLimit(st, t));
            }
            c.json(200, copy(p));
        });
    }

    /** A promotion as /2/promocoes gives it: validade in epoch milliseconds, amounts in centavos. */
    private static JSONObject wpsPromotion(JSONObject p) {
        JSONObject o = copy(p);
        Date end = ServerState.parse(p.optString("validade") + "T23:59:59");
        put(o, "validade", end == null ? 0 : end.getTime());
        return o;
    }

    private static JSONObject wpsError(int code, String msg) {
        JSONObject o = new JSONObject();
        put(o, "errorCode", code);
        put(o, "mensagem", msg);
        return o;
    }

    private static boolean wpsKey(Call c) throws Exception {
        if (c.q("apiKey").isEmpty()) {
            c.json(401, wpsError(401, "apiKey ausente."));
            return false;
        }
        return true;
    }

    private static JSONObject wpsGarage(ServerState st, Object id, JSONObject ticket) {
        JSONObject g = id == null ? null : find(st.list("estacionamento.wps", "garagens"), "idGaragem", id);
        if (g == null && ticket != null) {
            g = find(st.list("estacionamento.wps", "garagens"), "idGaragem", ticket.opt("idGaragem"));
        }
        return g == null ? new JSONObject() : g;
    }

    static int cents(double reais) {
        return (int) Math.round(reais * 100);
    }

    /** Until when a paid ticket may leave: the payment time plus the garage's exit limit. */
    private static String wpsExitLimit(ServerState st, JSONObject t) {
        int limit = wpsGarage(st, null, t).optInt("limite_saida_minutos", 15);
        Date paid = ServerState.parse(t.optString("pagoEm"));
        return ServerState.format(new Date((paid == null ? ServerState.millis() : paid.getTime()) + limit * 60000L), GATEWAY_DATE);
    }

    /**
     * The WPS ticket as the app's model.ParkingTicket reads it (amounts in centavos, dates as
     * yyyy-MM-dd'T'HH:mm:ss), with an optional promotion and receipts (notas, by code).
     */
    private static JSONObject wpsQuote(ServerState st, JSONObject t, JSONObject body) {
        JSONObject garage = wpsGarage(st, body.opt("idGaragem"), t);
        long minutes = minutesSince(t.optString("dataEntrada"));
        int total = cents(price(garage, minutes));
        JSONObject o = new JSONObject();
        put(o, "ticketValido", true);
        put(o, "numeroTicket", t.optString("numeroTicket"));
        put(o, "placa", t.optString("placa"));
        put(o, "idGaragem", garage.opt("idGaragem"));
        put(o, "descricao", garage.optString("nome"));
        put(o, "dataEntrada", ServerState.format(ServerState.parse(t.optString("dataEntrada")), GATEWAY_DATE));
        put(o, "valorOriginal", total);
        put(o, "valorTotal", total);
        put(o, "valorMinimo", 0);
        int discount = 0;
        JSONObject promo = null;
        Object promoId = body.opt("idPromocao");
        JSONArray notes = new JSONArray();
        if (promoId != null && promoId != JSONObject.NULL && !String.valueOf(promoId).isEmpty()) {
            promo = find(st.list("estacionamento.wps", "promocoes"), "idPromocao", promoId);
            if (promo == null || !MallApi.current(promo.optString("validade"))) {
                put(o, "erro", wpsError(27, "Promoção inválida ou expirada."));
                return o;
            }
            int receipts = 0;
            JSONArray codes = body.optJSONArray("notas");
            for (int i = 0; codes != null && i < codes.length(); i++) {
                JSONObject n = find(st.list("estacionamento.wps", "notas"), "id", codes.opt(i));
                // an unknown receipt is answered as invalid, so that the app drops it and reads on
                receipts += n == null ? 0 : n.optInt("valor");
                JSONObject note = new JSONObject();
                put(note, "id", String.valueOf(codes.opt(i)));
                put(note, "valida", n != null);
                put(note, "mensagem", n == null ? "Nota fiscal " + codes.opt(i) + " não encontrada." : n.optString("loja"));
                put(note, "valorMinimo", promo.optInt("valorAlvo"));
                notes.put(note);
            }
            int missing = promo.optInt("valorAlvo", 0) - receipts;
            if (missing > 0 && notes.length() > 0) {
                // receipts read so far that don't reach the promotion's minimum: no discount yet
                put(o, "mensagem", "Faltam R$ " + money(missing / 100.0).replace('.', ',') + " em notas fiscais para a promoção.");
                promo = null;
            } else if (missing > 0) {
                put(o, "erro", wpsError(45, "O valor das notas não atinge o mínimo de R$ "
                        + money(promo.optInt("valorAlvo") / 100.0).replace('.', ',') + " da promoção."));
                return o;
            }
            switch (promo == null ? "" : promo.optString("tipoDesconto")) {
                case "":
                    break;
                case "PERCENTUAL":
                    discount = (int) Math.round(total * promo.optDouble("valorDesconto") / 100.0);
                    break;
                case "ISENCAO":
                    discount = total;
                    break;
                case "MUDANCA_TARIFA":
                    discount = Math.max(0, total - promo.optInt("valorDesconto"));
                    break;
                default:
                    discount = Math.min(total, promo.optInt("valorDesconto"));
            }
        }
        put(o, "notas", notes);
        boolean paid = t.optBoolean("pago");
        int pending = paid ? 0 : Math.max(0, total - discount);
        put(o, "valorDesconto", discount);
        put(o, "valorAtual", Math.max(0, total - discount));
        put(o, "valorCobrado", paid ? cents(t.optDouble("valorPago")) : 0);
        put(o, "valorPendente", pending);
        put(o, "promocao", promo == null ? null : wpsPromotion(promo));
        put(o, "permitePagamento", !paid && pending > 0);
        put(o, "bannerPromocoesVisivel", !paid && promo == null && pending > 0);
        put(o, "dataLimite", paid ? wpsExitLimit(st, t) : later(pending > 0 ? 0 : garage.optInt("limite_saida_minutos", 15), GATEWAY_DATE));
        if (paid) {
            put(o, "dataPagamento", ServerState.format(ServerState.parse(t.optString("pagoEm")), GATEWAY_DATE));
        }
        put(o, "cardToken", t.optString("cardToken", ""));
        put(o, "cartaoMascarado", t.optString("cartaoMascarado", ""));
        if (paid) {
            put(o, "mensagem", "Ticket pago. Saída liberada até " + o.optString("dataLimite").substring(11, 16) + ".");
        }
        return o;
    }

    /** POST /2/ticket and /2/placa */
    private static void wpsTicket(ServerState st, Call c, boolean byPlate) throws Exception {
        if (!wpsKey(c)) {
            return;
        }
        JSONObject body = c.json();
        String key = byPlate ? body.optString("placa") : body.optString("numeroTicket");
        if (key.trim().isEmpty()) {
            c.json(400, wpsError(28, byPlate ? "Informe a placa." : "Informe o número do ticket."));
            return;
        }
        JSONObject t = null;
        for (JSONObject x : items(st.list("estacionamento.wps", "tickets"))) {
            boolean same = byPlate ? x.optString("placa").replace("-", "").equalsIgnoreCase(key.replace("-", "").trim())
                    : digits(x.optString("numeroTicket")).equals(digits(key)) && !digits(key).isEmpty();
            if (same) {
                t = x;
            }
        }
        if (t == null) {
            JSONObject o = new JSONObject();
            put(o, "ticketValido", false);
            put(o, "mensagemValidacao", byPlate ? "Nenhum ticket em aberto para esta placa." : "Ticket não encontrado.");
            c.json(200, o);
            return;
        }
        JSONObject quote = wpsQuote(st, t, body);
        JSONObject err = quote.optJSONObject("erro");
        if (err != null) {
            c.json(400, err);
            return;
        }
        if (!body.optString("udid").isEmpty()) {
            put(t, "udid", body.optString("udid"));
        }
        c.json(200, quote);
    }

    /** A centavos amount the app sent ("valor": "1200" or 1200), or -1 when absent. */
    private static int sentCents(JSONObject body) {
        if (!body.has("valor") || body.isNull("valor")) {
            return -1;
        }
        try {
            return (int) Math.round(Double.parseDouble(body.optString("valor").replace(",", ".")));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Exempt (pagamentoAutorizado), card (pagamento) and Pix (pagamentoPix) payments of a WPS ticket. */
    private static void wpsPay(ServerState st, Call c, String kind) throws Exception {
        if (!wpsKey(c)) {
            return;
        }
        JSONObject body = c.json();
        JSONObject t = find(st.list("estacionamento.wps", "tickets"), "numeroTicket", body.optString("numeroTicket"));
        if (t == null) {
            c.json(404, wpsError(31, "Ticket não encontrado."));
            return;
        }
        if (t.optBoolean("pago")) {
            c.json(400, wpsError(33, "Este ticket já foi pago."));
            return;
        }
        JSONObject quote = wpsQuote(st, t, body);
        if (quote.optJSONObject("erro") != null) {
            c.json(400, quote.optJSONObject("erro"));
            return;
        }
        int pending = quote.optInt("valorPendente");
        int sent = sentCents(body);
        if (sent >= 0 && sent != pending) {
            c.json(400, wpsError(37, "O valor do ticket mudou para R$ " + money(pending / 100.0).replace('.', ',') + "."));
            return;
        }
        for (JSONObject other : items(st.list("estacionamento.wps", "pagamentos"))) {
            if ("PENDENTE".equals(other.optString("status")) && t.optString("numeroTicket").equals(other.optString("numeroTicket"))
                    && !"pix".equals(kind)) {
                c.json(400, wpsError(49, "Há um pagamento Pix em andamento para este ticket."));
                return;
            }
        }
        String udid = body.optString("udid");
        JSONObject p = new JSONObject();
        String tx = body.optString("idTransacao").isEmpty() ? "WPS-" + st.nextId() : body.optString("idTransacao");
        put(p, "tipo", "PAGAMENTO");
        put(p, "idTransacao", tx);
        put(p, "codigoRecibo", "RC" + tx.replaceAll("\\D", ""));
        put(p, "udid", udid);
        put(p, "numeroTicket", t.optString("numeroTicket"));
        put(p, "garagem", quote.optString("descricao"));
        put(p, "dataEntrada", quote.optString("dataEntrada"));
        put(p, "valorPago", pending / 100.0);
        put(p, "valorDesconto", quote.optInt("valorDesconto") / 100.0);
        put(p, "portador", body.optString("portador"));
        put(p, "urlNotaFiscal", "http://127.0.0.1:18080/wps/docs/notas/" + tx + ".html");
        put(p, "notaFiscal", String.valueOf(st.nextId()));
        // nothing left to pay after a promotion or coupon: the card payment releases the ticket without a charge
        switch ("cartao".equals(kind) && pending == 0 ? "isento" : kind) {
            case "isento":
                // exempt: nothing to pay, or a promotion or coupon leaves less than the garage's minimum
                if (pending > 0 && (quote.optJSONObject("promocao") == null
                        || pending >= wpsGarage(st, body.opt("idGaragem"), t).optInt("valor_minimo_promocao"))) {
                    c.json(400, wpsError(7, "Há R$ " + money(pending / 100.0).replace('.', ',') + " a pagar: o ticket não é isento."));
                    return;
                }
                put(p, "campoLivre", body.optString("campoLivre", "isento"));
                put(p, "bandeira", "isento");
                put(p, "status", "PAID");
                break;
            case "cartao":
                String number = body.optString("numeroCartao");
                String token = number.isEmpty() ? body.optString("cardToken") : "";
                JSONObject saved = token.isEmpty() ? null : find(st.list("estacionamento.wps", "cartoes"), "cardToken", token);
                String error = !number.isEmpty() ? cardError(st, number, body.optString("validade"), body.optString("codigoSeguranca"))
                        : saved == null ? "Cartão salvo não encontrado." : issuer(st);
                if (error == null && body.optString("codigoSeguranca").isEmpty()) {
                    error = "Informe o código de segurança do cartão.";
                }
                if (error != null) {
                    // a refused attempt is no payment: the statement lists none
                    c.json(400, wpsError(38, error));
                    return;
                }
                put(p, "campoLivre", "cartao");
                put(p, "bandeira", saved != null ? saved.optString("bandeira") : body.optString("bandeira", brand(number)));
                put(p, "codigoAutorizacao", authCode(st));
                put(p, "nsu", String.valueOf(100000 + st.nextId()));
                put(p, "status", "PAID");
                if (saved == null && body.optInt("salvarCartao") == 1) {
                    JSONObject card = new JSONObject();
                    put(card, "cardToken", "wps-tok-" + st.token().substring(0, 12));
                    put(card, "bandeira", p.optString("bandeira"));
                    put(card, "cartaoMascarado", masked(number));
                    put(card, "udid", udid);
                    st.list("estacionamento.wps", "cartoes").put(card);
                    put(t, "cardToken", card.optString("cardToken"));
                    put(t, "cartaoMascarado", card.optString("cartaoMascarado"));
                }
                break;
            default:
                put(p, "campoLivre", "pix");
                put(p, "bandeira", "pix");
                put(p, "status", "PENDENTE");
                String amount = money(pending / 100.0);
                // The payload fields, merchant name and city lengths and the closing CRC follow
                // the Pix BR Code layout. The key, though, is a name-based UUID of the transaction
                // id that no Pix directory knows, so a real bank app cannot pay this code; only
                // the local confirmar route settles it.
                String code = "00020126580014br.gov.bcb.pix0136" + java.util.UUID.nameUUIDFromBytes(tx.getBytes())
                        + "52040000530398654" + String.format(Locale.ROOT, "%02d", amount.length()) + amount
                        + "5802BR5925RALRATRO PLAZA ESTACIONAM6009SAO PAULO62070503***6304";
                code += crc16(code);
                put(p, "codigoPix", code);
                st.list("estacionamento.wps", "pagamentos").put(p);
                JSONObject pix = new JSONObject();
                put(pix, "codigoPix", code);
                put(pix, "idTransacao", tx);
                put(pix, "status", "PENDENTE");
                put(pix, "dataExpiracao", later(15, GATEWAY_DATE));
                c.json(200, pix);
                return;
        }
        put(p, "dataPagamento", ServerState.now(GATEWAY_DATE));
        put(t, "pago", true);
        put(t, "pagoEm", ServerState.now(ServerState.DATE_TIME));
        put(t, "valorPago", pending / 100.0);
        if (!udid.isEmpty()) {
            put(t, "udid", udid);
        }
        put(p, "dataLimite", wpsExitLimit(st, t));
        st.list("estacionamento.wps", "pagamentos").put(p);
        JSONObject pagamento = wpsQuote(st, t, body);
        pagamento.remove("mensagem");
        put(pagamento, "ticketPago", true);
        put(pagamento, "idTransacao", tx);
        put(pagamento, "codigoAutorizacao", p.optString("codigoAutorizacao"));
        JSONObject out = new JSONObject();
        put(out, "ticketPago", true);
        put(out, "mensagem", "Pagamento aprovado. Saída liberada até " + pagamento.optString("dataLimite").substring(11, 16) + ".");
        put(out, "pagamento", pagamento);
        c.json(200, out);
    }

    // ------------------------------------------------------------------ Nepos gateway

    private static void registerNeposGateway(MallServer s, ServerState st) {
        s.route("GET", "/nepos/Estadia/v1/{estacionamento}/{ticket}", c -> {
            JSONObject stay = neposStay(st, c.param("estacionamento"), c.param("ticket"));
            if (stay == null) {
                c.empty(204);
                return;
            }
            c.json(200, stay);
        });
        s.route("POST", "/nepos/Validacao/v1/SolicitarToken", c -> {
            JSONObject body = c.json();
            if (body.optString("redirectUrl").isEmpty() || body.isNull("idEstacionamento")) {
                c.json(400, wrap("mensagem", "redirectUrl e idEstacionamento são obrigatórios."));
                return;
            }
            JSONObject tk = new JSONObject();
            String id = "tok-" + st.nextId();
            put(tk, "tokenizationId", id);
            put(tk, "redirectUrl", body.optString("redirectUrl"));
            put(tk, "idEstacionamento", body.opt("idEstacionamento"));
            put(tk, "status", "PENDENTE");
            st.list("estacionamento.nepos", "tokenizacoes").put(tk);
            JSONObject out = new JSONObject();
            put(out, "tokenizationId", id);
            put(out, "url", "http://127.0.0.1:18080/nepos/Tokenizacao/" + id);
            c.json(200, out);
        });
        // The gateway's hosted card page, opened by the app in a WebView.
        s.route("GET", "/nepos/Tokenizacao/{id}", c -> {
            JSONObject tk = find(st.list("estacionamento.nepos", "tokenizacoes"), "tokenizationId", c.param("id"));
            if (tk == null) {
                Pages.page(c, 404, "Sessão de cartão não encontrada", "");
                return;
            }
            Pages.page(c, "Cadastro de cartão", "<form method=\"post\" action=\"/nepos/Tokenizacao/" + Pages.xml(c.param("id")) + "\">"
                    + "<p><label>Número <input id=\"numero\" name=\"numero\" inputmode=\"numeric\"></label></p>"
                    + "<p><label>Nome impresso <input id=\"portador\" name=\"portador\"></label></p>"
                    + "<p><label>Validade (MM/AA) <input id=\"validade\" name=\"validade\"></label></p>"
                    + "<p><label>CVV <input id=\"cvv\" name=\"cvv\" inputmode=\"numeric\"></label></p>"
                    + "<p><button id=\"salvar\" type=\"submit\">Salvar cartão</button></p></form>");
        });
        s.route("POST", "/nepos/Tokenizacao/{id}", c -> {
            JSONObject tk = find(st.list("estacionamento.nepos", "tokenizacoes"), "tokenizationId", c.param("id"));
            if (tk == null) {
                Pages.page(c, 404, "Sessão de cartão não encontrada", "");
                return;
            }
            String error = cardError(st, c.form("numero"), c.form("validade"), c.form("cvv"));
            if (error != null) {
                Pages.page(c, 400, "Cartão recusado", "<p>" + Pages.xml(error) + "</p><p><a href=\"/nepos/Tokenizacao/"
                        + Pages.xml(c.param("id")) + "\">Tentar novamente</a></p>");
                return;
            }
            put(tk, "status", "CONCLUIDO");
            JSONObject card = new JSONObject();
            put(card, "token", "nepos-card-" + st.token().substring(0, 12));
            put(card, "bandeira", brand(c.form("numero")));
            put(card, "final", digits(c.form("numero")).substring(digits(c.form("numero")).length() - 4));
            put(card, "portador", c.form("portador"));
            put(tk, "cartao", card);
            String back = tk.optString("redirectUrl");
            c.setHeader("Location", back + (back.contains("?") ? "&" : "?") + "tokenizationId=" + tk.optString("tokenizationId") + "&status=sucesso");
            c.empty(303);
        });
        s.route("GET", "/nepos/Validacao/v1/ConsultarToken/{id}", c -> {
            JSONObject tk = find(st.list("estacionamento.nepos", "tokenizacoes"), "tokenizationId", c.param("id"));
            if (tk == null) {
                c.json(404, wrap("mensagem", "Tokenização não encontrada."));
                return;
            }
            JSONObject out = copy(tk);
            out.remove("redirectUrl");
            c.json(200, out);
        });
        s.route("POST", "/nepos/Validacao/v1/SolicitarPedido", c -> {
            JSONObject body = c.json();
            JSONObject order = neposOrder(st, String.valueOf(body.opt("idEstacionamento")), body.optString("midia", body.optString("ticket")),
                    body.optString("documento"));
            if (order == null) {
                c.json(404, wrap("mensagem", "Estadia não encontrada."));
                return;
            }
            c.json(200, neposOrderView(st, order));
        });
        // The payment of a stay by its media (ticket): the open order of that ticket, or a new one
        // charged to the card last saved at this parking's tokenization page.
        s.route("GET", "/nepos/Validacao/v1/ConsultarPedidoPorMidia/{midia}/{estacionamento}", c -> {
            JSONObject last = null;
            for (JSONObject o : items(st.list("estacionamento.nepos", "pedidos"))) {
                if (o.optString("midia").equalsIgnoreCase(c.param("midia")) && String.valueOf(o.opt("idEstacionamento")).equals(c.param("estacionamento"))) {
                    last = o;
                }
            }
            if (last == null || last.optInt("statusPedidoValidacao") != 1) {
                last = neposOrder(st, c.param("estacionamento"), c.param("midia"), "");
            }
            if (last == null) {
                c.json(404, wrap("mensagem", "Estadia não encontrada."));
                return;
            }
            c.json(200, neposOrderView(st, last));
        });
        s.route("GET", "/nepos/Validacao/v1/ConsultarPedido/{id}", c -> {
            JSONObject o = find(st.list("estacionamento.nepos", "pedidos"), "identificacaoIntegracao", c.param("id"));
            if (o == null) {
                o = find(st.list("estacionamento.nepos", "pedidos"), "idPedido", c.param("id"));
            }
            for (JSONObject x : items(st.list("estacionamento.nepos", "pedidos"))) {
                // a receipt the app keeps by its ticket: that ticket's approved order
                o = o == null && x.optString("midia").equalsIgnoreCase(c.param("id")) && x.optInt("statusPedidoValidacao") == 6 ? x : o;
            }
            if (o == null) {
                c.json(404, wrap("mensagem", "Pedido não encontrado."));
                return;
            }
            if (o.optInt("statusPedidoValidacao") == 1) {
                neposProcess(st, o);
            }
            c.json(200, neposOrderView(st, o));
        });
    }

    private static JSONObject neposGarage(ServerState st, String parking) {
        return find(st.list("estacionamento.nepos", "estacionamentos"), "idEstacionamento", parking);
    }

    private static JSONObject neposStayRecord(ServerState st, String parking, String ticket) {
        for (JSONObject e : items(st.list("estacionamento.nepos", "estadias"))) {
            if (e.optString("ticket").equalsIgnoreCase(ticket) && String.valueOf(e.opt("idEstacionamento")).equals(parking)) {
                return e;
            }
        }
        return null;
    }

    /** A stay as model.Stay reads it: codigoTicket, dataHoraEntrada, placa, validade and valor (reais as text). */
    private static JSONObject neposStay(ServerState st, String parking, String ticket) {
        JSONObject garage = neposGarage(st, parking);
        JSONObject e = garage == null ? null : neposStayRecord(st, parking, ticket);
        if (e == null) {
            return null;
        }
        long minutes = minutesSince(e.optString("dataEntrada"));
        double value = e.optBoolean("pago") ? 0 : price(garage, minutes);
        JSONObject o = new JSONObject();
        put(o, "codigoTicket", e.optString("ticket"));
        put(o, "placa", e.optString("placa"));
        put(o, "dataHoraEntrada", ServerState.format(ServerState.parse(e.optString("dataEntrada")), GATEWAY_DATE));
        put(o, "validade", later(e.optBoolean("pago") ? 15 : 10, GATEWAY_DATE));
        put(o, "valor", money(value));
        put(o, "pago", e.optBoolean("pago"));
        put(o, "idEstacionamento", e.opt("idEstacionamento"));
        put(o, "nomeEstacionamento", garage.optString("nome"));
        return o;
    }

    /** The card saved last at a parking's tokenization page, or null. */
    private static JSONObject neposCard(ServerState st, String parking) {
        JSONObject card = null;
        for (JSONObject tk : items(st.list("estacionamento.nepos", "tokenizacoes"))) {
            if (String.valueOf(tk.opt("idEstacionamento")).equals(parking) && tk.optJSONObject("cartao") != null) {
                card = tk.optJSONObject("cartao");
            }
        }
        return card;
    }

    /** Opens an order (status 1, in process) for the stay of a media; null when there is no such stay. */
    private static JSONObject neposOrder(ServerState st, String parking, String media, String document) {
        JSONObject stay = neposStay(st, parking, media);
        if (stay == null) {
            return null;
        }
        JSONObject order = new JSONObject();
        int id = st.nextId();
        put(order, "idPedido", String.valueOf(id));
        put(order, "identificacaoIntegracao", "NEPOS-" + id);
        put(order, "statusPedidoValidacao", 1);
        put(order, "midia", stay.optString("codigoTicket"));
        put(order, "idEstacionamento", stay.opt("idEstacionamento"));
        put(order, "dataPedido", ServerState.now(GATEWAY_DATE));
        put(order, "valor", stay.optString("valor"));
        put(order, "documento", document);
        st.list("estacionamento.nepos", "pedidos").put(order);
        return order;
    }

    /** Charges an open order: 6 approved, 4 no saved card, 11 stay already paid, 12 declined by the issuer. */
    private static void neposProcess(ServerState st, JSONObject order) {
        String parking = String.valueOf(order.opt("idEstacionamento"));
        JSONObject e = neposStayRecord(st, parking, order.optString("midia"));
        JSONObject card = neposCard(st, parking);
        if (e == null || e.optBoolean("pago")) {
            put(order, "statusPedidoValidacao", 11);
            put(order, "mensagem", "Estadia já paga.");
            return;
        }
        if (card == null) {
            put(order, "statusPedidoValidacao", 4);
            put(order, "mensagem", "Cartão não encontrado.");
            return;
        }
        String declined = issuer(st);
        if (declined != null) {
            put(order, "statusPedidoValidacao", 12);
            put(order, "mensagem", declined);
            return;
        }
        JSONObject stay = neposStay(st, parking, order.optString("midia"));
        put(order, "valor", stay.optString("valor"));
        put(order, "statusPedidoValidacao", 6);
        put(order, "mensagem", "Pagamento aprovado.");
        put(order, "dataHoraSaida", later(15, GATEWAY_DATE));
        put(order, "validade", later(15, GATEWAY_DATE));
        put(order, "bandeira", card.optString("bandeira"));
        put(order, "final", card.optString("final"));
        put(order, "codAutorizacao", authCode(st));
        put(order, "nsu", String.valueOf(100000 + st.nextId()));
        put(order, "codigoTransacao", "TX" + order.optString("idPedido"));
        put(e, "pago", true);
        put(e, "pagoEm", ServerState.now(ServerState.DATE_TIME));
    }

    /** An order as model.Order reads it. */
    private static JSONObject neposOrderView(ServerState st, JSONObject order) {
        String parking = String.valueOf(order.opt("idEstacionamento"));
        JSONObject garage = neposGarage(st, parking);
        JSONObject e = neposStayRecord(st, parking, order.optString("midia"));
        JSONObject o = new JSONObject();
        put(o, "idPedido", order.optString("idPedido"));
        put(o, "identificacaoIntegracao", order.optString("identificacaoIntegracao"));
        put(o, "codigoTicket", order.optString("midia"));
        put(o, "statusPedidoValidacao", order.optInt("statusPedidoValidacao"));
        put(o, "mensagem", order.optString("mensagem"));
        put(o, "dataPedido", order.optString("dataPedido"));
        put(o, "dataHoraEntrada", e == null ? null : ServerState.format(ServerState.parse(e.optString("dataEntrada")), GATEWAY_DATE));
        put(o, "dataHoraSaida", order.opt("dataHoraSaida"));
        put(o, "validade", order.opt("validade"));
        put(o, "valor", order.optString("valor"));
        put(o, "nomeEstacionamento", garage == null ? "" : garage.optString("nome"));
        put(o, "enderecoEstacionamento", "Avenida das Flores, 1500 - Centro, São Paulo - SP");
        if (order.optInt("statusPedidoValidacao") == 6) {
            JSONObject tx = new JSONObject();
            JSONObject forma = new JSONObject();
            put(forma, "descricao", "Cartão de crédito");
            put(forma, "bandeira", order.optString("bandeira"));
            put(forma, "codAutorizacao", order.optString("codAutorizacao"));
            put(tx, "formaPagamento", forma);
            put(tx, "numeroCartao", "************" + order.optString("final"));
            put(tx, "nsu", order.optString("nsu"));
            put(tx, "codigoTransacao", order.optString("codigoTransacao"));
            put(tx, "documentoTomador", order.optString("documento"));
            put(o, "transacao", tx);
        }
        return o;
    }

    // ------------------------------------------------------------------ app API of nepos / mob2all

    private static void registerAppGateways(MallServer s, ServerState st) {
        for (String[] g : new String[][]{{"/nepos", "nepos", "nepos"}, {"/mob2all", "mob2all", "mobile2all"}}) {
            String prefix = g[0];
            String in = g[1];
            String out = g[2];
            s.route("POST", prefix + "/consulta/estacionamento", c -> appQuery(st, c, in, out));
            s.route("POST", prefix + "/pagamento", c -> appPay(st, c, in, out));
            s.route("POST", prefix + "/lista/transacoes", c -> {
                JSONObject req = c.json().optJSONObject(in);
                JSONObject user = appUser(st, req, in);
                if (user == null) {
                    c.json(200, wrap(out, expired()));
                    return;
                }
                JSONArray list = new JSONArray();
                for (JSONObject p : items(st.list("estacionamento.mob2all", "pagamentos"))) {
                    if (p.optString("idUsuario").equals(user.optString("idUsuario")) && in.equals(p.optString("gateway"))) {
                        JSONObject r = copy(p);
                        r.remove("gateway");
                        list.put(r);
                    }
                }
                JSONObject o = ok();
                put(o, "transacoes", list);
                c.json(200, wrap(out, o));
            });
        }
        s.route("POST", "/mob2all/login", c -> {
            JSONObject user = c.json().optJSONObject("mob2all") == null ? null : c.json().optJSONObject("mob2all").optJSONObject("user");
            if (user == null || user.optString("email").isEmpty() || user.optString("senha").isEmpty()) {
                c.errors(409, "Informe e-mail e senha.");
                return;
            }
            JSONObject u = find(st.list("estacionamento.mob2all", "usuarios"), "email", user.optString("email").trim().toLowerCase());
            if (u == null || !u.optString("senha").equals(user.optString("senha"))) {
                JSONObject o = new JSONObject();
                put(o, "response", false);
                put(o, "message", "E-mail ou senha inválidos.");
                c.json(200, wrap("mobile2all", o));
                return;
            }
            JSONObject o = ok();
            put(o, "message", "Bem-vindo, " + u.optString("nome") + ".");
            put(o, "idUsuario", u.opt("idUsuario"));
            put(o, "token", u.optString("token"));
            put(o, "nome", u.optString("nome"));
            put(o, "email", u.optString("email"));
            put(o, "documento", u.optString("documento"));
            c.json(200, wrap("mobile2all", o));
        });
        s.route("POST", "/mob2all/esquecisenha", c -> {
            JSONObject req = c.json().optJSONObject("mob2all");
            String email = req == null || req.optJSONObject("user") == null ? "" : req.optJSONObject("user").optString("email");
            JSONObject u = find(st.list("estacionamento.mob2all", "usuarios"), "email", email.trim().toLowerCase());
            JSONObject o = new JSONObject();
            put(o, "response", u != null);
            put(o, "message", u != null ? "Enviamos uma nova senha para " + email + "." : "E-mail não cadastrado.");
            put(o, "mobile2all", copy(o));
            c.json(200, o);
        });
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject();
        put(o, "response", true);
        put(o, "sessaoInvalida", false);
        put(o, "message", "");
        return o;
    }

    private static JSONObject expired() {
        JSONObject o = new JSONObject();
        put(o, "response", false);
        put(o, "sessaoInvalida", true);
        put(o, "message", "Sessão expirada. Entre novamente.");
        return o;
    }

    private static JSONObject failure(String msg) {
        JSONObject o = new JSONObject();
        put(o, "response", false);
        put(o, "sessaoInvalida", false);
        put(o, "message", msg);
        return o;
    }

    /** The user of an app gateway request, by its token: a mob2all user or a customer's nepos / mobilicidade / ntk identity (with its card key). */
    private static JSONObject appUser(ServerState st, JSONObject req, String gateway) {
        if (req == null || req.optJSONObject("user") == null) {
            return null;
        }
        String token = req.optJSONObject("user").optString("token");
        if (token.isEmpty()) {
            return null;
        }
        JSONObject u = find(st.list("estacionamento.mob2all", "usuarios"), "token", token);
        if (u != null) {
            return u;
        }
        for (JSONObject cu : items(st.list("clientes"))) {
            for (String key : new String[]{"identidade_nepos", "identidade_mobilicidade", "identidade_ntk"}) {
                JSONObject id = cu.optJSONObject(key);
                if (id != null && token.equals(id.optString("token"))) {
                    JSONObject o = new JSONObject();
                    put(o, "idUsuario", id.optString("codigo"));
                    put(o, "chave", id.optString("chave"));
                    put(o, "nome", cu.optString("nome"));
                    put(o, "documento", digits(cu.optString("cpf")));
                    return o;
                }
            }
        }
        return null;
    }

    private static JSONObject appTicket(ServerState st, JSONObject req) {
        String number = req.optString("numeroCartao").trim();
        return number.isEmpty() ? null : find(st.list("estacionamento.mob2all", "tickets"), "numeroCartao", number);
    }

    private static JSONObject appQuote(ServerState st, JSONObject t) {
        JSONObject ec = find(st.list("estacionamento.mob2all", "estabelecimentos"), "idEc", t.opt("idEc"));
        if (ec == null) {
            ec = find(st.list("estacionamento.nepos", "estacionamentos"), "idEstacionamento", 1);
        }
        Date entry = ServerState.parse(t.optString("dataEntrada"));
        long minutes = minutesSince(t.optString("dataEntrada"));
        double total = t.optBoolean("pago") ? t.optDouble("valorPago") : price(ec == null ? new JSONObject() : ec, minutes);
        JSONObject o = ok();
        put(o, "idCard", t.opt("idCard"));
        put(o, "idCardEstacionamento", t.opt("idCardEstacionamento"));
        put(o, "idEc", t.opt("idEc"));
        put(o, "numeroCartao", t.optString("numeroCartao"));
        put(o, "codBarras", t.optString("numeroCartao"));
        // Accepted brands, as indexes of the app's cardBrands array (0 is its "choose a brand" entry).
        JSONArray cards = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            cards.put(wrap("idCard", i));
        }
        put(o, "cards", cards);
        put(o, "cartaoPago", t.optBoolean("pago"));
        put(o, "dataEntrada", ServerState.format(entry, "dd/MM/yyyy"));
        put(o, "horaEntrada", ServerState.format(entry, "HH:mm"));
        put(o, "dataHoraValidar", ServerState.now("yyyy-MM-dd HH:mm:ss"));
        put(o, "tempoPermanencia", String.format("%02d:%02d", minutes / 60, minutes % 60));
        put(o, "saidaAteData", later(15, "dd/MM/yyyy"));
        put(o, "saidaAteHora", later(15, "HH:mm"));
        put(o, "pagarCartao", !t.optBoolean("pago") && total > 0);
        put(o, "pedeCpf", t.optBoolean("pedeCpf"));
        put(o, "tipoPagamentoAceito", 1);
        // pt-BR amounts ("12,00"), as the app parses them
        put(o, "valorTotal", money(total).replace('.', ','));
        put(o, "valorPagamento", money(t.optBoolean("pago") ? 0 : total).replace('.', ','));
        put(o, "valorPago", money(t.optBoolean("pago") ? total : 0).replace('.', ','));
        put(o, "cardToken", t.optString("cardToken", ""));
        return o;
    }

    private static void appQuery(ServerState st, Call c, String in, String out) throws Exception {
        JSONObject req = c.json().optJSONObject(in);
        if (appUser(st, req, in) == null) {
            c.json(200, wrap(out, expired()));
            return;
        }
        JSONObject t = appTicket(st, req);
        if (t == null) {
            c.json(200, wrap(out, failure("Cartão de estacionamento não encontrado.")));
            return;
        }
        JSONObject o = appQuote(st, t);
        JSONObject user = appUser(st, req, in);
        if (user.optString("idUsuario").matches("\\d+")) {
            put(o, "idUsuario", user.optInt("idUsuario"));
        }
        if (t.optBoolean("pago")) {
            put(o, "message", "Este ticket já foi pago.");
        }
        c.json(200, wrap(out, o));
    }

    private static void appPay(ServerState st, Call c, String in, String out) throws Exception {
        JSONObject req = c.json().optJSONObject(in);
        JSONObject user = appUser(st, req, in);
        if (user == null) {
            c.json(200, wrap(out, expired()));
            return;
        }
        JSONObject t = appTicket(st, req);
        if (t == null) {
            c.json(200, wrap(out, failure("Cartão de estacionamento não encontrado.")));
            return;
        }
        if (t.optBoolean("pago")) {
            c.json(200, wrap(out, failure("Este ticket já foi pago.")));
            return;
        }
        JSONObject quote = appQuote(st, t);
        double value = Double.parseDouble(quote.optString("valorPagamento").replace(',', '.'));
        // the app sends the amount in cents
        String sent = req.optString("valorPagamento");
        if (!sent.isEmpty() && Math.abs(Double.parseDouble(sent.replaceAll("[^0-9]", "")) / 100 - value) > 0.009) {
            c.json(200, wrap(out, failure("O valor do ticket mudou para R$ " + money(value).replace('.', ',') + ". Consulte novamente.")));
            return;
        }
        String pan = req.optString("pan");
        // a new card comes as "numero;validade;codigo;bandeira", AES with the user's key, in hex
        String[] card = req.optBoolean("cript") ? decrypt(user.optString("chave"), pan).split(";", -1) : new String[]{pan};
        pan = card[0];
        // an unreadable card, or neither card nor saved card token, is refused; a saved card's token goes to the issuer
        String error = digits(pan).length() >= 13 ? cardError(st, pan, card.length > 2 ? card[1] : null, card.length > 2 ? card[2] : null)
                : req.optBoolean("cript") || pan.isEmpty() ? "Dados do cartão ausentes." : issuer(st);
        if (error != null) {
            c.json(200, wrap(out, failure(error)));
            return;
        }
        JSONObject user2 = req.optJSONObject("user");
        if (t.optBoolean("pedeCpf") && digits(user2.optString("documento")).isEmpty()) {
            c.json(200, wrap(out, failure("Informe o CPF para a nota fiscal.")));
            return;
        }
        put(t, "pago", true);
        put(t, "valorPago", value);
        int id = st.nextId();
        JSONObject r = ok();
        put(r, "message", "Pagamento aprovado.");
        put(r, "ccm", "1.234.567-8");
        put(r, "cnpjEstabelecimento", "12.345.678/0001-90");
        put(r, "codAutorizacao", authCode(st));
        put(r, "codBarras", t.optString("numeroCartao"));
        put(r, "dataEntrada", quote.optString("dataEntrada"));
        put(r, "horaEntrada", quote.optString("horaEntrada"));
        put(r, "dataPagamento", ServerState.now("dd/MM/yyyy"));
        put(r, "horaPagamento", ServerState.now("HH:mm"));
        put(r, "enderecoEstabelecimento", "Avenida das Flores, 1500 - Centro, São Paulo - SP");
        put(r, "ieEstabelecimento", "123.456.789.000");
        put(r, "nomeEstabelecimento", "Estacionamento Ralratro Plaza");
        put(r, "nomeGateway", "nepos".equals(in) ? "NEPOS" : "Mob2All");
        put(r, "numeroCartao", t.optString("numeroCartao"));
        put(r, "pan", masked(pan));
        put(r, "numeroRps", String.valueOf(id));
        put(r, "serie", "A1");
        put(r, "operador", "APP");
        put(r, "periodoTotal", quote.optString("tempoPermanencia"));
        put(r, "saidaAte", quote.optString("saidaAteData") + " " + quote.optString("saidaAteHora"));
        put(r, "tid", "TID" + id);
        put(r, "total", money(value).replace('.', ','));
        put(r, "valorPago", money(value).replace('.', ','));
        put(r, "idTransacao", String.valueOf(id));
        if ("nepos".equals(in)) {
            // The receipt as app.model.NeposPaymentResult reads it: display-ready texts.
            put(r, "nsu", String.valueOf(100000 + id));
            put(r, "bandeira", brand(pan).toUpperCase());
            put(r, "modalidade", "CRÉDITO À VISTA");
            put(r, "parcelas", "1");
            put(r, "dataHora", ServerState.now("dd/MM/yyyy HH:mm"));
            put(r, "dadosEstabelecimento", "CNPJ 12.345.678/0001-90");
            put(r, "cidadeEstabelecimento", "São Paulo - SP");
            put(r, "tipoTransacao", "VENDA");
            put(r, "codigoTransacao", "TX" + id);
            put(r, "prefixoValor", "R$");
            put(r, "valorFormatado", money(value).replace('.', ','));
            put(r, "identificacaoEstabelecimento", "000012345678");
            put(r, "valorFinal", money(value).replace('.', ','));
            put(r, "valorAutorizado", money(value).replace('.', ','));
            put(r, "cartao", masked(pan));
            put(r, "cvm", "TRANSAÇÃO AUTORIZADA COM SENHA");
            put(r, "mensagemSucesso", "Pagamento aprovado.");
            put(r, "tokenCartao", digits(pan).length() >= 13 ? "nepos-card-" + st.token().substring(0, 12) : pan);
            put(r, "pago", true);
        }
        JSONObject record = copy(r);
        put(record, "gateway", in);
        put(record, "idUsuario", user.optString("idUsuario"));
        st.list("estacionamento.mob2all", "pagamentos").put(record);
        c.json(200, wrap(out, r));
    }

    /** The card text the app encrypted with CardUtils.encryptAes, or "" when it can't be read. */
    private static String decrypt(String key, String hex) {
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(), "AES"));
            return new String(cipher.doFinal(in), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ Linkc

    private static void registerLinkc(MallServer s, ServerState st) {
        s.route("POST", "/linkc/auth/login", c -> {
            String[] basic = c.basicAuth();
            boolean known = false;
            for (JSONObject u : items(st.list("estacionamento.linkc", "usuarios"))) {
                known |= basic != null && u.optString("usuario").equals(basic[0]) && u.optString("senha").equals(basic[1]);
            }
            if (!known) {
                c.json(401, wrap("error", "Credenciais inválidas."));
                return;
            }
            String token = st.token();
            long exp = ServerState.millis() + 3600_000L;
            st.tokens.put(token, exp);
            JSONObject o = new JSONObject();
            put(o, "token", token);
            put(o, "exp", ServerState.format(new Date(exp), LINKC_DATE));
            c.json(200, o);
        });
        s.route("GET", "/linkc/permanencias", linkc(st, c -> {
            JSONObject p = find(st.list("estacionamento.linkc", "permanencias"), "ticket", c.q("ticket").trim());
            if (p == null) {
                c.json(404, wrap("error", "Permanência não encontrada."));
                return;
            }
            c.json(200, linkcPermanence(p));
        }));
        s.route("GET", "/linkc/permanencia_pagamentos", linkc(st, c -> {
            JSONArray out = new JSONArray();
            int max = Math.max(1, parse(c.q("per_page"), 25));
            for (JSONObject p : items(st.list("estacionamento.linkc", "pagamentos"))) {
                if ((c.q("tag").isEmpty() || c.q("tag").equals(p.optString("tag"))) && out.length() < max) {
                    out.put(linkcPayment(p));
                }
            }
            c.json(200, wrap("permanencia_pagamentos", out));
        }));
        s.route("POST", "/linkc/permanencia_pagamentos", linkc(st, c -> linkcPay(st, c)));
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static MallServer.Handler linkc(ServerState st, MallServer.Handler h) {
        return c -> {
            Long exp = st.tokens.get(c.authToken("Bearer"));
            if (exp == null || exp < ServerState.millis()) {
                c.json(401, wrap("error", "Token inválido ou expirado."));
                return;
            }
            h.handle(c);
        };
    }

    /** A permanence as model.Permanence / app.model.ParkingSession read it: id (the transaction to pay), tag, ticket, entrada, valor (reais as text). */
    private static JSONObject linkcPermanence(JSONObject p) {
        JSONObject o = new JSONObject();
        long minutes = minutesSince(p.optString("entrada"));
        double value = p.optBoolean("pago") ? 0 : price(new JSONObject(), minutes);
        put(o, "id", String.valueOf(p.opt("id")));
        put(o, "tag", p.optString("tag"));
        put(o, "ticket", p.optString("ticket"));
        put(o, "placa", p.optString("placa"));
        put(o, "entrada", ServerState.format(ServerState.parse(p.optString("entrada")), LINKC_DATE));
        put(o, "valor", money(value));
        return o;
    }

    static final String LINKC_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** A payment as model.PermanencePayment / app.model.PaymentRecord read it. */
    private static JSONObject linkcPayment(JSONObject pay) {
        JSONObject o = new JSONObject();
        put(o, "transacao", pay.optString("transacao"));
        put(o, "ticket", pay.optString("ticket"));
        put(o, "tag", pay.optString("tag"));
        put(o, "retorno_codigo", "4");
        put(o, "retorno_mensagem", "Transação autorizada.");
        put(o, "codigo_autorizacao", pay.optString("codigo_autorizacao"));
        JSONObject card = new JSONObject();
        put(card, "bandeira", pay.optString("bandeira"));
        put(card, "numero", pay.optString("cartao_numero"));
        put(card, "token", pay.optString("cartao_credito_token"));
        put(o, "cartao_credito", card);
        put(o, "cartao_credito_token", pay.optString("cartao_credito_token"));
        Date entry = ServerState.parse(pay.optString("data_entrada"));
        Date paid = ServerState.parse(pay.optString("data_pagamento"));
        put(o, "entrada", entry == null ? null : ServerState.format(entry, LINKC_DATE));
        put(o, "data_pagamento", paid == null ? null : ServerState.format(paid, LINKC_DATE));
        put(o, "saida", paid == null ? null : ServerState.format(new Date(paid.getTime() + 15 * 60000L), LINKC_DATE));
        put(o, "valor", money(pay.optDouble("valor")));
        put(o, "estacionamento", pay.optString("local"));
        put(o, "observacao", "Saída liberada por 15 minutos após o pagamento.");
        put(o, "nfse_url", pay.optString("nota_url"));
        put(o, "nfse_numero", pay.optString("nota_url").isEmpty() ? "" : String.valueOf(pay.opt("id")));
        return o;
    }

    private static void linkcPay(ServerState st, Call c) throws Exception {
        JSONObject req = c.json().optJSONObject("permanencia_pagamento");
        if (req == null) {
            c.json(422, wrap("error", wrap("retorno_mensagem", "permanencia_pagamento ausente.")));
            return;
        }
        String tx = req.optString("transacao");
        JSONObject p = null;
        for (JSONObject x : items(st.list("estacionamento.linkc", "permanencias"))) {
            if (tx.equals(String.valueOf(x.opt("id")))) {
                p = x;
            }
        }
        if (p == null) {
            c.json(422, wrap("error", wrap("retorno_mensagem", "Transação desconhecida. Consulte o ticket novamente.")));
            return;
        }
        if (p.optBoolean("pago")) {
            c.json(422, wrap("error", wrap("retorno_mensagem", "Esta permanência já foi paga.")));
            return;
        }
        JSONObject card = req.optJSONObject("cartao_credito");
        if (card == null) {
            c.json(422, wrap("error", wrap("retorno_mensagem", "Cartão ausente.")));
            return;
        }
        String token = card.optString("token");
        JSONObject saved = token.isEmpty() ? null : find(st.list("estacionamento.linkc", "pagamentos"), "cartao_credito_token", token);
        String error = token.isEmpty() ? cardError(st, card.optString("numero"), card.optString("validade"), card.optString("codigo_seguranca", req.optString("codigo_seguranca")))
                : saved == null ? "Cartão salvo não encontrado." : issuer(st);
        if (error != null) {
            c.json(422, wrap("error", wrap("retorno_mensagem", error)));
            return;
        }
        double value = linkcPermanence(p).optDouble("valor");
        put(p, "pago", true);
        JSONObject pay = new JSONObject();
        int id = st.nextId();
        put(pay, "id", id);
        put(pay, "permanencia_id", p.optInt("id"));
        put(pay, "tag", req.optString("tag", p.optString("tag")));
        put(pay, "ticket", p.optString("ticket"));
        put(pay, "transacao", tx);
        put(pay, "valor", value);
        put(pay, "data_pagamento", ServerState.now(ServerState.DATE_TIME));
        put(pay, "data_entrada", p.optString("entrada"));
        put(pay, "cartao_credito_token", saved != null ? token
                : card.optBoolean("tokeniza") ? "lk-tok-" + st.token().substring(0, 12) : "");
        put(pay, "cartao_numero", saved != null ? saved.optString("cartao_numero") : masked(card.optString("numero")));
        put(pay, "bandeira", saved != null ? saved.optString("bandeira") : card.optString("bandeira", brand(card.optString("numero"))));
        put(pay, "codigo_autorizacao", authCode(st));
        put(pay, "local", "Estacionamento Ralratro Plaza");
        put(pay, "nota_url", req.has("rps") ? "http://127.0.0.1:18080/linkc/docs/notas/" + id + ".html" : "");
        put(pay, "documento", "");
        st.list("estacionamento.linkc", "pagamentos").put(pay);
        JSONObject out = new JSONObject();
        put(out, "retorno_codigo", "4");
        put(out, "retorno_mensagem", "Transação autorizada.");
        put(out, "permanencia_pagamento", linkcPayment(pay));
        c.json(201, out);
    }

    // ------------------------------------------------------------------ prepaid parking card

    private static void registerPrepaidCard(MallServer s, ServerState st) {
        s.route("GET", "/cartao/consultarCartao/{resto*}", c -> {
            java.util.Map<String, String> p = pathPairs(c.param("resto"), "cartao", "chaveGaragem", "udid", "apiKey");
            JSONObject card = find(st.list("estacionamento", "cartoes_pre_pagos"), "numeroCartao", digits(p.get("cartao")));
            JSONObject q = new JSONObject();
            if (p.get("apiKey").isEmpty()) {
                put(q, "cartaoValido", false);
                put(q, "errorCode", 401);
                put(q, "mensagem", "apiKey ausente.");
            } else if (card == null) {
                put(q, "cartaoValido", false);
                put(q, "mensagem", "Cartão não encontrado.");
            } else {
                put(q, "cartaoValido", card.optBoolean("valido"));
                put(q, "mensagem", card.optBoolean("valido") ? "" : "Cartão bloqueado.");
                // the app keeps "cartao" as the card number and sends it back in the top-up path
                put(q, "cartao", card.optString("numeroCartao"));
                put(q, "numeroCartao", card.optString("numeroCartao"));
                put(q, "saldo", money(card.optDouble("saldo")));
                put(q, "titular", card.optString("titular"));
            }
            c.json(200, wrap("consulta", q));
        });
        s.route("GET", "/cartao/creditarCartao/{resto*}", c -> {
            java.util.Map<String, String> p = pathPairs(c.param("resto"), "numeroCartao", "chaveGaragem", "valor", "cartaoDeCredito",
                    "validade", "bandeira", "codigoDeSeguranca", "enderecoIP", "cpfCnpj", "idTransacao", "udid", "portador", "apiKey");
            JSONObject card = find(st.list("estacionamento", "cartoes_pre_pagos"), "numeroCartao", digits(p.get("numeroCartao")));
            JSONObject q = new JSONObject();
            double value;
            try {
                value = Double.parseDouble(p.get("valor").replace(",", "."));
            } catch (NumberFormatException e) {
                value = -1;
            }
            String error = card == null ? "Cartão não encontrado." : !card.optBoolean("valido") ? "Cartão bloqueado."
                    : value <= 0 ? "Valor inválido." : cardError(st, p.get("cartaoDeCredito"), p.get("validade"), p.get("codigoDeSeguranca"));
            if (error == null && find(st.list("estacionamento", "recargas"), "idTransacao", p.get("idTransacao")) != null) {
                error = "Transação repetida.";
            }
            if (error != null) {
                put(q, "pagamentoAceito", false);
                put(q, "mensagem", error);
            } else {
                put(card, "saldo", card.optDouble("saldo") + value);
                int id = st.nextId();
                JSONObject rec = new JSONObject();
                put(rec, "idTransacao", p.get("idTransacao"));
                put(rec, "numeroCartao", card.optString("numeroCartao"));
                put(rec, "valor", value);
                st.list("estacionamento", "recargas").put(rec);
                put(q, "pagamentoAceito", true);
                put(q, "mensagem", "Recarga de R$ " + money(value).replace('.', ',') + " aprovada.");
                put(q, "comprovante", "Recarga do cartão " + card.optString("cartao") + " - R$ " + money(value).replace('.', ',')
                        + " - " + brand(p.get("cartaoDeCredito")).toUpperCase() + " " + masked(p.get("cartaoDeCredito")) + " - " + ServerState.now("dd/MM/yyyy HH:mm"));
                put(q, "rps", String.valueOf(id));
                put(q, "serieRps", "A1");
                put(q, "saldo", money(card.optDouble("saldo")));
                put(q, "titular", card.optString("titular"));
            }
            c.json(200, wrap("consulta", q));
        });
    }

    /** Values of a path made of "key/value/key/value..."; a value may itself hold slashes. */
    static java.util.Map<String, String> pathPairs(String rest, String... keys) {
        java.util.Map<String, String> out = new java.util.HashMap<>();
        String path = "/" + rest;
        for (int i = 0; i < keys.length; i++) {
            int start = i == 0 && path.startsWith("/" + keys[0] + "/") ? 0 : path.indexOf("/" + keys[i] + "/");
            if (start < 0) {
                out.put(keys[i], "");
                continue;
            }
            int from = start + keys[i].length() + 2;
            int end = path.length();
            for (int j = i + 1; j < keys.length; j++) {
                int e = path.indexOf("/" + keys[j] + "/", from - 1);
                if (e >= 0) {
                    end = e;
                    break;
                }
                if (j == keys.length - 1 && path.endsWith("/" + keys[j])) {
                    end = path.length() - keys[j].length() - 1;
                }
            }
            out.put(keys[i], from <= end ? path.substring(from, end) : "");
        }
        return out;
    }
}
