/*
 * Collects one player's per-round availability through a modal dialog. The caller first calls
 * addData, which sets the name label, builds one check box per round from the player's stored
 * availability and packs the dialog. It then calls showDialog, which blocks until the dialog
 * closes and returns 1 only after OK. If the result is 1, the caller reads each box back with
 * get_check_value.
 */
package qualalia;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog with one check box per round, ticked where the player can play.
 */
public class AvailabilityDialog extends javax.swing.JDialog {
    /**
     * Only the OK button sets this to 1, so Cancel and the window's close button both leave it 0.
     */
    private int result = 0;

    public AvailabilityDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jNameLabel = new JLabel();
        jRoundsPanel = new JPanel(new java.awt.GridLayout(0, 1));
        JButton jOkButton = new JButton("OK");
        // The result is set before dispose, so showDialog, which returns once the modal dialog
        // closes, already sees 1.
        jOkButton.addActionListener(evt -> { result = 1; dispose(); });
        JButton jCancelButton = new JButton("Cancel");
        jCancelButton.addActionListener(evt -> dispose());
        JPanel jButtonPanel = new JPanel();
        jButtonPanel.add(jOkButton);
        jButtonPanel.add(jCancelButton);

        setTitle("Player Availability");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        add(jNameLabel, java.awt.BorderLayout.PAGE_START);
        add(jRoundsPanel, java.awt.BorderLayout.CENTER);
        add(jButtonPanel, java.awt.BorderLayout.PAGE_END);
    }

    public void addData(PlayerClass player, int total_rounds) {
        jNameLabel.setText(player.get_name());
        for (int i = 0; i < total_rounds; i++) {
            // The label is 1-based but the index is 0-based. is_available is true for rounds with
            // no stored value, so those boxes start ticked.
            JCheckBox jRoundCheckBox = new JCheckBox("Round " + (i + 1), player.is_available(i));
            jRoundCheckBoxes.add(jRoundCheckBox);
            jRoundsPanel.add(jRoundCheckBox);
        }
        // Packing after the boxes are added sizes the dialog to the number of rounds.
        pack();
    }

    /** Shows the dialog; 1 after OK, 0 after Cancel or closing. */
    public int showDialog() {
        setLocationRelativeTo(getParent());
        setVisible(true);
        return result;
    }

    /** Box i, where 0 is round 1. */
    public boolean get_check_value(int i) {
        // The boxes exist only after addData, so i must be between 0 and total_rounds - 1.
        return jRoundCheckBoxes.get(i).isSelected();
    }

    private JLabel jNameLabel;
    private JPanel jRoundsPanel;
    private ArrayList<JCheckBox> jRoundCheckBoxes = new ArrayList<JCheckBox>();
}
