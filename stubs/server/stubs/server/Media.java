// Stand-in for the backends' image servers: the pictures and redeem QR codes they serve.
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

/**
 * Images the backends serve: pictures of stores, coupons, banners... (a flat colour with a
 * band, the colour taken from the path, so each picture is stable and different) and the
 * redeem QR codes (a 25x25 pattern of modules drawn from the data's SHA-256).
 */
final class Media {

    private Media() {
    }

    static void image(Call c, String path) throws IOException {
        byte[] h = sha256(path);
        int w = 320;
        int hgt = path.contains("/banners/") ? 180 : 240;
        BufferedImage img = new BufferedImage(w, hgt, BufferedImage.TYPE_INT_RGB);
        Color base = new Color(64 + (h[0] & 0x7f), 64 + (h[1] & 0x7f), 64 + (h[2] & 0x7f));
        Color band = base.darker();
        for (int y = 0; y < hgt; y++) {
            for (int x = 0; x < w; x++) {
                boolean inBand = y > hgt / 3 && y < 2 * hgt / 3;
                img.setRGB(x, y, (inBand ? band : base).getRGB());
            }
        }
        c.send(200, "image/png", png(img));
    }

    static void qrcode(Call c, String data) throws IOException {
        if (data.isEmpty()) {
            c.errors(400, "Parâmetro dados ausente");
            return;
        }
        byte[] h = sha256(data);
        int modules = 25;
        int scale = 8;
        int size = (modules + 8) * scale;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        // The modules come only from hash bits and the three finder squares, with no separators,
        // timing or alignment patterns, format bits or error correction. A scanner therefore
        // cannot read the data back, unlike a real QR code of this 25x25 size, although the
        // four-module quiet zone matches the standard.
        for (int my = 0; my < modules; my++) {
            for (int mx = 0; mx < modules; mx++) {
                boolean dark;
                if (finder(mx, my) || finder(modules - 1 - mx, my) || finder(mx, modules - 1 - my)) {
                    int fx = mx < 7 ? mx : mx - (modules - 7);
                    int fy = my < 7 ? my : my - (modules - 7);
                    int ring = Math.max(Math.abs(fx - 3), Math.abs(fy - 3));
                    dark = ring != 2;
                } else {
                    int bit = (my * modules + mx) % (h.length * 8);
                    dark = ((h[bit / 8] >> (bit % 8)) & 1) == 1;
                }
                if (dark) {
                    for (int y = 0; y < scale; y++) {
                        for (int x = 0; x < scale; x++) {
                            img.setRGB((mx + 4) * scale + x, (my + 4) * scale + y, Color.BLACK.getRGB());
                        }
                    }
                }
            }
        }
        c.send(200, "image/png", png(img));
    }

    private static boolean finder(int x, int y) {
        return x >= 0 && x < 7 && y >= 0 && y < 7;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
