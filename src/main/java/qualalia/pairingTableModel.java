/*
 * Keeps one PairingListClass per paired round, where list index round - 1 holds that round.
 * update_display chooses the shown round and caches a board-sorted copy of its players, so row i
 * of the table is shown_players[i]. Cells read from each player's RoundResult for the shown round.
 * Edits write into that same object and then redo the round's board VP sums. The rows are
 * re-sorted only by the next update_display, so a changed board keeps its row until then.
 * getPairingsText prints any round with the same columns and order.
 */
package qualalia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The Pairing Page table. It holds every paired round and shows one of them, sorted by board with
 * the players on board 0 last. Edits go straight into the players' results for the shown round.
 */
public class pairingTableModel extends AbstractTableModel {
    private String[] columnNames = {"Board", "Player", "Current Score", "MP", "VP"};
    /**
     * JTable picks editors and renderers from these classes, and setValueAt casts its values to
     * match: Board Integer, MP Double, VP Integer.
     */
    private Class<?>[] columnClasses = {Integer.class, String.class, Double.class, Double.class, Integer.class};
    private ArrayList<PairingListClass> rounds = new ArrayList<PairingListClass>();
    private List<PlayerClass> shown_players = new ArrayList<PlayerClass>();
    /**
     * 0 means no round is shown, and sorted_players then gives an empty list.
     */
    private int shown_round = 0;

    @Override
    public int getRowCount() {
        return shown_players.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columnClasses[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Board, MP and VP are editable; Player and Current Score are not.
        return column == 0 || column >= 3;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return cell_value(shown_players.get(row), shown_round, column);
    }

    private Object cell_value(PlayerClass player, int round, int column) {
        PlayerClass.RoundResult result = player.get_result(round);
        switch (column) {
            case 0: return result.board;
            case 1: return player.get_name();
            // Current Score is the MP total before this round. In round 1 it is 0, because
            // mp_total(0) adds nothing.
            case 2: return player.mp_total(round - 1);
            case 3: return result.mp;
            default: return result.vp;
        }
    }

    /* A Board, MP or VP edit is stored in the player's result and the round's VP totals redone */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // The RoundResult is changed in place, so the player's data changes at once.
        PlayerClass.RoundResult result = shown_players.get(row).get_result(shown_round);
        if (column == 0) {
            result.board = (Integer) value;
        } else if (column == 3) {
            result.mp = (Double) value;
        } else {
            result.vp = (Integer) value;
        }
        // A board or VP edit changes the sums of every player at the old and new boards, so the
        // whole round is recomputed. For example, moving a player to board 2 gives each player
        // there the VP of all four players at that board.
        make_vp_totals(shown_round);
        // Only this row is repainted, since board_vp and board_best are not table columns.
        fireTableRowsUpdated(row, row);
    }

    public void addPairings(PairingListClass pair_list) {
        // The round number is the list position, so rounds must be added in order. The display is
        // not refreshed here.
        rounds.add(pair_list);
    }

    public int getRounds() {
        return rounds.size();
    }

    public void resetPairingList() {
        rounds.clear();
        update_display(0);
    }

    /**
     * There must be at least one round. If the shown round was the removed one, the table is
     * cleared; otherwise it keeps showing its round.
     */
    public void delete_last_round() {
        rounds.remove(rounds.size() - 1);
        if (shown_round > rounds.size()) {
            update_display(0);
        }
    }

    /** Shows the round (1-based); 0 shows nothing. */
    public void update_display(int round) {
        shown_round = round;
        shown_players = sorted_players(round);
        fireTableDataChanged();
    }

    private List<PlayerClass> sorted_players(int round) {
        if (round < 1 || round > rounds.size()) {
            return new ArrayList<PlayerClass>();
        }
        ArrayList<PlayerClass> sorted = new ArrayList<PlayerClass>(rounds.get(round - 1).getPlayers());
        // Board 0 maps to Integer.MAX_VALUE, so unpaired players come last. List.sort is stable,
        // so players on the same board keep the pairing list's order. For example, boards 2, 0, 1
        // sort to 1, 2, 0.
        sorted.sort(Comparator.comparingInt((PlayerClass p) -> {
            int board = p.get_result(round).board;
            return board == 0 ? Integer.MAX_VALUE : board;
        }));
        return sorted;
    }

    public String getPairingsText(int round) {
        String output = "";
        for (PlayerClass player : sorted_players(round)) {
            for (int column = 0; column < columnNames.length; column++) {
                // Cells are separated by tabs, and the VP cell ends the line.
                output += cell_value(player, round, column) + (column < columnNames.length - 1 ? "\t" : "\n");
            }
        }
        return output;
    }

    /* While a file is read: puts the player in the round, made when it is new */
    public void loadPairing(PlayerClass player, int round, String[] round_data) {
        // Rounds may first appear in any order while loading, so any missing rounds up to this one
        // are created empty. round_data[0] is the board.
        while (rounds.size() < round) {
            rounds.add(new PairingListClass());
        }
        rounds.get(round - 1).add_player(player, Integer.parseInt(round_data[0]));
    }

    public void make_vp_totals() {
        // Refreshes board_vp and board_best for every round, for use after results are set outside
        // setValueAt.
        for (int round = 1; round <= rounds.size(); round++) {
            make_vp_totals(round);
        }
    }

    /* The VP scored at each board of the round in all, and the most any one player scored there */
    private void make_vp_totals(int round) {
        // Both maps are keyed by board number.
        HashMap<Integer, Integer> board_vp = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> board_best = new HashMap<Integer, Integer>();
        List<PlayerClass> paired = rounds.get(round - 1).getPlayers();
        for (PlayerClass player : paired) {
            PlayerClass.RoundResult result = player.get_result(round);
            // Board 0 players are left out of the sums, and because key 0 is never stored they get
            // 0 for both values. For example, VP 5, 12, 8 and 3 at board 1 give all four players
            // board_vp 28 and board_best 12.
            if (result.board > 0) {
                board_vp.merge(result.board, result.vp, Integer::sum);
                board_best.merge(result.board, result.vp, Math::max);
            }
        }
        for (PlayerClass player : paired) {
            PlayerClass.RoundResult result = player.get_result(round);
            result.board_vp = board_vp.getOrDefault(result.board, 0);
            result.board_best = board_best.getOrDefault(result.board, 0);
        }
    }
}
