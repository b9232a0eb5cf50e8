/*
 * JUnit tests drive a real QualaLiaFrame built on the event thread, so the test needs a display.
 * Private fields and methods are reached by name through reflection. Buttons are pressed with
 * doClick on the event thread. Modal dialogs are answered from the test thread while the action
 * that opened them is still waiting. Each test gets a fresh frame, and every window is disposed
 * afterwards. twoRounds builds the shared scenario: seven players rated 1000 to 1600, round 1
 * paired in list order, round 2 paired by standings, with fixed MP and VP. The expected boards,
 * totals, VP% values and wins below are traced from those numbers.
 */
package qualalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives a real QualaLiaFrame through its own handlers and models (needs a display: Xvfb). */
public class QualaLiaFrameTest {
    private QualaLiaFrame frame;

    @Before
    public void start() throws Exception {
        // invokeAndWait makes sure the frame exists before the test body runs.
        SwingUtilities.invokeAndWait(() -> frame = new QualaLiaFrame());
    }

    @After
    public void close() throws Exception {
        // Dialogs and the help window are disposed too, so the next test's dialog search cannot
        // find a leftover window.
        for (Window window : Window.getWindows()) {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    public void startShowsTabsMenusAndOneBlankRow() {
        JTabbedPane tabs = (JTabbedPane) get("jTabbedPane1");
        assertEquals(3, tabs.getTabCount());
        assertEquals("Output", tabs.getTitleAt(2));
        assertEquals(4, frame.getJMenuBar().getMenuCount());
        assertTrue(frame.getWidth() >= 895);
        // The frame starts with one blank row, which is why sevenPlayers adds only six.
        assertEquals(1, players().getRowCount());
        assertEquals("", players().getValueAt(0, 0));
    }

    @Test
    public void helpShowsThePage() throws Exception {
        click("helpMenuItem");
        for (Frame window : Frame.getFrames()) {
            if ("QualaLia Help".equals(window.getTitle())) {
                JEditorPane pane = find((JFrame) window, JEditorPane.class);
                assertTrue(pane.getText().contains("Automatic"));
                return;
            }
        }
        throw new AssertionError("no help window");
    }

    @Test
    public void playersAreTypedDeletedAndKeptOnceRoundIsPaired() throws Exception {
        // Three clicks plus the starting blank row make four rows.
        for (int i = 0; i < 3; i++) {
            click("addPlayerButton");
        }
        type("Ann", "Bob", "Cid", "Dee");
        on(() -> ((JTable) get("playerDataTable")).setRowSelectionInterval(3, 3));
        click("deletePlayerButton");
        assertEquals(3, players().getRowCount());
        assertEquals(1100, players().getValueAt(1, 1));
        click("automaticPairButton");
        // Once a round is paired, deleting a player opens a dialog, and after OK the row count is
        // still three.
        answering(() -> ((AbstractButton) get("deletePlayerButton")).doClick(), dialog -> press(dialog, "OK"));
        assertEquals(3, players().getRowCount());
    }

    @Test
    public void unavailablePlayerIsLeftOffThatRound() throws Exception {
        newTournament("Autumn Open", "Leeds", 2);
        for (int i = 0; i < 4; i++) {
            click("addPlayerButton");
        }
        type("Ann", "Bob", "Cid", "Dee");
        JTable table = (JTable) get("playerDataTable");
        on(() -> table.setRowSelectionInterval(1, 1));
        // A right click opens the availability dialog for the selected row. Round 2 starts ticked,
        // so pressing it unticks it.
        answering(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0,
                InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)), dialog -> {
            press(dialog, "Round 2");
            press(dialog, "OK");
        });
        click("automaticPairButton");
        // In round 1 four players sit at one board. In round 2 three remain, (3 + 3) / 4 gives one
        // board, and the unavailable player gets board 0.
        click("automaticPairButton");
        PlayerClass bob = players().get_player(1);
        assertEquals(1, bob.get_result(1).board);
        assertEquals(0, bob.get_result(2).board);
        assertEquals(1, players().get_player(0).get_result(2).board);
    }

