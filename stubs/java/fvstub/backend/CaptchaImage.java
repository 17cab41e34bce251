// Stand-in for the app's backend server: draws the captcha digits as a PNG, as plain seven-segment
// figures (lines only, so no font is needed on the machine).
package fvstub.backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class CaptchaImage {
    // Segments a..g of each digit as bits 0..6: a top, b top right, c bottom right, d bottom,
    // e bottom left, f top left, g middle.
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    static byte[] png(String digits) {
        System.setProperty("java.awt.headless", "true");
        int w = 18, h = 28, gap = 12, top = 8;
        BufferedImage img = new BufferedImage(gap + digits.length() * (w + gap), h + 2 * top, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x20, 0x30, 0x60));
        g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < digits.length(); i++) {
            int s = SEGMENTS[digits.charAt(i) - '0'], x = gap + i * (w + gap), m = top + h / 2, b = top + h;
            int[][] lines = {{x, top, x + w, top}, {x + w, top, x + w, m}, {x + w, m, x + w, b}, {x, b, x + w, b},
                    {x, m, x, b}, {x, top, x, m}, {x, m, x + w, m}};
            for (int k = 0; k < 7; k++) if ((s & (1 << k)) != 0) g.drawLine(lines[k][0], lines[k][1], lines[k][2], lines[k][3]);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
