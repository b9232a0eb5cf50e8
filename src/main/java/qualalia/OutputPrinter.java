/*
 * Prints an array of text lines for the Java print system, which calls print with page 0, 1, 2 and
 * so on until it gets NO_SUCH_PAGE. Each call works out lines per page again from the font height
 * and the page's imageable height, then draws only that page's slice.
 */
package qualalia;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints lines of text in a monospaced font, as many to a page as its imageable height holds.
 */
public class OutputPrinter implements Printable {
    private String[] lines;

    public OutputPrinter(String[] lines) {
        this.lines = lines;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int page) {
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 10);
        FontMetrics metrics = g.getFontMetrics(font);
        int line_height = metrics.getHeight();
        int lines_per_page = Math.max(1, (int) (pf.getImageableHeight() / line_height));
        int first_line = page * lines_per_page;
        if (first_line >= lines.length) {
            return NO_SUCH_PAGE;
        }
        g.setFont(font);
        g.setColor(Color.BLACK);
        int x = (int) pf.getImageableX();
        // drawString places text by its baseline, so adding the ascent keeps the first line's
        // glyphs inside the imageable area.
        int y = (int) pf.getImageableY() + metrics.getAscent();
        for (int i = first_line; i < lines.length && i < first_line + lines_per_page; i++) {
            g.drawString(lines[i], x, y);
            y += line_height;
        }
        return PAGE_EXISTS;
    }
}
