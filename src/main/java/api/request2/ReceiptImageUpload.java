/*
 * Uploads a photo of a purchase receipt for one promotion as a multipart/form-data POST with the
 * session cookie. getBody returns null; writeBody writes a seller text field followed by the image
 * compressed to JPEG at quality 70. setSeller should be called before the body is written. A 400
 * reply becomes an ErroConexaoException with code -400 and the server's messages joined by
 * newlines.
 */
package api.request2;

import android.content.Context;
import android.graphics.Bitmap;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.AbstractMap;
import java.util.Map;

import model.ClientSession;
import model.Promocao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptImageUpload extends BaseHttpTask {

    /**
     * Marks the edges of the parts in the body and must match the boundary declared in the
     * Content-Type header. Each part opens with "--" plus this value, and the body ends with "--"
     * plus this value plus "--".
     */
    private static final String BOUNDARY = "1346679i7d159c1302d0y0";
    private static final String CRLF = "\r\n";

    private Promocao promo;
    private android.graphics.Bitmap image;
    private String seller;
    private android.content.Context context;

    public ReceiptImageUpload(Context context, Listener listener, Promocao promo, Bitmap image) {
        super(context, listener);
        this.context = context;
        this.promo = promo;
        this.image = image;
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        return new Map.Entry[]{
                new AbstractMap.SimpleEntry<String, String>("Content-Type", "multipart/form-data;boundary="+BOUNDARY),
                new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie()),
        };
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/promos/"+this.promo.getId()+"/notas.json";
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected void writeBody(OutputStream outputStream) {
        try {
            final PrintWriter writer;
            // PrintWriter autoflush acts only on println, printf and format, not on append, so the
            // explicit flushes below are what push the text to the stream.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, getCharset()), true);
            writer.append("--" + BOUNDARY).append(CRLF);

            writer.append("Content-Disposition: form-data; name=\"nota[vendedor]\"")
                    .append(CRLF);
            // A part's header block ends with an empty line before the value. A seller never set
            // through setSeller is written as the text null.
            writer.append(CRLF).append(this.seller).append(CRLF);

            writer.append("--" + BOUNDARY).append(CRLF);
            writer.append("Content-Disposition: form-data; name=\"nota[imagem]\"; filename=\"imagem\"").append(CRLF);
            writer.append("Content-Type: image/jpeg").append(CRLF);
            writer.append("Content-Transfer-Encoding: binary")
                    .append(CRLF);
            // This flush must come before compress. The JPEG bytes go straight to outputStream, so
            // any text still buffered in the writer would otherwise land after the image.
            writer.append(CRLF).flush();

            this.image
                    .compress(Bitmap.CompressFormat.JPEG, 70, outputStream);

            // Ends the image part before the closing boundary.
            writer.append(CRLF).flush();

            writer.append("--" + BOUNDARY + "--").append(CRLF);

            writer.close();
            outputStream.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected Object parseResponse(String responseBody) {
        return null;
    }



    @Override
    protected void checkStatus(int statusCode, String responseBody) {
        switch (statusCode) {
            case 400: {
                String errors = "";
                try {
                    JSONObject json = new JSONObject(responseBody);
                    if (!json.isNull("errors")) {
                        JSONArray jsonErrors = json.getJSONArray("errors");
                        for (int i = 0; i < jsonErrors.length(); i++) {
                            // A newline goes before every message except the first, so ["a","b"]
                            // gives "a\nb".
                            if (!errors.isEmpty())
                                errors += "\n";
                            errors += jsonErrors.getString(i);
                        }
                    }

                } catch (JSONException ex) {
                    throw sneakyThrow(ex);
                }
                throw sneakyThrow(new ErroConexaoException(-400, errors));
            }
            default:
                super.checkStatus(statusCode, responseBody);
                break;
        }
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
