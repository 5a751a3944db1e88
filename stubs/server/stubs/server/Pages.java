// Stand-in for the backends' web pages (terms, rules, store and coupon pages, gateway pages).
package stubs.server;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The web pages the backends serve (terms of use, rules, store and coupon pages...), built
 * from the state so that each page shows the item its path names.
 */
final class Pages {

    private Pages() {
    }

    static void page(Call c, String title, String bodyHtml) throws IOException {
        page(c, 200, title, bodyHtml);
    }

    static void page(Call c, int status, String title, String bodyHtml) throws IOException {
        String html = "<!DOCTYPE html>\n<html lang=\"pt-BR\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + xml(title) + "</title></head>\n<body><h1>" + xml(title) + "</h1>\n"
                + bodyHtml + "\n</body></html>\n";
        c.send(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** GET {prefix}/docs/{page} */
    static void doc(ServerState st, Call c, String page) throws IOException {
        String name = page.replaceAll("\\.html?$", "");
        String[] parts = name.split("/");
        String id = parts.length > 1 ? parts[1] : "";
        JSONObject o;
        switch (parts[0]) {
            case "termos_de_uso":
                page(c, "Termos de uso do aplicativo Ralratro Plaza",
                        "<p>Ao usar o aplicativo, você concorda com o tratamento dos seus dados para cadastro, cupons, "
                                + "programa de fidelidade e pagamento do estacionamento.</p>"
                                + "<p>Você pode pedir a exclusão da sua conta a qualquer momento em Minha conta.</p>");
                return;
            case "termos_conta_shopping":
                page(c, "Termos da conta do shopping",
                        "<p>A conta do shopping reúne seus dados de cadastro, cupons e promoções em um só lugar.</p>");
                return;
            case "sobre":
                if (id.equals("cinema")) { // the site's cinema section: the films on show
                    StringBuilder films = new StringBuilder();
                    for (JSONObject f : ServerState.items(st.list("filmes"))) {
                        films.append("<p>").append(xml(f.optString("nome"))).append(" (").append(xml(f.optString("categoria"))).append(")</p>");
                    }
                    page(c, "Cinema", films.toString());
                    return;
                }
                JSONObject info = ServerState.items(st.list("shopping")).isEmpty() ? new JSONObject() : ServerState.items(st.list("shopping")).get(0);
                page(c, info.optString("nome", "Ralratro Plaza"),
                        "<p>" + xml(info.optString("descricao")) + "</p><p>" + xml(info.optString("endereco")) + "</p><p>"
                                + xml(info.optString("horarios_1")) + "<br>" + xml(info.optString("horarios_2")) + "</p>");
                return;
            case "lojas":
                o = ServerState.find(st.list("lojas"), "id", id);
                if (o != null) {
                    page(c, o.optString("nome"), "<p>" + xml(o.optString("descricao")) + "</p><p>" + xml(o.optString("piso")) + " - "
                            + xml(o.optString("luc")) + "</p><p>" + xml(o.optString("telefone")) + "</p>");
                    return;
                }
                break;
            case "cupons":
                o = ServerState.find(st.list("cupons"), "id", id);
                if (o != null) {
                    page(c, "Regulamento: " + o.optString("titulo"), "<p>" + xml(o.optString("descricao")) + "</p><p>"
                            + xml(o.optString("observacao")) + "</p><p>Válido até " + xml(o.optString("data_fim")) + ".</p>");
                    return;
                }
                break;
            case "promos":
            case "regulamento-401":
                o = ServerState.find(st.list("promos"), "id", parts[0].startsWith("regulamento-") ? parts[0].substring(12) : id);
                if (o != null) {
                    page(c, "Regulamento: " + o.optString("nome"), "<p>" + xml(o.optString("descricao")) + "</p><p>Válida até "
                            + xml(o.optString("validade")) + ".</p>");
                    return;
                }
                break;
            case "eventos":
                o = ServerState.find(st.list("eventos"), "id", id);
                if (o != null) {
                    page(c, o.optString("nome"), "<p>" + xml(o.optString("descricao")) + "</p><p>De " + xml(o.optString("inicia_em"))
                            + " a " + xml(o.optString("termina_em")) + ".</p>");
                    return;
                }
                break;
            case "noticias":
                o = ServerState.find(st.list("noticias"), "id", id);
                if (o != null) {
                    page(c, o.optString("titulo"), o.optString("conteudo"));
                    return;
                }
                break;
            case "ofertas":
                o = ServerState.find(st.list("ofertas"), "id", id);
                if (o != null) {
                    page(c, o.optString("nome"), "<p>" + xml(o.optString("descricao")) + "</p><p>" + xml(o.optString("preco")) + "</p>");
                    return;
                }
                break;
            case "ingressos":
                o = ServerState.find(st.list("espetaculos"), "id", id);
                if (o != null) {
                    page(c, "Ingressos: " + o.optString("nome"), "<p>" + xml(o.optString("horarios")) + "</p>");
                    return;
                }
                break;
            case "parceiros":
                page(c, "Parceiro " + id, "<p>Página do parceiro " + xml(id) + ".</p>");
                return;
            default:
                break;
        }
        page(c, 404, "Página não encontrada", "<p>" + xml(page) + "</p>");
    }

    /** XML/HTML text with markup characters escaped and everything outside ASCII as &#n; */
    static String xml(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default:
                    if (ch > 0x7e) {
                        sb.append("&#").append((int) ch).append(';');
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }
}
