package data;

import android.graphics.Color;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.DataFormatException;

// ************************************ //
// Class definition for checking values //
// ************************************ //

public final class Check {
	// Constants
	public static final String LINE = "\r\n";
	public static final String DOLLARS = "$";
	public static final String OTHERCURRENCY = "";
	public static final String MILES =	" miles";
	public static final String KILOMETERS = " km";
	public static final String GALLONS = " gallons";
	public static final String LITERS = " liters";
	public static final String KPL = " KPL";
	public static final String MPG = " MPG";
	public static final int NA = 9999;
	public static final int NOTIFICATION_DELAY = 30000;
	public static final Calendar expire = new GregorianCalendar(2011, 10, 3);
	public static final String TODO = "todo.dat";
	public static final String INDEX = "Vehicle_List.dat";
	public static final String FILEFUELTYPES = "FuelTypes.dat";
	public static final String FILEGASSTATION = "FuelStations.dat";
	public static final String FILELOCATION = "ServiceLocations.dat";
	public static final CharSequence ADDNEWITEM = "Add New Item";
	public static final CharSequence SELECTITEM = "-Select Item-";

	public static final String NEWVEHICLE = "New Vehicle";
	public static final String STARTODOMETER = "startodometer";
	public static final String STARTDATE = "startdate";
	public static final String CURRENTDATE = "currentdate";
	public static final String NOSERVICESRECORDED = "No services recorded.";

	// Settings
	public static final String USMEASUREMENTS = "USMeasurements";
	public static final String TOGGLEMAINMENUCOLOR = "Main Menu Color";
	public static final String THEME = "ThemeSelection";
	public static final String TOGGLETXTHELP = "Text Toggle Help"; 
	public static final String VALIDATION = "VALIDATION";
    public static final String AUTOBACKUPTIME = "AUTO BACK UP TIME";
    public static final String AUTOBACKUPCOUNT = "Auto Back Up Count";
    public static final String BACKUP = "backUP_ONLY";
    public static final String AUTOBACKUP = "~auto backup~";

    // Mass import variables
	public static final String LOAD_DATES = "*~-DaTeS-~*";
	public static final String LOAD_MILES = "*~-MiLeS-~*";
	public static final String LOAD_COSTS = "*~-CoSt-~*";
	public static final String LOAD_LOCATION = "*~-LoCaTiOnS-~*";
	public static final String LOAD_NOTES = "*~-NoTeS-~*";

	// Format integers from string
	public static int intFormat(CharSequence n){
		String s = n.toString();
		// An empty string gives 0; any other text that is not an integer throws
		// NumberFormatException.
		return s.equals("") ? 0 : Integer.parseInt(s);
	}

	// Format doubles from string
	public static double doubleFormat(CharSequence n){
		String s = n.toString();
		// An empty string gives 0; other non-numeric text throws NumberFormatException.
		return s.equals("") ? 0 : Double.parseDouble(s);
	}

	// Set vehicle type based on integer
	public static CharSequence vehicleType(int vehicleType){
		CharSequence returnValue = "";
		// Codes other than 0, 1 and 2 give an empty string.
		switch(vehicleType){
			case 0: returnValue = "No vehicle Type";
					break;
			case 1: returnValue = "Standard";
					break;
			case 2: returnValue = "Motorcycle";
					break;
		}			
		return returnValue;
	}

	// Checking if the year is valid
	public static int yearCheck(int year) throws DataFormatException{
		Date date = new Date();

		// Date.getYear() counts from 1900, so the upper bound is next calendar year; a getYear()
		// of 124 allows up to 2025. Both bounds are inclusive.
		if((year < 1900) || (year > (date.getYear()+1901))){
			throw(new DataFormatException("Year"));
		}
		return year;
	}

	// Rounds double to 2 decimal places for display
	public static String roundToDecimals(double d) {
		String s;
		if (Double.isNaN(d)){
			s = "0";
		}else{
			// Drops trailing zeros and rounds half-even, so 3.10 shows as "3.1" and 2.0 as "2".
			// The decimal separator follows the default locale.
			DecimalFormat twoDForm = new DecimalFormat("#.##");
			s = twoDForm.format(d);
		}
		return s;
	}

