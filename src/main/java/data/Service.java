/*
 * Tracks one recurring maintenance item and its done records, held in five parallel lists that
 * share an index, with the newest record at index 0. A caller adds a record by calling
 * setDateLastRecorded and then passing the index it returns to setRecordedMiles, which keeps dates
 * and miles aligned. The two ratio methods report how much of the time or mileage interval is
 * left, and compareTo orders services by the smaller of the two.
 */
package data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Service implements Comparable<Object>{
    public CharSequence costService = "";
    public CharSequence costTime = "";
    public CharSequence guide = "";
    public CharSequence difficulty = "";
    public CharSequence risk = "";
    public CharSequence specification = "";
    public CharSequence description = "";
    public CharSequence name = "";
    public int neededTime = 0;
    public int recordedMiles = 0;
    public int neededMiles = 0;
    public long recordedTime = 0;
    public ArrayList<CharSequence> location = new ArrayList<>();
    public ArrayList<CharSequence> notes = new ArrayList<>();
    public ArrayList<Double> costs = new ArrayList<>();
    public ArrayList<Long> dates = new ArrayList<>();
    public ArrayList<Integer> miles = new ArrayList<>();
    public boolean active = true;
    public int odometer = 0;

    /**
     * Inserts date just before the first entry that is not later than it, which keeps dates newest
     * first. For example, dates [300, 100] with 200 gives index 1, and that index is returned for
     * setRecordedMiles.
     */
    public int setDateLastRecorded(long date) {
        int i = 0;
        int size = dates.size();
        if (size>0) {
            while (i < size && dates.get(i) - date > 0) {
                ++i;
            }
        }
        if (dates.size() == 0 || date - dates.get(0) > 0) {
            recordedTime = date;
        }
        dates.add(i, date);
        return i;
    }

    public void setRecordedMiles(int mileage, int i) {
        // Only a mileage above the current newest entry becomes recordedMiles, matching the date
        // rule.
        if (miles.size() == 0 || mileage > miles.get(0)) {
            recordedMiles = mileage;
        }
        miles.add(i,mileage);
    }

    /**
     * Removes the record at index from all five parallel lists. When it was the newest, the next
     * record, or with none left the initial odometer, becomes the last done.
     */
    public void removeRecord(int index, int initialOdometer) {
        location.remove(index);
        costs.remove(index);
        dates.remove(index);
        notes.remove(index);
        miles.remove(index);
        if (index == 0) {
            recordedMiles = (miles.size() != 0 ? miles.get(0) : initialOdometer);
            recordedTime = (dates.size() != 0 ? dates.get(0) : recordedTime);
        }
    }

    public int getDateRatio() {
        int tDif;
        if (neededTime == 0) {
            tDif = Check.NA;
        }
        else {
            Calendar today = Calendar.getInstance();
            Calendar recorded = new GregorianCalendar();
            recorded.setTimeInMillis(recordedTime);
            recorded.add(Calendar.MONTH,neededTime);
            // Seconds in neededTime average months of 30.43685 days.
            long allocTime = (long) (86400* neededTime *30.43685f);
            // Dividing the milliseconds left until due by 10 and then by the interval in seconds
            // gives the percent of the interval left. Six months needed with three left gives
            // about 50, and the result is negative once overdue.
            tDif = (int) ((recorded.getTimeInMillis() - today.getTimeInMillis()) / 10 / (allocTime));
        }
        return tDif;
    }

    public int getMileageRatio() {
        int mDif;
        if (neededMiles == 0) {
            mDif = Check.NA;
        }
        else {
            int dueMiles = recordedMiles + neededMiles;
            // Percent of the mileage interval left: last done at 10000, every 5000, with an
            // odometer of 12500, gives 2500*100/5000 = 50.
            mDif = (dueMiles - odometer) * 100 / neededMiles;
        }
        return mDif;
    }

    /**
     * Allows sorted content
     *
     * @param o Passed Service
     * @return Positive/Negative/Zero
     * @throws ClassCastException If not a Service
     */
    @Override
    public int compareTo(Object o) throws ClassCastException {
        if (!(o instanceof Service)) { // Safety
            throw new ClassCastException("A Service object expected.");
        }
        int mDiff = getMileageRatio();
        int oMDiff = ((Service) o).getMileageRatio();
        int tDiff = getDateRatio();
        int oTDiff = ((Service) o).getDateRatio();

        // Each side uses its more urgent, smaller ratio, so ascending order puts the service
        // closest to due or furthest past due first.
        int mRatio = mDiff>tDiff?tDiff:mDiff;
        int oMRatio = oMDiff>oTDiff?oTDiff:oMDiff;

        return mRatio - oMRatio;
    }
}
