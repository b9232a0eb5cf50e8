/*
 * Holds the tournament's players in table order, so a row index is also the list index, and every
 * edit goes through setValueAt. Beyond the table, it writes and reads the .aps player block and
 * results block, builds the CSV export and builds the standings and crosstable text. In the file,
 * players are identified by row + 1. Loading must therefore add every player with addNewPlayer
 * before any addPlayerResult. Round results live in each PlayerClass, indexed by round number, and
 * pairing and deletion work on the last round.
 */
package qualalia;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The Player List table: one row a player, Name and Rating editable. A player's id in the file is
 * its row + 1. The players' results are kept here too, for standings, saving and export.
 */
public class playerTableModel extends AbstractTableModel {
    private String[] columnNames = {"Name", "Rating"};
    private ArrayList<PlayerClass> players = new ArrayList<PlayerClass>();

    @Override
    public int getRowCount() {
        return players.size();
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
        // Declaring Rating as Integer makes JTable use a number editor, so setValueAt receives an
        // Integer for it.
        return column == 1 ? Integer.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
        PlayerClass player = players.get(row);
        // Every column other than 0 is the rating.
        return column == 0 ? player.get_name() : player.get_rating();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            players.get(row).set_name((String) value);
        } else {
            players.get(row).set_rating((Integer) value);
        }
        fireTableCellUpdated(row, column);
    }

    public void addBlankRow() {
        players.add(new PlayerClass());
        // A new row is a blank player with an empty name and rating 0.
        fireTableRowsInserted(players.size() - 1, players.size() - 1);
    }

    /* Deletions are fired while the rows are still there, so a listener can read them */
    public void deleteRow(int row) {
        // row must be a valid index.
        fireTableRowsDeleted(row, row);
        players.remove(row);
    }

    public void resetPlayerList() {
        if (!players.isEmpty()) {
            // The guard avoids firing the range 0 to -1 for an empty list.
            fireTableRowsDeleted(0, players.size() - 1);
            players.clear();
        }
    }

    public PlayerClass get_player(int row) {
        return players.get(row);
    }

    public List<PlayerClass> getPlayers() {
        return players;
    }

    /**
     * The i-th listed player gets the i-th board for this round, with MP and VP reset to 0.
     * set_result pads any earlier missing rounds with blank results.
     */
    public void add_blank_results(int round, PairingListClass pair_list) {
        List<PlayerClass> paired = pair_list.getPlayers();
        for (int i = 0; i < paired.size(); i++) {
            paired.get(i).set_result(round, pair_list.get_board(i), 0, 0);
        }
    }

    public void delete_last_round() {
        // delete_result removes a result only when it is that player's last stored one. If the
        // last round is 2, players with two results lose round 2 and a player with one result
        // keeps it.
        int last_round = last_round();
        for (PlayerClass player : players) {
            player.delete_result(last_round);
        }
    }

    /* The last round any player has a result for */
    private int last_round() {
        int last_round = 0;
        for (PlayerClass player : players) {
            last_round = Math.max(last_round, player.get_result_count());
        }
        return last_round;
    }

    /* Player block of the .aps file: rating, availability (1/0 a round) and name, tab separated */
    public String fileOutput() {
        // This header line opens the player block.
        String output = "Rating\tAvailability\tName\n";
        for (PlayerClass player : players) {
            String available = "";
            for (int i = 0; i < player.get_availability_count(); i++) {
                // One character is written per stored availability entry. Rounds past the stored
                // count read back as available, so leaving them out changes nothing. For example,
                // flags false for index 2 only give "110".
                available += player.is_available(i) ? "1" : "0";
            }
            output += player.get_rating() + "\t" + available + "\t" + player.get_name() + "\n";
        }
        // A blank line ends the block.
        return output + "\n";
    }

    public void addNewPlayer(String line) {
        // The limit of 3 keeps any tabs inside the name in fields[2]. An empty availability field
        // stores nothing, so every round stays available.
        String[] fields = line.split("\t", 3);
        PlayerClass player = new PlayerClass();
        player.set_rating(Integer.parseInt(fields[0]));
        for (int i = 0; i < fields[1].length(); i++) {
            // Any character other than '1' marks the round unavailable.
            player.change_availability(i, fields[1].charAt(i) == '1');
        }
        player.set_name(fields[2]);
        players.add(player);
        fireTableRowsInserted(players.size() - 1, players.size() - 1);
    }

    /* Result block: the id, then board;MP;VP for every round 1..last */
    public String filePairingOutput() {
        // Every player gets a cell for each round up to the highest stored round, and a missing
        // round is written as 0;0.0;0.
        int rounds = last_round();
        String output = "Results\n";
        for (int row = 0; row < players.size(); row++) {
            output += Integer.toString(row + 1);
            for (int round = 1; round <= rounds; round++) {
                PlayerClass.RoundResult result = players.get(row).get_result(round);
                output += " " + result.board + ";" + result.mp + ";" + result.vp;
            }
            output += "\n";
        }
        return output + "\n";
    }

    public void addPlayerResult(int id, int round, String[] round_data) {
        // id is 1-based, and round_data holds board, MP and VP as text, parsed as int, double and
        // int.
        players.get(id - 1).set_result(round, Integer.parseInt(round_data[0]),
                Double.parseDouble(round_data[1]), Integer.parseInt(round_data[2]));
    }

    public String csvOutput(int rounds) {
        String output = "Name,Rating";
        for (int round = 1; round <= rounds; round++) {
            output += ",Round " + round + " Board,Round " + round + " MP,Round " + round + " VP";
        }
        output += "\n";
        for (PlayerClass player : players) {
            // The name is quoted with inner quotes doubled, so commas and quotes in names survive.
            // For example, "P1",1000,1,1.0,5,2,3.0,9 covers two rounds.
            output += "\"" + player.get_name().replace("\"", "\"\"") + "\"," + player.get_rating();
            for (int round = 1; round <= rounds; round++) {
                PlayerClass.RoundResult result = player.get_result(round);
                output += "," + result.board + "," + result.mp + "," + result.vp;
            }
            output += "\n";
        }
        return output;
    }

    public String player_standing_list(int round) {
        return standing_text(round, false);
    }

    public String player_crosstable_list(int round) {
        return standing_text(round, true);
    }

    /* place, name, rating, [one cell a round,] MP, VP, VP%, Wins; best first */
    private String standing_text(int round, boolean crosstable) {
        String output = "";
        int place = 1;
        // Places are counted down the MP, VP and VP% order, so tied players still get different
        // places.
        for (PlayerClass player : PlayerClass.standing_order(players, round)) {
            output += place++ + "\t" + player.get_name() + "\t" + player.get_rating() + "\t";
            for (int i = 1; crosstable && i <= round; i++) {
                PlayerClass.RoundResult result = player.get_result(i);
                // A paired round shows board:MP/VP, for example 1:2.0/8, and board 0 shows "-".
                output += (result.board > 0 ? result.board + ":" + result.mp + "/" + result.vp : "-") + "\t";
            }
            output += player.mp_total(round) + "\t" + player.vp_total(round) + "\t"
                    + String.format("%.1f", player.vp_percent(round)) + "\t" + player.wins(round) + "\n";
        }
        return output;
    }
}