	// Rounds double to 2 decimal places for file saving
	public static double roundToDecimal(double d) {

		if (Double.isNaN(d)){
			return 0;
		}else{
			// Truncates toward zero rather than rounding, so 2.679 becomes 2.67 and -2.679 becomes
			// -2.67.
			return (int)(d*100.0)/100.0;
		}
	}

	// Going to match the color with an index for the SpinnerView
	public static int colorMatch(CharSequence color){
		// The equals calls match only when color is a String with the same content. These indices
		// must follow the spinner's item order, and unknown names give -1.
		if(color.equals("Tan")){
			return 0;
		}else if(color.equals("Black")){
			return 1;
		}else if(color.equals("White")){
			return 2;
		}else if(color.equals("Red")){
			return 3;
		}else if(color.equals("Blue")){
			return 4;
		}else if(color.equals("Silver")){
			return 5;
		}else if(color.equals("Pink")){
			return 6;
		}else if(color.equals("Purple")){
			return 7;
		}else if(color.equals("Yellow")){
			return 8;
		}else if(color.equals("Orange")){
			return 9;
		}else if(color.equals("Gray")){
			return 10;
		}else if(color.equals("Brown")){
			return 11;
		}else if(color.equals("Green")){
			return 12;
		}else if(color.equals("Maroon")){
			return 13;
		}else{
			// No matching color
			return -1;
		}
	}

	/**
	 * Uses the same names as colorMatch, but an unknown name gives white instead of -1.
	 */
	public static int colorHexMatch(CharSequence color){
		if(color.equals("Tan")){//(255, 204, 153)
			return Color.rgb(255, 204, 153);
		}else if(color.equals("Black")){
			return Color.rgb(71, 71, 71);
		}else if(color.equals("White")){
			return Color.WHITE;
		}else if(color.equals("Red")){
			return Color.rgb(255, 5, 5);
		}else if(color.equals("Blue")){
			return Color.BLUE;
		}else if(color.equals("Silver")){
			return Color.rgb(212, 212, 212);
		}else if(color.equals("Pink")){
			return Color.rgb(255, 138, 232);
		}else if(color.equals("Purple")){
			return Color.rgb(153, 0, 204);
		}else if(color.equals("Yellow")){
			return Color.YELLOW;
		}else if(color.equals("Orange")){//(255, 128, 0)
			return Color.rgb(255, 128, 0);
		}else if(color.equals("Gray")){
			return Color.GRAY;
		}else if(color.equals("Brown")){
			return Color.rgb(148, 74, 0);
		}else if(color.equals("Green")){
			return Color.rgb(45, 134, 45);
		}else if(color.equals("Maroon")){
			return Color.rgb(138, 0, 0);
		}else{
			// If some how the color is not in the list set white
			return Color.WHITE;
		}
	}

	// Checks to see if it's zero and adjusts it to "N/A" instead
	public static CharSequence validIntegerCheck(int number){
		// Only zero becomes "N/A"; negatives are shown as numbers.
		return number != 0 ? String.valueOf(number) : "N/A";
	}

	// Checking what measuement type is being used
	// true: miles, gallons, dollars
	// false: km, liters, other currency
	public static CharSequence measurementDistance(boolean usMeasurements){
		return usMeasurements ? MILES : KILOMETERS;
	 }

	public static CharSequence measurementCurrency(boolean usMeasurements){
		return usMeasurements ? DOLLARS : OTHERCURRENCY;
	}

	public static CharSequence measurementVolume(boolean usMeasurements){
		return usMeasurements ? GALLONS : LITERS;
	}

	// Check for in case input is bad data: accepted when the new reading
	// is not lower than the old one or the new date is not after the old one
	public static boolean newDataEntryCheck(int newInput, int oldInput, long newDate, long oldDate){
		return (newInput >= oldInput) || ((newDate - oldDate) <= 0);
	}

