/*
 * Holds one fill-up record whose public fields are set directly, and orders records by date so
 * that sorting puts the newest fill-up first.
 */
package data;

import java.util.Calendar;

// ************************************* //
// Class definition for filling up event //
// ************************************* //

public class FuelUp implements Comparable<Object>{

	// Instance Variables
	public long date = Calendar.getInstance().getTimeInMillis();
	public int odometer = 0;
	public double fuel = 0;
	public CharSequence fuelType = "";
	public CharSequence gasStation = "";
	public boolean missTank = false;
	public double cost = 0;
	public double mpg = 0;

	@Override
	public int compareTo(Object fuelEvent){
		if(!(fuelEvent instanceof FuelUp))
			throw new ClassCastException("A Fuel Up object expected.");
		Long dateL = ((FuelUp)fuelEvent).date;
		// Comparing the other date against this one reverses natural order, so a later date sorts
		// earlier.
		return dateL.compareTo(this.date);
	}
}
