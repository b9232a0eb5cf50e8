/*
 * Edits a tournament's name, place, start date, end date and round count in a modal form laid out
 * as label and editor pairs. The getters return the live components. The caller fills them before
 * showDialog and reads them back only when showDialog returns 1. Cancel or closing the window
 * leaves the result at 0, so the caller should then keep its old details.
 */
package qualalia;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog for the tournament's name, place, start and end date and number of rounds.
 */
public class TournamentDetailsDialog extends javax.swing.JDialog {
    /**
     * Only OK sets this to 1.
     */
    private int result = 0;

    public TournamentDetailsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jNameTextField = new JTextField(20);
        jPlaceTextField = new JTextField(20);
        // A SpinnerDateModel built with no arguments starts at the current date and time.
        jStartDateSpinner = new JSpinner(new SpinnerDateModel());
        // The editor shows and parses only the date, but the spinner's Date value keeps whatever
        // time of day it had.
        jStartDateSpinner.setEditor(new JSpinner.DateEditor(jStartDateSpinner, "yyyy-MM-dd"));
        jEndDateSpinner = new JSpinner(new SpinnerDateModel());
        jEndDateSpinner.setEditor(new JSpinner.DateEditor(jEndDateSpinner, "yyyy-MM-dd"));
        // The round count starts at 0 with a minimum of 0 and no maximum (null), stepping by 1,
        // and its value is an Integer.
        jRoundsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
        JButton jOkButton = new JButton("OK");
        jOkButton.addActionListener(evt -> { result = 1; dispose(); });
        JButton jCancelButton = new JButton("Cancel");
        jCancelButton.addActionListener(evt -> dispose());

        setTitle("Tournament Details");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // With zero rows, GridLayout adds rows as needed across two columns, so the add order
        // below pairs each label with its editor. OK and Cancel share the last row.
        getContentPane().setLayout(new java.awt.GridLayout(0, 2, 6, 6));
        add(new JLabel("Name"));
        add(jNameTextField);
        add(new JLabel("Place"));
        add(jPlaceTextField);
        add(new JLabel("Start Date"));
        add(jStartDateSpinner);
        add(new JLabel("End Date"));
        add(jEndDateSpinner);
        add(new JLabel("Rounds"));
        add(jRoundsSpinner);
        add(jOkButton);
        add(jCancelButton);
        // The components are fixed, so packing once here sizes the dialog.
        pack();
    }

    /** Shows the dialog; 1 after OK, 0 after Cancel or closing. */
    public int showDialog() {
        setLocationRelativeTo(getParent());
        // For a modal dialog, setVisible blocks until a button or the close box disposes it.
        setVisible(true);
        return result;
    }

    /**
     * Setting text on these before showDialog pre-fills the form, for example when an existing
     * tournament is modified.
     */
    public JTextField getjNameTextField() {
        return jNameTextField;
    }

    public JTextField getjPlaceTextField() {
        return jPlaceTextField;
    }

    public JSpinner getjStartDateSpinner() {
        return jStartDateSpinner;
    }

    public JSpinner getjEndDateSpinner() {
        return jEndDateSpinner;
    }

    public JSpinner getjRoundsSpinner() {
        return jRoundsSpinner;
    }

    private JTextField jNameTextField;
    private JTextField jPlaceTextField;
    private JSpinner jStartDateSpinner;
    private JSpinner jEndDateSpinner;
    private JSpinner jRoundsSpinner;
}
