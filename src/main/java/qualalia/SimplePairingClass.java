package qualalia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pairs one round: the available players, ranked by their standings after the previous round,
 * fill board 1 first, then board 2, and so on, so leaders meet.
 */
public class SimplePairingClass {
    private List<PlayerClass> players;
    private int round;

    public SimplePairingClass(List<PlayerClass> players, int round) {
        this.players = players;
        this.round = round;
    }

    /**
     * n available players sit at ceil(n/4) boards, as even as possible, larger boards first.
     * Unavailable players get board 0.
     */
    public PairingListClass make_pairings() {
        ArrayList<PlayerClass> available = new ArrayList<PlayerClass>();
        // Standings after the previous round. For round 1 that is round 0, where every total is 0,
        // so the stable sort keeps the list order.
        for (PlayerClass player : PlayerClass.standing_order(players, round - 1)) {
            // Availability is 0-based, so round r checks index r - 1.
            if (player.is_available(round - 1)) {
                available.add(player);
            }
        }
        int n = available.size();
        // ceil(n/4): 7 players give (7 + 3) / 4 = 2 boards; 0 players give none.
        int board_count = (n + 3) / 4;
        HashMap<PlayerClass, Integer> board_of = new HashMap<PlayerClass, Integer>();
        int seat = 0;
        for (int board = 1; board <= board_count; board++) {
            // Example: 7 players on 2 boards. 7 / 2 = 3, and board 1 is within 7 % 2 = 1, so it
            // gets one more: 4, then 3.
            int board_size = n / board_count + (board <= n % board_count ? 1 : 0);
            for (int i = 0; i < board_size; i++) {
                board_of.put(available.get(seat++), board);
            }
        }
        /* The list keeps the player list's order, as a loaded file does */
        PairingListClass pair_list = new PairingListClass();
        for (PlayerClass player : players) {
            pair_list.add_player(player, board_of.getOrDefault(player, 0));
        }
        return pair_list;
    }
}
