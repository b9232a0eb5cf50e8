package qualalia;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The tournament's details. A new one has empty name and place, today's date for both dates and
 * 0 rounds.
 */
public class TournamentClass {
    private String name = "";
    private String place = "";
    /**
     * Both dates start at the moment of construction.
     */
    private Date begin_date = new Date();
    private Date end_date = new Date();
    private int total_rounds = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public Date getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(Date begin_date) {
        this.begin_date = begin_date;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    public int getTotal_rounds() {
        return total_rounds;
    }

    public void setTotal_rounds(int total_rounds) {
        this.total_rounds = total_rounds;
    }

    /* The first five lines of the .aps file, as QualaLiaFrame.readTournamentFile reads them */
    public String fileOutput() {
        // Only the day is written; the time of day in each Date is dropped.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Line order is name, place, "begin,end", the literal Total Rounds, then the count. A
        // newline inside name or place would shift every later line.
        return name + "\n" + place + "\n" + dateFormat.format(begin_date) + "," + dateFormat.format(end_date)
                + "\nTotal Rounds\n" + total_rounds + "\n";
    }
}