    @Test
    public void newThenModifyTournament() throws Exception {
        // Cancelling the first New leaves the details unset.
        answering(() -> ((AbstractButton) get("jNewTournamentMenuItem")).doClick(), dialog -> press(dialog, "Cancel"));
        assertNull(get("tournamentDetails"));
        newTournament("Autumn Open", "Leeds", 5);
        assertEquals("Autumn Open", frame.getTitle());
        answering(() -> ((AbstractButton) get("jModifyTournamentMenuItem")).doClick(), dialog -> {
            TournamentDetailsDialog details = (TournamentDetailsDialog) dialog;
            assertEquals("Leeds", details.getjPlaceTextField().getText());
            assertEquals(5, details.getjRoundsSpinner().getValue());
            details.getjNameTextField().setText("Leeds Autumn Open");
            press(dialog, "OK");
        });
        TournamentClass tournament = (TournamentClass) get("tournamentDetails");
        assertEquals("Leeds Autumn Open", frame.getTitle());
        assertEquals("Leeds", tournament.getPlace());
        assertEquals(5, tournament.getTotal_rounds());
        // The third fileOutput line is the start and end date joined by a comma.
        assertEquals("2026-10-03,2026-10-04", tournament.fileOutput().split("\n")[2]);
        // Closing the window counts as Cancel, so the earlier details stay.
        answering(() -> ((AbstractButton) get("jNewTournamentMenuItem")).doClick(),
                dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals("Leeds", ((TournamentClass) get("tournamentDetails")).getPlace());
    }

    @Test
    public void automaticNeedsThreePlayersThenSplitsBoardsInListOrder() throws Exception {
        click("addPlayerButton");
        // With a single player, automatic pairing opens a dialog and no round is added.
        answering(() -> ((AbstractButton) get("automaticPairButton")).doClick(), dialog -> press(dialog, "OK"));
        assertEquals(0, pairings().getRounds());
        sevenPlayers();
        click("automaticPairButton");
        assertEquals(1, pairings().getRounds());
        assertArrayEquals(new Object[] {"P1", "P2", "P3", "P4", "P5", "P6", "P7"}, column(1));
        // Seven players give (7 + 3) / 4 = 2 boards: 7 / 2 + 1 = 4 players at board 1 and 3 at
        // board 2. All scores are 0, so the stable sort keeps list order.
        assertArrayEquals(new Object[] {1, 1, 1, 1, 2, 2, 2}, column(0));
    }

    @Test
    public void resultsAndBoardsAreKeptAndUpdateResorts() throws Exception {
        sevenPlayers();
        click("automaticPairButton");
        // Board 1 (P1 to P4) gets VP 5 + 12 + 8 + 3 = 28.
        results(new double[] {1, 3, 2, 0, 3, 1, 2}, new int[] {5, 12, 8, 3, 9, 4, 6});
        PlayerClass p2 = players().get_player(1);
        assertEquals(3.0, p2.get_result(1).mp, 0);
        assertEquals(28, p2.get_result(1).board_vp);
        // P1 moves to board 2, whose VP is then 5 + 9 + 4 + 6 = 24.
        on(() -> pairings().setValueAt(2, 0, 0));
        assertEquals(24, players().get_player(0).get_result(1).board_vp);
        click("updatePairButton");
        // After the update, board 1 holds P2 to P4 and board 2 holds P1 and P5 to P7, with P1
        // first because the list order is kept.
        assertArrayEquals(new Object[] {"P2", "P3", "P4", "P1", "P5", "P6", "P7"}, column(1));
        answering(() -> ((AbstractButton) get("modifyPairButton")).doClick(), dialog -> press(dialog, "OK"));
    }

    @Test
    public void laterRoundsPairLeadersAndSpinnerShowsRounds() throws Exception {
        twoRounds();
        // The round 1 order by MP then VP is P2, P5, P3, P7, P1, P6, P4, so the first four take
        // board 1. Within each board the rows follow list order, and the score column shows round
        // 1 MP.
        assertArrayEquals(new Object[] {"P2", "P3", "P5", "P7", "P1", "P4", "P6"}, column(1));
        assertArrayEquals(new Object[] {3.0, 2.0, 3.0, 2.0, 1.0, 0.0, 1.0}, column(2));
        spinner(1);
        // Showing round 1 again gives its list order, and round 0 shows nothing.
        assertArrayEquals(new Object[] {"P1", "P2", "P3", "P4", "P5", "P6", "P7"}, column(1));
        spinner(0);
        assertEquals(0, pairings().getRowCount());
    }

    @Test
    public void deleteCurrentRoundRemovesTheLastRound() throws Exception {
        twoRounds();
        // The pairing round and each player's last result go together, and the table falls back to
        // round 1.
        click("jDeleteRoundMenuItem");
        assertEquals(1, pairings().getRounds());
        assertEquals(1, players().get_player(0).get_result_count());
        assertArrayEquals(new Object[] {1, 1, 1, 1, 2, 2, 2}, column(0));
        click("jDeleteRoundMenuItem");
        assertEquals(0, pairings().getRowCount());
        assertEquals(0, players().get_player(0).get_result_count());
        // With no rounds left, automatic pairing starts again from round 1.
        click("automaticPairButton");
        assertEquals(1, pairings().getRounds());
    }

    @Test
    public void standingsCrosstableAndPairingsOfTheShownRound() throws Exception {
        twoRounds();
        click("standingsOutputButton");
        String[] standings = output();
        // P3 has 2 + 3 = 5 MP and 18 VP over board sums of 28 + 27 = 55, giving 32.7. P5 has 5 MP
        // and 17 VP over 19 + 27 = 46, giving 37.0, so P3 places first on VP.
        assertEquals("1 P3 1200 5.0 18 32.7 1", standings[1]);
        assertEquals("2 P5 1400 5.0 17 37.0 1", standings[2]);
        // P6 has 1 MP and 6 VP over 19 + 17 = 36, giving 16.7, and no round where it was best at
        // its board.
        assertEquals("7 P6 1500 1.0 6 16.7 0", standings[7]);
        click("crosstableOutputButton");
        assertTrue(output()[1].startsWith("1 P3 1200 1:2.0/8 1:3.0/10"));
        click("jPairingsMenuItem");
        String[] pairing_lines = output();
        assertEquals("Pairings for Round: 2", pairing_lines[0]);
        // The P2 row is board 1, round 1 MP 3.0 as its current score, then 0.0 MP and 4 VP.
        assertEquals("1 P2 3.0 0.0 4", pairing_lines[3]);
    }

    @Test
    public void csvExportHasEveryRound() throws Exception {
        twoRounds();
        Path path = File.createTempFile("qualalia", ".csv").toPath();
        call("writeCSVFile", path);
        List<String> lines = Files.readAllLines(path);
        assertEquals("Name,Rating,Round 1 Board,Round 1 MP,Round 1 VP,Round 2 Board,Round 2 MP,Round 2 VP", lines.get(0));
        assertEquals("\"P1\",1000,1,1.0,5,2,3.0,9", lines.get(1));
        // The file has one header line plus seven player lines.
        assertEquals(8, lines.size());
    }

    @Test
    public void saveThenOpenRestoresEveryOutput() throws Exception {
        twoRounds();
        // The seventh player is made unavailable for index 2, so its saved flags read "110".
        on(() -> players().get_player(6).change_availability(2, false));
        String[] before = allOutputs();
        Path path = File.createTempFile("qualalia", ".aps").toPath();
        call("writeTournamentFile", path);
        // Closing and starting again gives an empty frame, like a restart.
        close();
        start();
        call("readTournamentFile", path);
        // Showing round 2 matches the round shown when the outputs were first taken.
        spinner(2);
        assertArrayEquals(before, allOutputs());
        assertFalse(players().get_player(6).is_available(2));
        assertTrue(players().get_player(6).is_available(1));
    }

    /* The scenario: seven players, round 1 in list order, round 2 by standings, results typed */
    private void twoRounds() throws Exception {
        sevenPlayers();
        click("automaticPairButton");
        results(new double[] {1, 3, 2, 0, 3, 1, 2}, new int[] {5, 12, 8, 3, 9, 4, 6});
        click("automaticPairButton");
        results(new double[] {0, 3, 2, 1, 3, 2, 0}, new int[] {4, 10, 8, 5, 9, 6, 2});
    }

    private void sevenPlayers() throws Exception {
        // The count starts from the current rows, so the starting blank row is reused.
        for (int i = players().getRowCount(); i < 7; i++) {
            click("addPlayerButton");
        }
        type("P1", "P2", "P3", "P4", "P5", "P6", "P7");
    }

    /* Types the names into the Player List, rated 1000, 1100, ... */
    private void type(String... names) throws Exception {
        on(() -> {
            for (int row = 0; row < names.length; row++) {
                players().setValueAt(names[row], row, 0);
                // The ratings match the standings: P3 is 1200 and P6 is 1500.
                players().setValueAt(1000 + 100 * row, row, 1);
            }
        });
    }

    /* Types MP and VP into the Pairing Page's rows, top to bottom */
    private void results(double[] mp, int[] vp) throws Exception {
        on(() -> {
            for (int row = 0; row < mp.length; row++) {
                // Rows follow the shown sorted order, so in round 2 the values go to P2, P3, P5,
                // P7, P1, P4, P6.
                pairings().setValueAt(mp[row], row, 3);
                pairings().setValueAt(vp[row], row, 4);
            }
        });
    }

    private String[] allOutputs() throws Exception {
        click("standingsOutputButton");
        String standings = String.join("\n", output());
        click("crosstableOutputButton");
        String crosstable = String.join("\n", output());
        click("pairingsOutputButton");
        String round2 = String.join("\n", output());
        spinner(1);
        click("pairingsOutputButton");
        return new String[] {frame.getTitle(), standings, crosstable, round2, String.join("\n", output())};
    }

    /* The Output tab's lines, runs of spaces made one */
    private String[] output() {
        String[] lines = ((JTextPane) get("jTextPane1")).getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Runs of spaces are collapsed, so assertions do not depend on column padding.
            lines[i] = lines[i].trim().replaceAll(" +", " ");
        }
        return lines;
    }

