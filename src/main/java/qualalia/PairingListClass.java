package qualalia;

import java.util.ArrayList;
import java.util.List;

/**
 * One round's pairings: the board of every player in the list at pairing time (0 = not paired).
 */
public class PairingListClass {
    /**
     * players and boards are parallel: index i of one belongs to index i of the other.
     */
    private ArrayList<PlayerClass> players = new ArrayList<PlayerClass>();
    private ArrayList<Integer> boards = new ArrayList<Integer>();

    public void add_player(PlayerClass player, int board) {
        players.add(player);
        boards.add(board);
    }

    /**
     * The list itself, not a copy; callers sort their own copies of it.
     */
    public List<PlayerClass> getPlayers() {
        return players;
    }

    public int get_board(int i) {
        return boards.get(i);
    }
}
