package ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvotia.R;

import data.Check;
import data.FuelUp;
import data.Service;

import java.util.Calendar;

/**
 * Shows fuel, service and distance totals for the time range chosen in the spinner.
 */
public class Statistics extends ActivitySetup {
	//Time range selector, computed statistics and output textviews
	private Spinner timeSelector;
	private double averageFuel,totalFuelCosts, highestMPG,lowestMPG,fuelCostPerMile,fuelCostPerWeek,serviceCosts,totalDistance,distancePerWeek;
	private int serviceRecords, fuelUpCount, missedRecords;
	private String distanceText, ratioText, costText;
	private TextView statV1,statV2,statV3,statS1,statS2,statS3,statF1,statF2,statF3,statF4,statF5,
	statF6,statF7,statF8,statF9;
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		super.setupContent();

		//Unit labels for the selected measurement system.
		distanceText=((usMeasurements)? " miles" : " km");
		ratioText=((usMeasurements)? " MPG" : " KPL");
		costText=((usMeasurements)? "$" : "");
		
		//Binds the output fields
		statV1=(TextView)findViewById(R.id.outStatV1);
		statV2=(TextView)findViewById(R.id.outStatV2);
		statV3=(TextView)findViewById(R.id.outStatV3);
		statS1=(TextView)findViewById(R.id.outStatS1);
		statS2=(TextView)findViewById(R.id.outStatS2);
		statS3=(TextView)findViewById(R.id.outStatS3);
		statF1=(TextView)findViewById(R.id.outStatF1);
		statF2=(TextView)findViewById(R.id.outStatF2);
		statF3=(TextView)findViewById(R.id.outStatF3);
		statF4=(TextView)findViewById(R.id.outStatF4);
		statF5=(TextView)findViewById(R.id.outStatF5);
		statF6=(TextView)findViewById(R.id.outStatF6);
		statF7=(TextView)findViewById(R.id.outStatF7);
		statF8=(TextView)findViewById(R.id.outStatF8);
		statF9=(TextView)findViewById(R.id.outStatF9);
		
