package util;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * HTML devolvido pelo WebView.
 */
public class HtmlUtils {

    /**
     * evaluateJavascript entrega o valor como JSON (uma string entre aspas, com escapes); devolve o
     * texto dela. Um valor que não é string JSON volta como veio.
     */
    public static String parseJsResult(String jsResult) {
        if (jsResult == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(jsResult).nextValue();
            if (value instanceof String) {
                return (String) value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsResult;
    }
}