	public static long getDate(int year, int month, int day){
		Calendar cal = new GregorianCalendar();
		// Month is zero-based. Hour, minute, second and millisecond keep the current time, so two
		// calls for the same day return different values.
		cal.set(year, month, day);
		return cal.getTimeInMillis();
	}

	public static Calendar getCalendar(long date){
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(date);
		return cal;
	}

	// Short term array based on max string length being 6, otherwise
	// go with array list but there is no reason to for the miles
	public static int[] integerToArray(int number){

		String convert = String.valueOf(number);
		// Digits are right-aligned into six slots, so 1234 becomes [0,0,1,2,3,4]. Numbers longer
		// than six characters throw ArrayIndexOutOfBoundsException.
		int[] numbers = new int[6];

		int pos = 5;
		for(int i=convert.length()-1 ; i>=0; i--){
			numbers[pos] = Character.getNumericValue(convert.charAt(i));
			pos--;
		}
		return numbers;
	}

	public static int arrayToInteger(int[] numbers) {
		StringBuilder convert = new StringBuilder();		
		boolean skip = true;
		int count = 1;
		for(int i : numbers){
			// The sixth element is always appended, so [0,0,0,0,0,0] yields "0" and [0,0,1,2,3,4]
			// yields 1234.
			if(skip && count != 6 && i == 0){
				// Leading zeros are skipped
			}else{
				skip = false;
				convert.append(i);
			}
			count++;
		}
		// Reached only for arrays with fewer than six elements that are empty or all zero.
		if(convert.toString().equals("")) convert.append("0");
		return Integer.parseInt(convert.toString());
	}

	// Helps match the backup position to the backup code
	public static int getBackUpCountMatch(int selection){
		// Maps selections 1, 3, 5, 7 and 10 to codes 0 to 4; any other selection gives 0.
		int count = 1;
		if(selection == 1){
			count = 0;
		}else if(selection == 3){
			count = 1;
		}else if(selection == 5){
			count = 2;
		}else if(selection == 7){
			count = 3;
		}else if(selection == 10){
			count = 4;
		}else{
			count = 0;
		}
		return count;
	}

    /**
     * Frequencies 0 to 3 move the target forward; any other value leaves it at 00:01 today.
     * Returns a delay in milliseconds from now, which the caller adds to the current time.
     */
    public static long getBackupFrequency(int frequency){
    	// Get a calendar instance
		Calendar cal = Calendar.getInstance();

		// Set it to the correct beginning of the time period
		cal.set(Calendar.HOUR_OF_DAY, 0);
		// Seconds and milliseconds are left at their current values.
		cal.set(Calendar.MINUTE, 1);

		// Set it to the correct next period.
		if(frequency == 0)
			cal.add(Calendar.DATE, 1);

		if(frequency == 1){
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			cal.add(Calendar.DATE, 7);
		}

		if(frequency == 2){
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			cal.add(Calendar.DATE, 14);
		}

		if(frequency == 3){
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, 1);
		}

		// Returns the time remaining until the next backup
		return (cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis());
	}

	public static int getSelection(CharSequence match, SpinnerAdapter adapter){
		// Returns the first matching position; with no match, position 0 is selected.
		for(int i = 0; i<adapter.getCount(); i++)
			if(adapter.getItem(i).equals(match)) return i;
		return 0;
	}

	// The chosen list item, stored as "" while the placeholder item is chosen
	public static String getSelectedEntry(Spinner spinner){
		String entry = spinner.getSelectedItem().toString();
		return entry.equals(SELECTITEM) ? "" : entry;
	}

	// Going to prepare the mdy format
	public static CharSequence getDateString(long date){
		// Month is zero-based, hence the +1 below. Neither month nor day is zero-padded.
		StringBuilder s = new StringBuilder();
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(date);

		// Month
		s.append(String.valueOf(cal.get(Calendar.MONTH) + 1) + "/");

		// Day
		s.append(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/");

		// Year
		s.append(cal.get(Calendar.YEAR));

		return s;
		
	}
}
