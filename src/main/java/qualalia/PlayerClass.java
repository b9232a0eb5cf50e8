package qualalia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One player: name, rating, the rounds they can play and their result in each round. Round
 * numbers start at 1; a round with no stored result counts as board 0, 0 MP and 0 VP.
 */
public class PlayerClass {

    /**
     * One round's result. board_vp and board_best are the VP scored at the player's board in all
     * and the most any one player scored there, set by pairingTableModel.make_vp_totals.
     */
    public static class RoundResult {
        int board;
        double mp;
        int vp;
        int board_vp;
        int board_best;
    }

    private String name = "";
    private int rating = 0;
    /* Index 0 is round 1. A round with no stored value counts as available. */
    private ArrayList<Boolean> availability = new ArrayList<Boolean>();
    /* Index 0 is round 1. */
    private ArrayList<RoundResult> results = new ArrayList<RoundResult>();

    public String get_name() {
        return name;
    }

    public void set_name(String name) {
        this.name = name;
    }

    public int get_rating() {
        return rating;
    }

    public void set_rating(int rating) {
        this.rating = rating;
    }

    /**
     * Pads with true up to index i, so earlier rounds without a value stay available.
     */
    public void change_availability(int i, boolean available) {
        while (availability.size() <= i) {
            availability.add(true);
        }
        availability.set(i, available);
    }

    public boolean is_available(int i) {
        // An index past the stored values counts as available.
        return i >= availability.size() || availability.get(i);
    }

    /**
     * Only stored values; the file writes one digit for each.
     */
    public int get_availability_count() {
        return availability.size();
    }

    public int get_result_count() {
        return results.size();
    }

    /** The stored result of the round, or a blank one that is not stored. */
    public RoundResult get_result(int round) {
        // round must be at least 1. Writes to the blank result are not kept; only set_result
        // stores a round.
        return round <= results.size() ? results.get(round - 1) : new RoundResult();
    }

    public void set_result(int round, int board, double mp, int vp) {
        // Fills missing earlier rounds with blank results, so index round - 1 exists.
        while (results.size() < round) {
            results.add(new RoundResult());
        }
        RoundResult result = results.get(round - 1);
        result.board = board;
        result.mp = mp;
        result.vp = vp;
    }

    public void delete_result(int round) {
        // Only the last stored round is removed; any other round leaves the list unchanged.
        if (round == results.size()) {
            results.remove(round - 1);
        }
    }

    /* Totals over rounds 1..round */
    public double mp_total(int round) {
        double total = 0;
        for (int i = 1; i <= round; i++) {
            total += get_result(i).mp;
        }
        return total;
    }

    public int vp_total(int round) {
        int total = 0;
        for (int i = 1; i <= round; i++) {
            total += get_result(i).vp;
        }
        return total;
    }

    /** 100 x own VP / all VP scored at the player's boards, 0 when nothing was scored there. */
    public double vp_percent(int round) {
        int board_total = 0;
        for (int i = 1; i <= round; i++) {
            board_total += get_result(i).board_vp;
        }
        // Example: 18 own VP over boards with 28 and 27 VP gives 100 x 18 / 55 = 32.7.
        return board_total == 0 ? 0 : 100.0 * vp_total(round) / board_total;
    }

    /** Rounds with the most VP at the board; a tie counts for each. */
    public int wins(int round) {
        int wins = 0;
        for (int i = 1; i <= round; i++) {
            RoundResult result = get_result(i);
            // board_best > 0 keeps board 0, and a board where nobody scored, from counting as a
            // win.
            if (result.board_best > 0 && result.vp == result.board_best) {
                wins++;
            }
        }
        return wins;
    }

    /**
     * The players best first after rounds 1..round: MP, then VP, then VP%. The sort is stable,
     * so ties keep the list's order.
     */
    public static List<PlayerClass> standing_order(List<PlayerClass> players, int round) {
        ArrayList<PlayerClass> order = new ArrayList<PlayerClass>(players);
        // reversed() flips the whole chain, so every key is highest first. Totals are recomputed
        // on each comparison.
        order.sort(Comparator.comparingDouble((PlayerClass p) -> p.mp_total(round))
                .thenComparingInt(p -> p.vp_total(round))
                .thenComparingDouble(p -> p.vp_percent(round)).reversed());
        return order;
    }
}