    private Object[] column(int column) {
        Object[] values = new Object[pairings().getRowCount()];
        for (int row = 0; row < values.length; row++) {
            values[row] = pairings().getValueAt(row, column);
        }
        return values;
    }

    private void spinner(int round) throws Exception {
        on(() -> ((JSpinner) get("roundSpinner")).setValue(round));
    }

    private void newTournament(String name, String place, int rounds) throws Exception {
        answering(() -> ((AbstractButton) get("jNewTournamentMenuItem")).doClick(), dialog -> {
            TournamentDetailsDialog details = (TournamentDetailsDialog) dialog;
            details.getjNameTextField().setText(name);
            details.getjPlaceTextField().setText(place);
            // java.sql.Date extends java.util.Date, which the date spinner model accepts.
            details.getjStartDateSpinner().setValue(java.sql.Date.valueOf("2026-10-03"));
            details.getjEndDateSpinner().setValue(java.sql.Date.valueOf("2026-10-04"));
            details.getjRoundsSpinner().setValue(rounds);
            press(dialog, "OK");
        });
    }

    private playerTableModel players() {
        return (playerTableModel) get("playerDataModel");
    }

    private pairingTableModel pairings() {
        return (pairingTableModel) get("pairingDataModel");
    }

    private Object get(String name) {
        try {
            // A wrong field name becomes a RuntimeException.
            Field field = QualaLiaFrame.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(frame);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void call(String name, Path path) throws Exception {
        Method method = QualaLiaFrame.class.getDeclaredMethod(name, Path.class);
        method.setAccessible(true);
        // The private method runs on the event thread like a menu action would.
        on(() -> {
            try {
                method.invoke(frame, path);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void on(Runnable step) throws Exception {
        SwingUtilities.invokeAndWait(step);
    }

    private void click(String button) throws Exception {
        on(() -> ((AbstractButton) get(button)).doClick());
    }

    /* Runs the action on the event thread and answers the modal dialog that it opens */
    private void answering(Runnable action, Consumer<JDialog> answer) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater is used because the modal setVisible does not return until the dialog
        // closes, and invokeAndWait would block the test thread there. The poll then checks every
        // 50 ms, 200 times (about 10 seconds), for a showing dialog.
        SwingUtilities.invokeLater(() -> {
            action.run();
            done.countDown();
        });
        JDialog dialog = null;
        for (int i = 0; dialog == null && i < 200; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog = (JDialog) window;
                }
            }
        }
        JDialog shown = dialog;
        on(() -> answer.accept(shown));
        // The latch shows that the action itself finished after the dialog was answered.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Searches depth-first for a button by its text and clicks it.
     */
    private static void press(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
                return;
            } else if (component instanceof Container) {
                press((Container) component, text);
            }
        }
    }

    /**
     * Returns the first component of the type in depth-first order, or null if there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