		//Sets up the time selector
		timeSelector=(Spinner)findViewById(R.id.spnStatTimeSelector);
		timeSelector.setAdapter(ArrayAdapter.createFromResource(this, R.array.stat_time_interval, R.layout.spinnerselection));
		timeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(final AdapterView<?> parent,final View view,final int pos,final long id) {
				// setVariables must run first, because setValues only formats the fields it
				// computes.
				setVariables();
				setValues();
			}
			public void onNothingSelected(final AdapterView<?> parent){}
		});
	}
	
	/*
	 * Writes the summary of all trackable statistics to the output fields.
	 */
	private void setValues() {
	    statV1.setText(Check.roundToDecimals(distancePerWeek)+distanceText);
	    statV2.setText(Check.roundToDecimals(totalDistance)+distanceText);
	    // Position 0 is the whole tracking period, so the vehicle's own cost is added to running
	    // costs.
	    if(timeSelector.getSelectedItemPosition()==0) {
		statV3.setText(costText+(Check.roundToDecimals(vehicle.cost+totalFuelCosts+serviceCosts)));
	    }else{
		statV3.setText(costText+(Check.roundToDecimals(totalFuelCosts+serviceCosts)));
	    }
	    
	    //Sets the services summary.
	    statS1.setText(String.valueOf(vehicle.services.size())+" tracked services");
	    statS2.setText(String.valueOf(serviceRecords)+" total records");
	    statS3.setText(costText+String.valueOf(Check.roundToDecimals(serviceCosts)));
	    
	    //Sets the fuel summary
	    statF1.setText(Check.roundToDecimals(averageFuel)+ratioText);
	    if(vehicle.fuelUps.size()>1)statF2.setText(Check.roundToDecimals(vehicle.fuelUps.get(1).mpg)+ratioText);else statF2.setText("0.0");
	    statF3.setText(Check.roundToDecimals(lowestMPG)+ratioText);
	    statF4.setText(Check.roundToDecimals(highestMPG)+ratioText);
	    statF5.setText(String.valueOf(fuelUpCount)+" record(s)");
	    statF6.setText(costText+Check.roundToDecimals(fuelCostPerWeek));
	    statF7.setText(costText+String.valueOf(Check.roundToDecimals(fuelCostPerMile))+" per "+(usMeasurements? "mile":"km"));
	    statF8.setText(costText+Check.roundToDecimals(totalFuelCosts));
	    statF9.setText(String.valueOf(missedRecords)+" record(s)");
	}
	
	/*
	 * Calculates all variables depending on the selected time range
	 */
	private void setVariables(){
	    reset();
	    totalDistance=vehicle.odometer;
	    int fuelOdo=0,counter,readings=0;
	    Integer distance;
	    boolean skip=false;
	    long initialDate=getTimeFrequency();
	    // Converts milliseconds to whole weeks by integer division. For example, 20 days gives 2
	    // weeks.
	    int totalWeeks=(int)(((vehicle.currentDate-initialDate)/1000/60/60/24)/7);
	    // Clamped to at least 1 week, so the per-week figures never divide by zero.
	    if(totalWeeks==0)totalWeeks=1;
	    // Average, lowest and highest come from the readings in range (MPG not 0), and stay 0
	    // without one.

	    //Fuel info gathering
	    for(FuelUp fuel:vehicle.fuelUps){
		if(fuel.date>=initialDate){
		    // totalDistance starts at the current odometer and drops to the lowest reading seen in
		    // range.
		    if(fuel.odometer<totalDistance) totalDistance=fuel.odometer;
		    // Readings of 0.0 MPG are left out of the lowest value.
		    if(fuel.mpg!=0.0&&(readings==0||lowestMPG>fuel.mpg)) lowestMPG=fuel.mpg;
		    if(highestMPG<fuel.mpg) highestMPG=fuel.mpg;
		    if(!skip){
			if(fuelOdo==0)fuelOdo=fuel.odometer;
			else distancePerWeek+=fuelOdo-fuel.odometer;
			if(fuel.missTank)
			    if(skip)skip=false;
			    else skip=true;
		    }else{
			if(skip)skip=false;
			else skip=true;
		    }
		    if(fuel.missTank)missedRecords+=1;
		    totalFuelCosts+=fuel.cost;
		    averageFuel+=fuel.mpg;
		    if(fuel.mpg!=0.0) readings+=1;
		    fuelUpCount+=1;	 
		}
	    }
	    // With no readings in range, the figures stay zero instead of dividing by zero.
	    if(readings!=0) averageFuel/=readings;
	    
	    //Cost gathering for services
	    for(Service service:vehicle.services){
		counter=0;
		// costs, dates and miles are parallel lists, matched by counter. dates and miles must be
		// at least as long as costs.
		for(Double cost:service.costs) {
		    if(service.dates.get(counter).longValue()>=initialDate){
			serviceRecords+=1;
			serviceCosts+=cost;
			distance=service.miles.get(counter).intValue();
			if(distance<totalDistance) totalDistance=distance;
		    }
		    counter+=1;
		}
	    }

	    //Uses original odometer to track use and not overall distance traveled since tracking started
	    totalDistance=vehicle.odometer-totalDistance;
	    fuelCostPerWeek=(totalFuelCosts/totalWeeks);
	    // With no distance, the total fuel cost is divided by 1.
	    fuelCostPerMile=totalFuelCosts /((totalDistance!=0.0)? totalDistance:1.0);
	    distancePerWeek=totalDistance/totalWeeks;
	}
	
	/*
	 * Resets all variables on value change
	 */
	private void reset() {
	    averageFuel=fuelCostPerMile=fuelCostPerWeek=totalFuelCosts=highestMPG=lowestMPG=serviceCosts=totalDistance=
	    distancePerWeek=serviceRecords=fuelUpCount=missedRecords=0;
	}
	
	//Gets the time frequency of the selected timespan
	private long getTimeFrequency() {
	    int selected=timeSelector.getSelectedItemPosition();
	    Calendar cal=Calendar.getInstance();
	    if(selected==0)cal.setTimeInMillis(vehicle.initialDate);
	    else if(selected==1)cal.add(Calendar.WEEK_OF_YEAR,-1);
	    else if(selected==2)cal.add(Calendar.MONTH,-1);
	    else if(selected==3)cal.add(Calendar.MONTH, -6);
	    else if(selected==4)cal.add(Calendar.YEAR,-1);
	    return cal.getTimeInMillis();
	}

	@Override
	protected final void onDestroy() {
		costText=ratioText=distanceText=null;
		statV1=statV2=statV3=statS1=statS2=statS3=statF1=statF2=statF3=statF4=statF5=statF6=statF7=statF8=null;
		super.onDestroy();
	}
}
