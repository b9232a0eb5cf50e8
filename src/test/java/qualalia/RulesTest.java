/*
 * Tests the pairing, standings and printing classes directly. The helper load fills the shared
 * players and pairings models from availability strings and result lines, then computes totals.
 * The pairing tests build round pairings with SimplePairingClass and compare each player's board
 * number. The standings test checks the formatted standing text, and the printer test renders
 * pages into images and looks for ink on each page's last line.
 */
package qualalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/** The rules the jobs rest on: pairing, standings and printing, on the classes directly. */
public class RulesTest {
    private playerTableModel players = new playerTableModel();
    private pairingTableModel pairings = new pairingTableModel();

    /* Players A, B, ... with the availability given, and result lines as the .aps file has them */
    private void load(String[] availability, String... result_lines) {
        for (int i = 0; i < availability.length; i++) {
            // Each row is "0", a tab, the availability, a tab, then the name, so players are named
            // A, B, C... in list order.
            players.addNewPlayer("0\t" + availability[i] + "\t" + (char) ('A' + i));
        }
        for (String line : result_lines) {
            // A line is the 1-based player id followed by one field per round, and each field is
            // split on ';'.
            String[] result_data = line.split(" ");
            int id = Integer.parseInt(result_data[0]);
            for (int round = 1; round < result_data.length; round++) {
                String[] round_data = result_data[round].split(";");
                players.addPlayerResult(id, round, round_data);
                // Ids are 1-based but get_player takes a 0-based index.
                pairings.loadPairing(players.get_player(id - 1), round, round_data);
            }
        }
        // Runs only after every result is loaded, so the totals cover all rounds.
        pairings.make_vp_totals();
    }

    private int[] boards(PairingListClass pair_list) {
        int[] boards = new int[pair_list.getPlayers().size()];
        for (int i = 0; i < boards.length; i++) {
            boards[i] = pair_list.get_board(i);
        }
        return boards;
    }

    @Test
    public void boardsAreSplitEvenlyLargerFirst() {
        // The rows cover 6, 7, 9 and 10 players; the leftover player goes to board 1, so 7 splits
        // 4+3 and 10 splits 4+3+3.
        int[][] expected = {
            {1, 1, 1, 2, 2, 2},
            {1, 1, 1, 1, 2, 2, 2},
            {1, 1, 1, 2, 2, 2, 3, 3, 3},
            {1, 1, 1, 1, 2, 2, 2, 3, 3, 3}};
        for (int[] split : expected) {
            // The same models serve every iteration, so players must be cleared before each load.
            players.resetPlayerList();
            String[] available = new String[split.length];
            java.util.Arrays.fill(available, "");
            load(available);
            assertArrayEquals(split, boards(new SimplePairingClass(players.getPlayers(), 1).make_pairings()));
        }
    }

    @Test
    public void laterRoundsRankByStandingsAndSkipUnavailable() {
        // With B skipped, E, D and C take board 1 and F and A take board 2, which in list order
        // gives {2, 0, 1, 1, 1, 2}.
        load(new String[] {"", "10", "", "", "", ""},
                "1 1;0.0;2", "2 1;3.0;9", "3 1;1.0;5", "4 2;2.0;7", "5 2;3.0;8", "6 2;1.0;5");
        // By standings B, E, D, C, F, A; B cannot play round 2
        assertArrayEquals(new int[] {2, 0, 1, 1, 1, 2},
                boards(new SimplePairingClass(players.getPlayers(), 2).make_pairings()));
    }

    @Test
    public void standingsBreakTiesByVpThenVpPercentThenListOrder() {
        // A and B tie on 2.0 and 10, and B wins on 66.7 against 33.3. C beats D on 20 against 5. E
        // and F tie fully and keep their list order.
        load(new String[] {"", "", "", "", "", ""},
                "1 1;2.0;10", "2 2;2.0;10", "3 1;0.0;20", "4 2;0.0;5", "5 0;0.0;0", "6 0;0.0;0");
        String[] lines = players.player_standing_list(1).split("\n");
        assertEquals("1\tB\t0\t2.0\t10\t66.7\t1", lines[0]);
        assertEquals("2\tA\t0\t2.0\t10\t33.3\t0", lines[1]);
        assertEquals("3\tC\t0\t0.0\t20\t66.7\t1", lines[2]);
        assertEquals("5\tE\t0\t0.0\t0\t0.0\t0", lines[4]);
        assertEquals("6\tF\t0\t0.0\t0\t0.0\t0", lines[5]);
    }

    @Test
    public void printerFillsPagesAndStops() {
        String[] lines = new String[120];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "Line " + i;
        }
        OutputPrinter printer = new OutputPrinter(lines);
        PageFormat format = new PageFormat();
        int pages = 0;
        // The cap of 20 ends the loop even if NO_SUCH_PAGE never comes.
        while (pages < 20) {
            BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            if (printer.print(g, format, pages) == Printable.NO_SUCH_PAGE) {
                break;
            }
            // This assumes the printer draws in a 10-point monospaced font.
            int per_page = (int) (format.getImageableHeight() / g.getFontMetrics(new java.awt.Font(java.awt.Font.MONOSPACED, 0, 10)).getHeight());
            // The last page holds only the remainder. With 50 lines per page, page 2 has 120 - 100
            // = 20 lines, so bottom_line is 19.
            int bottom_line = Math.min(per_page, lines.length - pages * per_page) - 1;
            int y = (int) format.getImageableY() + bottom_line * g.getFontMetrics().getHeight() + 5;
            assertTrue(inked(image, y));
            pages++;
        }
        assertTrue(pages >= 2 && pages < 20);
    }

    /**
     * Returns true if any pixel in row y differs from the white background.
     */
    private boolean inked(BufferedImage image, int y) {
        for (int x = 0; x < image.getWidth(); x++) {
            if (image.getRGB(x, y) != Color.WHITE.getRGB()) {
                return true;
            }
        }
        return false;
    }
}
