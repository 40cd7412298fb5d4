/*
 * Builds a screen that lists a vehicle's services in a table, one row per service, with a button
 * naming the service and two percentage cells for the distance and time left, coloured by how
 * close each is to running out. Tapping a service button opens a dialog with that service's
 * details and a spinner of its recorded dates; choosing a date fills in that record's location,
 * cost, distance and notes. Inside the dialog a horizontal swipe closes it and clicks the button
 * of the neighbouring service. The fields selected and position, set from the dialog and spinner,
 * are shared with the delete and edit actions. An options menu resets the recorded distance of
 * services that have no records.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.Service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class SnapShot extends ActivitySetup {
	/**
	 * Holds the same list object as the inherited vehicle.services, not a copy, so a row index
	 * here is also a valid index into vehicle.services.
	 */
	private ArrayList<Service> list;
	
	private Button editService;
	private Button labelButton;
	private Button deleteButton, editButton;
	
	private TextView date;
	private TextView mileage;
	private TextView txtTitle, txtNotes, txtRecorded,  txtCost, txtLocation, txtOdometer, 
	txtEstTime, txtPartsCost,  txtGuide,  txtDifficulty,  txtRisk,  txtTimeFreq,  txtLastDone, txtDist,  txtFreq,
	txtSpec,  txtDesc,  txtName;
	private TextView odometer,
	costService, costTime, guide, difficulty, risk, recordedDate, neededDate, recordedMiles,
    neededMiles, specification, description, name, notes, miles, cost, location, serviceHead;

	private Spinner datesSpinner;
	private ArrayAdapter<CharSequence> datesList;
	/**
	 * selected is the row index of the service whose dialog was opened last, 0 until one is
	 * opened. position is the spinner index of the record last shown in that dialog.
	 */
	private int selected = 0, position = 0;

	private RelativeLayout background;
	
	/**
	 * WIDTH is the pixel width of the time-left cell and TEXTSIZE the header text size.
	 */
	private static final int WIDTH = 120;
	private static final int TEXTSIZE = 14;
	
	/**
	 * tr and htr are reused, so after serviceTable runs, tr refers only to the last data row.
	 */
	private TableLayout tl;
	private TableRow tr;
	private TableRow htr;   
	
	
	
    /**
     * Sets the layout before setupContent, then sorts the services and builds the table.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshot);
        super.setupContent();
 
        editService = (Button) findViewById(R.id.btnEditServices);
     
        list = vehicle.services;
   
        // Sorting in place reorders the vehicle's own list, using Service's natural ordering, so
        // the table order, the button ids and the indexes later passed to other screens all refer
        // to the sorted order.
        Collections.sort(list);
        
        serviceTable();
        
        // Opens the service editor for the service whose dialog was opened last, or index 0 if
        // none was, and finishes this screen so that it is rebuilt when reopened.
        editService.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(SnapShot.this, EditService.class);
				myIntent.putExtra("indexEditService",selected);
		        startActivity(myIntent);
		        finish();
			}
        	
        });
    }  
    
    /**
     * Adds one header row, then one row per service to the table in the layout. Every view gets an
     * id derived from its row index, and the swipe handling relies on these ids: row current+100,
     * button current+200, distance cell current+300, time cell current.
     */
    public void serviceTable(){

        tl = (TableLayout) findViewById(R.id.maintable);
        // Header ids 2000 to 2003 lie outside the ranges the data rows use as long as there are
        // fewer than 1700 services.
        htr = new TableRow(this);
        htr.setId(2000);
   
        serviceHead = new TextView(this);
        serviceHead.setTextSize(TEXTSIZE);
        serviceHead.setId(2001);
        serviceHead.setText("Services"); 
        serviceHead.setTextColor(textColor);
        serviceHead.setGravity(Gravity.CENTER);
        htr.addView(serviceHead); 

        serviceHead = new TextView(this);
        serviceHead.setTextSize(TEXTSIZE);
        serviceHead.setId(2002);
        serviceHead.setText("Distance left"); 
        serviceHead.setTextColor(textColor);
        serviceHead.setGravity(Gravity.CENTER);
        htr.addView(serviceHead); 

        serviceHead = new TextView(this);
        serviceHead.setTextSize(TEXTSIZE);
        serviceHead.setId(2003);
        serviceHead.setText("Time left");
        serviceHead.setTextColor(textColor);
        serviceHead.setGravity(Gravity.CENTER);
        htr.addView(serviceHead); 

        tl.addView(htr);

    	
    	for (int current=0;current<list.size();current++){
    		tr = new TableRow(this);
            tr.setId(current + 100);
       
            // Service buttons get consecutive ids starting at 200, so id-1 and id+1 are the
            // buttons of the services above and below, which the swipe detector clicks.
            labelButton = new Button(this);
            labelButton.setId(current + 200);
            labelButton.setTextSize(12);
            labelButton.setWidth(140);
            labelButton.setText(String.valueOf(current+1)+") "+list.get(current).name);
            labelButton.setTextColor(Color.BLACK);
            tr.addView(labelButton);
            
            // A final copy of the loop index lets the anonymous listeners below reach this row's
            // service.
            final int counter = current;
            
            labelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {				
					final Dialog dialog = new Dialog(SnapShot.this);
					dialog.setContentView(R.layout.spopup);
					dialog.setTitle("SnapShot Information");
					dialog.setCancelable(true);
					
					// Undoes the +200 offset of the button id, so selected equals counter for this
					// row.
					selected = v.getId() - 200;
					// Looks up and fills the dialog's views and returns its spinner. The view
					// fields are reassigned on each opening, so ItemSelectedListener writes into
					// the dialog that is currently shown.
					datesSpinner = popUpSetUp(dialog, v.getId());
					
					deleteButton = (Button) dialog.findViewById(R.id.btnPDelete);
					editButton = (Button) dialog.findViewById(R.id.btnPEdit);
					
					datesList = new ArrayAdapter<CharSequence>(SnapShot.this,
							R.layout.spinnerselection);
					
					// Only a service with records gets the spinner listener and working Delete and
					// Edit buttons. The placeholder entry has no matching location, costs, miles
					// or notes item, so ItemSelectedListener must never see it.
					if(list.get(counter).dates.size()!=0){
						for (Long dateIterator : list.get(counter).dates) {
							Calendar cal = Check.getCalendar(dateIterator);
							// Calendar.MONTH counts from 0, so 1 is added. The two ints are summed
							// before the string concatenation starts, so a March date gives 2 + 1
							// = 3 and the text "3/...".
							datesList.add(cal.get(Calendar.MONTH) + 1 + "/"
									+ cal.get(Calendar.DAY_OF_MONTH) + "/"
									+ cal.get(Calendar.YEAR));
						}
					
					// The spinner position matches the index in dates, which is also the index
					// into the parallel location, costs, miles and notes lists.
					datesSpinner.setOnItemSelectedListener(new ItemSelectedListener());
					
					deleteButton.setOnClickListener(new View.OnClickListener() {
				            public void onClick(View v) {
				           
				        		AlertDialog.Builder builder = new AlertDialog.Builder(SnapShot.this);
				        		builder.setMessage("Are you sure you want to DELETE the service record at this date?")
				        		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				        		           // Removes the record at the spinner position from the
				        		           // selected service, passing the vehicle's initial
				        		           // odometer along, and saves the vehicle at once.
				        		           public void onClick(DialogInterface dialogA, int id) {
				        		        	    // The parallel lists are indexed by the spinner position.
				        		        	    vehicle.services.get(selected).removeRecord(position, vehicle.initialOdometer);
					        					
				        		        	    
				        		               	vehicle.save();
				        		               	
				        		               	Toast.makeText(SnapShot.this, "Service record deleted!",
				        		    					Toast.LENGTH_LONG).show();
	 
				        		               	dialogA.dismiss();
				        		               	dialog.dismiss();
				        		               	
				        		               	// Restarts this screen and finishes the current
				        		               	// instance, so the table and percentages are rebuilt
				        		               	// from the changed data.
				        		               	Intent myIntent = new Intent(SnapShot.this, SnapShot.class);
				        		               	startActivity(myIntent);
				        		               	finish();
				        		           }
				        		       })
				        		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				        		           public void onClick(DialogInterface dialogA, int id) {
				        		        	   dialogA.dismiss();
				        		        	   
				        		           }
				        		       });
				        		
				        		AlertDialog alert = builder.create();
				        		alert.show();
				            }
					});
					
					// Opens the record editor for the date showing in the spinner. The service is
					// identified by name, not by index, and this screen stays open behind it.
					editButton.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
							Intent myIntent = new Intent(SnapShot.this, NewServices.class);
							myIntent.putExtra("edit", true);
					        myIntent.putExtra("index", datesSpinner.getSelectedItemPosition());
					        myIntent.putExtra("servicename", list.get(counter).name);
					        
					      
					        startActivity(myIntent);
				              dialog.dismiss();    
				        			      
			            }
					});       
					           				
			    	} else {
			    		
			    		// The disabled buttons keep the placeholder entry from reaching a delete
			    		// or edit.
			    		datesList.add(Check.NOSERVICESRECORDED);
			    		editButton.setEnabled(false);
			    		editButton.setFocusable(false);
			    		deleteButton.setEnabled(false);
			    		deleteButton.setFocusable(false);
			    	}
					
					// Once the adapter is set, the spinner reports its first entry to the
					// listener, so the first record's location, cost, distance and notes are
					// filled in without the user choosing a date.
					datesSpinner.setAdapter(datesList);
					dialog.show();
							
				}
				
				
				// The same swipe detector is attached to every label and value view and to the
				// dialog's background, so a swipe starting anywhere on them changes service. The
				// guide value view gets a click listener instead.
				private Spinner popUpSetUp(Dialog dialog, final int id){
					// id is the tapped button's id, the base for finding the neighbouring service
					// buttons.
					ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(dialog, id);
                    name = (TextView) dialog.findViewById(R.id.outServName);
                    name.setOnTouchListener(activitySwipeDetector);
                    description = (TextView) dialog.findViewById(R.id.outServDescription);
                    description.setOnTouchListener(activitySwipeDetector);
                    specification = (TextView) dialog.findViewById(R.id.outServSpecification);
                    specification.setOnTouchListener(activitySwipeDetector);
                    neededMiles = (TextView) dialog.findViewById(R.id.outServNeededMiles);
                    neededMiles.setOnTouchListener(activitySwipeDetector);
                    recordedMiles = (TextView) dialog.findViewById(R.id.outServRecordedMiles);
                    recordedMiles.setOnTouchListener(activitySwipeDetector);
                    neededDate = (TextView) dialog.findViewById(R.id.outServDateNeeded);
                    neededDate.setOnTouchListener(activitySwipeDetector);
                    recordedDate = (TextView) dialog.findViewById(R.id.outServDateRecorded);
                    recordedDate.setOnTouchListener(activitySwipeDetector);    
                    risk = (TextView) dialog.findViewById(R.id.outServRisk);
                    risk.setOnTouchListener(activitySwipeDetector);
                    difficulty = (TextView) dialog.findViewById(R.id.outDifficulty);
                    difficulty.setOnTouchListener(activitySwipeDetector);
                    guide = (TextView) dialog.findViewById(R.id.outServGuide);
                    costTime = (TextView) dialog.findViewById(R.id.outServCostTime);
                    costTime.setOnTouchListener(activitySwipeDetector);
                    costService = (TextView) dialog.findViewById(R.id.outServCostService);
                    costService.setOnTouchListener(activitySwipeDetector);
                    odometer = (TextView) dialog.findViewById(R.id.outServOdomter);
                    odometer.setOnTouchListener(activitySwipeDetector);
                    location = (TextView) dialog.findViewById(R.id.outServLocations);
                    location.setOnTouchListener(activitySwipeDetector);
                    cost = (TextView) dialog.findViewById(R.id.outServCosts);
                    cost.setOnTouchListener(activitySwipeDetector);
                    miles = (TextView) dialog.findViewById(R.id.outServDistance);
                    miles.setOnTouchListener(activitySwipeDetector);
                    notes = (TextView) dialog.findViewById(R.id.outServNotes);
                    notes.setOnTouchListener(activitySwipeDetector);
                    
                    datesSpinner = (Spinner) dialog.findViewById(R.id.spnServiceData); 
                    
                    txtName = (TextView) dialog.findViewById(R.id.txtServName);
                    txtName.setOnTouchListener(activitySwipeDetector);
                    txtDesc = (TextView) dialog.findViewById(R.id.txtServDescription);
                    txtDesc.setOnTouchListener(activitySwipeDetector);
                    txtSpec = (TextView) dialog.findViewById(R.id.txtServSpecification);
                    txtSpec.setOnTouchListener(activitySwipeDetector);
                    txtFreq = (TextView) dialog.findViewById(R.id.txtServNeededMiles);
                    txtFreq.setOnTouchListener(activitySwipeDetector);
                    txtDist = (TextView) dialog.findViewById(R.id.txtServRecordedMiles);
                    txtDist.setOnTouchListener(activitySwipeDetector);
                    txtLastDone = (TextView) dialog.findViewById(R.id.txtServDateRecorded);
                    txtLastDone.setOnTouchListener(activitySwipeDetector);
                    txtTimeFreq = (TextView) dialog.findViewById(R.id.txtServDateNeeded);
                    txtTimeFreq.setOnTouchListener(activitySwipeDetector);
                    txtRisk = (TextView) dialog.findViewById(R.id.txtServRisk);
                    txtRisk.setOnTouchListener(activitySwipeDetector);
                    txtDifficulty = (TextView) dialog.findViewById(R.id.txtServDifficulty);
                    txtDifficulty.setOnTouchListener(activitySwipeDetector);
                    txtGuide = (TextView) dialog.findViewById(R.id.txtServGuide);
                    txtGuide.setOnTouchListener(activitySwipeDetector);
                    txtPartsCost = (TextView) dialog.findViewById(R.id.txtServCostService);
                    txtPartsCost.setOnTouchListener(activitySwipeDetector);
                    txtEstTime = (TextView) dialog.findViewById(R.id.txtServCostTime);
                    txtEstTime.setOnTouchListener(activitySwipeDetector);
                    txtOdometer = (TextView) dialog.findViewById(R.id.txtServOdomter);
                    txtOdometer.setOnTouchListener(activitySwipeDetector);
                    txtLocation = (TextView) dialog.findViewById(R.id.txtServLocations);
                    txtLocation.setOnTouchListener(activitySwipeDetector);
                    txtCost = (TextView) dialog.findViewById(R.id.txtServCosts);
                    txtCost.setOnTouchListener(activitySwipeDetector);
                    txtRecorded = (TextView) dialog.findViewById(R.id.txtServDistance);
                    txtRecorded.setOnTouchListener(activitySwipeDetector);
                    txtNotes = (TextView) dialog.findViewById(R.id.txtServNotes);
                    txtNotes.setOnTouchListener(activitySwipeDetector);
                    
                    txtTitle = (TextView) dialog.findViewById(R.id.txtServTitle);
                    txtTitle.setOnTouchListener(activitySwipeDetector);
                    
                    background = (RelativeLayout) dialog.findViewById(R.id.SPopUpRL);
                    background.setOnTouchListener(activitySwipeDetector);
                  
                    // Fills the fields that describe the service itself; the record-specific
                    // fields are filled by ItemSelectedListener.
                    name.setText(list.get(counter).name);
                    description.setText(list.get(counter).description);
                    
                    // An empty specification is replaced by a prompt telling the user where to
                    // enter one.
                    if(list.get(counter).specification.equals("")){
                    	specification.setText("Please enter service specifications you would like to keep handy in edit services (located in SnapShot).");
                    } else {
                    	specification.setText(list.get(counter).specification);
                    }
                    
                    risk.setText(list.get(counter).risk);
                    difficulty.setText(list.get(counter).difficulty);
                    costTime.setText(list.get(counter).costTime);
                    costService.setText(list.get(counter).costService);
                    
                    // usMeasurements selects the unit: true gives miles (and a "$" on costs),
                    // false gives km.
                    odometer.setText(String.valueOf(list.get(counter).odometer)+(usMeasurements?" miles":" km"));
                    
                    // Check.validIntegerCheck formats the needed distance and time intervals
                    // before the unit suffix is added.
                    neededMiles.setText(Check.validIntegerCheck(list.get(counter).neededMiles)+(usMeasurements?" miles":" km"));
                    recordedMiles.setText(list.get(counter).recordedMiles+(usMeasurements?" miles":" km"));
                    neededDate.setText(Check.validIntegerCheck(list.get(counter).neededTime)+" months");
                    // A non-empty guide becomes a blue link that opens its text as a URI with
                    // ACTION_VIEW. An empty one gets a plain notice and no click listener.
                    if(!list.get(counter).guide.equals("")){
                    	guide.setText("Click to open guide.");
                    	guide.setOnClickListener(new View.OnClickListener() {
    						public void onClick(View v) {
                            	Intent i = new Intent(Intent.ACTION_VIEW,
                    			Uri.parse(list.get(counter).guide.toString()));
                    			startActivity(i);
    						}
                    	});
                    	guide.setTextColor(Color.BLUE);
                    } else {
                    	guide.setText("No guide available.");
                    }
                    
                    // The last recorded date is shown month/day/year, with the same +1 for the
                    // 0-based month.
                    Calendar cal = Check.getCalendar(list.get(counter).recordedTime);
                    recordedDate.setText(String.valueOf(cal.get(Calendar.MONTH) + 1)
                            + '/' + String.valueOf(cal.get(Calendar.DAY_OF_MONTH))+'/'
                            + String.valueOf(cal.get(Calendar.YEAR)));     
        
                    return datesSpinner;
				}
			});
    		
            mileage = new TextView(this);
            mileage.setId(current + 300);
            mileage.setTextSize(12);
            mileage.setWidth(30);
            mileage.setGravity(Gravity.CENTER);
            // Percentage of the distance interval left, shown in the middle column.
            int mileCalc = list.get(current).getMileageRatio();
            // Check.NA marks a ratio that cannot be computed. It falls through to the last colour
            // branch below.
            if(mileCalc == Check.NA){
            	mileage.setText("N/A");
            } else {
            	mileage.setText(String.valueOf(mileCalc)+"%");
            }
            // Colour thresholds: below -10 is red, -10 up to 19 is yellow, 20 and above uses the
            // normal text colour. For example -11 is red, -10 and 15 are yellow and 20 is normal.
            if(mileCalc<-10){
				mileage.setTextColor(Color.RED);
    		} else if (mileCalc<20){
    			mileage.setTextColor(Color.YELLOW);
    		} else {
				mileage.setTextColor(textColor);
    		}
            tr.addView(mileage);
    		
            date = new TextView(this);
            // The time cell takes the bare row index as its id.
            date.setId(current);
            date.setTextSize(12);
            date.setWidth(WIDTH);
            date.setGravity(Gravity.CENTER);
            
            // Same text and colour rules as the distance cell, applied to the time ratio.
            int dateCalc = list.get(current).getDateRatio();
            if(dateCalc == Check.NA){
            	date.setText("N/A");
            } else {
                date.setText(String.valueOf(dateCalc)+"%");
            }
    		if(dateCalc<-10){
				date.setTextColor(Color.RED);
    		} else if (dateCalc<20){
    			date.setTextColor(Color.YELLOW);
    		} else {
				date.setTextColor(textColor);
    		}
            tr.addView(date);
            
			tl.addView(tr);
    	}
  
    }

	/**
	 * Adds the SnapShot menu, which holds the reset item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.snapshotmenu, menu);
		return true;
	}

	/**
	 * Only the reset item does anything; every item, handled or not, is reported as handled by
	 * returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId())
		{
		case R.id.itemReset:
			
			AlertDialog.Builder builder = new AlertDialog.Builder(SnapShot.this);
    		builder.setMessage("If the services without records in SnapShot are all in the red or yellow due to odometer inconsistencies, feel free to say yes to reset them. This will do nothing to any services with records.")
    		       .setCancelable(true)
    		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {

    		        	   // Only services with no dates are changed. If the odometer is below the
    		        	   // needed distance, recordedMiles becomes 0. Otherwise it is set back
    		        	   // from the odometer by 40% of the interval: with odometer 12000 and
    		        	   // neededMiles 5000 it becomes 12000 - 2000 = 10000.
    		        	   for(Service s: vehicle.services){
    		        		   if(s.dates.size()==0){
    		        			   if(s.odometer<s.neededMiles){
    		        				   s.recordedMiles = 0;
    		        			   } else {
    		        				   s.recordedMiles = s.odometer - ((s.neededMiles * 40)/100);
    		        			   }
    		        		   }

    		        	   }

    		               	Toast.makeText(SnapShot.this, "Services without records are reset to 60%.",
    		    					Toast.LENGTH_LONG).show();
    		               	// The changes are saved, then the screen finishes rather than
    		               	// redrawing its table.
    		               	vehicle.save();
    		        	    dialog.dismiss();
    		        	    finish();
    		           }
    		       })
    		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		        	    dialog.dismiss();
    		           }
    		       });
    		
    		AlertDialog alert = builder.create();
    		alert.show();
			break;
		}
		return true;
	}

	/**
	 * Drops the references to the list, the views and the adapter before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		list = null;
		
		editButton = null; deleteButton = null;
		
		editService = null;
		labelButton = null;
		
		date = null;
		mileage = null;
		txtTitle = null; txtNotes = null; txtRecorded = null;  txtCost = null; txtLocation = null; txtOdometer = null; 
		txtEstTime = null; txtPartsCost = null;  txtGuide = null;  txtDifficulty = null;  txtRisk = null;  txtTimeFreq = null;  txtLastDone = null;
		txtDist = null;  txtFreq = null; txtSpec = null;  txtDesc = null;  txtName = null;
		odometer = null; costService = null; costTime = null; guide = null; difficulty = null; risk = null;
		recordedDate = null; neededDate = null; recordedMiles = null; neededMiles = null; specification = null;
		description = null; name = null; notes = null; miles = null; cost = null; location = null;

		datesSpinner = null;
		datesList = null;

		background = null;
		
		tl = null; tr = null; htr = null;   
		
		super.onDestroy();
	}
	
	/**
	 * Turns a horizontal fling over the dialog into a move to the previous or next service. It
	 * closes the dialog and performs a click on the service button whose id is one below or above
	 * the one it was created with.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {

	    private float downX;
	    private float upX;
	    /**
	     * Minimum horizontal travel in pixels between the down and up events for the touch to
	     * count as a swipe.
	     */
	    private static final int MIN_DISTANCE = 80;
	    private final Dialog dialog;
	    private final int id;

		public ActivitySwipeDetector(Dialog dialog, int id) {
	    	this.dialog = dialog;
	    	this.id = id;
	    }

	    /**
	     * A right-to-left swipe clicks the service above. When no view has that id, the exception
	     * is caught and ignored, so the swipe only closes the dialog.
	     */
	    public void onRightToLeftSwipe(){
	    	dialog.dismiss();
	    	try { findViewById(id-1).performClick(); } catch(Exception e){}
	    }

	    /**
	     * A left-to-right swipe clicks the service below, with the same handling when no view has
	     * that id.
	     */
	    public void onLeftToRightSwipe(){
	    	dialog.dismiss();
	    	try { findViewById(id+1).performClick(); } catch(Exception e){}
	    }

	    /**
	     * Compares the x position at finger-down with the x position at finger-up.
	     */
	    public boolean onTouch(View v, MotionEvent event) {
	        switch(event.getAction()){
	            // Returning true for the down event makes the view keep sending this listener the
	            // events that follow, including the up event.
	            case MotionEvent.ACTION_DOWN: {
	                downX = event.getX();
	                return true;
	            }
	            case MotionEvent.ACTION_UP: {
	                upX = event.getX();
	                // Positive deltaX means the finger moved left. Down at 300 and up at 150 gives
	                // 150, more than 80, so it counts as a right-to-left swipe. Down at 100 and up
	                // at 150 gives -50, too short to count.
	                float deltaX = downX - upX;

	                // swipe horizontal?
	                if(Math.abs(deltaX) > MIN_DISTANCE){
	                    // left or right
	                    if(deltaX < 0) { this.onLeftToRightSwipe(); return true; }
	                    if(deltaX > 0) { this.onRightToLeftSwipe(); return true; }
	                }
	            }
	            
	        }
	        // A short up event, or any other action, falls through to here and is reported as not
	        // consumed.
	        return false;
	    }

	}
	
	/**
	 * Shows the spinner's chosen record in the open dialog and records its index for the delete
	 * action.
	 */
	class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, final int pos,
				long id) {
			
			// Storing pos here is what lets the delete confirmation remove the record that is on
			// screen.
			position = pos;
			location.setText(list.get(selected).location.get(pos));
			// Costs are rounded by Check.roundToDecimals, and a "$" is put in front only when
			// usMeasurements is true.
			cost.setText((usMeasurements?"$":"") + Check.roundToDecimals(list.get(selected).costs.get(pos)));
			miles.setText(String.valueOf(list.get(selected).miles.get(pos)) + (usMeasurements ? " miles" : " km"));
			notes.setText(String.valueOf(list.get(selected).notes.get(pos)));
			

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
