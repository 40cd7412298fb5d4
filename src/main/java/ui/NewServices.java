/*
 * Runs the screen for entering a vehicle service record, or for editing one when the launching
 * intent carries "edit". onCreate binds the form, then restores, defaults or loads the date,
 * odometer reading and set of selected service names, and wires the click handlers. The date
 * picker, the multi-choice service dialog and the six-digit odometer picker each write into these
 * shared fields, and update or onChangeSelectedServices redraws the buttons from them. Saving
 * splits the entered cost evenly over the selected names, calls Controller.newService once per
 * name with one shared timestamp, then adjusts the vehicle's mileage and dates and saves it.
 * Editing first removes the old record, and can also remove other services' records from the same
 * day.
 */
package ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.Controller;
import data.NumberPicker;
import data.Service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.DataFormatException;

public class NewServices extends ActivitySetup {

	/**
	 * Odometer reading being entered; set from the vehicle, restored state or loadData, and
	 * otherwise changed only by the digit picker.
	 */
	private int mOdometerValue;
	private Button mileage, btnDate, service;
	/**
	 * Together with mMonth and mYear, the chosen date; mMonth is zero-based as in Calendar, so
	 * update adds one when printing it.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID 	 = 1;
	private static final int SERVICE_DIALOG_ID = 2;
	private Button done;
	private Spinner location;
	private EditText cost, notes;
	private ArrayAdapter<CharSequence> locationsA;
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	private CharSequence[] array;
	private ArrayList<Service> services;
	/**
	 * Names ticked in the service dialog or loaded from an edited entry; its size is the divisor
	 * of the cost in serviceSave.
	 */
	private ArrayList<CharSequence> selectedServices;
	/**
	 * allowOldDate is set by the Yes button of oldDateCheck so the next press of done skips the
	 * odometer and date check; reload is true when editing.
	 */
	private boolean allowOldDate = false, reload;
	private Long oldDate, newDate;
	private Button pickerDone;
	private NumberPicker pos6, pos5, pos4, pos3, pos2, pos1;
	/**
	 * iterator is the position in vehicle.services of the service being edited.
	 */
	private int numbers[], iterator;
	private Calendar cal;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.setContentView(R.layout.service);
		
		super.setupContent();

		// Editing mode needs the "index" and "servicename" extras read by loadData and the done
		// handler.
		reload = this.getIntent().getBooleanExtra("edit", false);
		
		done = (Button) findViewById(R.id.btnFDone);
		btnDate = (Button) findViewById(R.id.btnSDate);
		mileage = (Button) findViewById(R.id.boxSOdometer);
		location = (Spinner) findViewById(R.id.boxSLocation);
		cost = (EditText) findViewById(R.id.boxSCost);
		notes = (EditText) findViewById(R.id.boxSNotes);
		service = (Button) findViewById(R.id.btnSService);
		
		locationsA = Controller.getAdapterList(this, Check.FILELOCATION);
		location.setAdapter(locationsA);
		location.setOnItemSelectedListener(new ItemSelectedListenerEntries());
	
		mileage.setText(String.valueOf(vehicle.odometer));
		cost.setHint(Check.measurementCurrency(usMeasurements));

		// The "odometer" key is only present when onSaveInstanceState ran, so its presence marks
		// restored state; iterator is restored so an edit still targets the same service.
		if(savedInstanceState != null && savedInstanceState.containsKey("odometer")) {
			
			mOdometerValue = savedInstanceState.getInt("odometer");
			mYear = savedInstanceState.getInt("year");
			mMonth = savedInstanceState.getInt("month");
			mDay = savedInstanceState.getInt("day");
			selectedServices = savedInstanceState.getCharSequenceArrayList("services");
			iterator = savedInstanceState.getInt("iterator");
			onChangeSelectedServices();
		}else{
			mOdometerValue = vehicle.odometer;
			selectedServices = new ArrayList<CharSequence>();
			if(!reload){
				mOdometerValue = vehicle.odometer;
				Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}else{
				// loadData increments before comparing, so starting at -1 leaves iterator at the
				// match's position; a match at the first service gives 0.
				iterator = -1;
				loadData(getIntent().getIntExtra("index", 0));
			}
		}
			// Replaces the raw odometer text set above with the value plus its distance unit, and
			// prints the date.
			update();

		mileage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				numberPickerCreate();
			}
		});
		
		done.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					// Each failed check throws a DataFormatException whose message picks the toast
					// in the catch block below.
					if(service.getText().equals("- None Selected -") || selectedServices.isEmpty()){
						throw new DataFormatException("Service");
					}else if(mileage.getText().toString().equals("")){
						throw new DataFormatException("Mileage");
					}
					// oldDate is the vehicle's latest recorded date, compared against the new date
					// here and in serviceSave.
					newDate = Check.getDate(mYear, mMonth, mDay);
					oldDate = vehicle.currentDate;
					// Edit path: the record at index is removed from all five per-service lists of
					// the edited service, which must stay the same length so one index addresses
					// one record.
					if(reload){
						int index = getIntent().getIntExtra("index", 0);
						vehicle.services.get(iterator).location.remove(index);
						final double oldCost = vehicle.services.get(iterator).costs.remove(index);
						// The date is read before removal so the Yes handler can match other
						// services' records from the same day.
						final long oldServiceDate = vehicle.services.get(iterator).dates.get(index);
						vehicle.services.get(iterator).dates.remove(index);
						vehicle.services.get(iterator).notes.remove(index);
						vehicle.services.get(iterator).miles.remove(index);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(NewServices.this);
						builder.setMessage("Would you like to update all services records matching the original service record date? (Cost will be divided by amount of records found. Select no to just update this record.)")
							   .setCancelable(false)
							   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							                	// For each service, the first record whose year,
							                	// month and day equal the old record's is removed
							                	// from all five lists and its name is added to
							                	// selectedServices; the loop stops right after the
							                	// removal because s.dates is being iterated.
							                	for(Service s : vehicle.services){
							                		int counter =0;
							                		Calendar old = new GregorianCalendar();
															old.setTimeInMillis(oldServiceDate);
															Calendar newC = new GregorianCalendar();
							                		for(Long l : s.dates){
							                			newC.setTimeInMillis(l);
							                			if(old.get(Calendar.YEAR) == newC.get(Calendar.YEAR) && old.get(Calendar.MONTH) == newC.get(Calendar.MONTH) && old.get(Calendar.DAY_OF_MONTH) == newC.get(Calendar.DAY_OF_MONTH)){
							                				if(!selectedServices.contains(s.name)) selectedServices.add(s.name);
							                    	s.location.remove(counter);
							                    	s.costs.remove(counter);
							                    	s.dates.remove(counter);
							                    	s.notes.remove(counter);
							                    	s.miles.remove(counter);
							                    	break;
							                    }
						                			
						                			counter++;
							                	}
							            }
							                		// Every service whose record was removed is in
							                		// selectedServices once (from loadData or added above),
							                		// so serviceSave writes it again with the new values
							                		// and a share of the cost.
							                		serviceSave();
							                	  // The activity closes only after the dialog choice,
							                	  // since the dialog is shown asynchronously and the
							                	  // done handler has already returned.
							                	  dialog.dismiss();
							                	  NewServices.this.finish();
							           }
							       })
							       .setNegativeButton("No", new DialogInterface.OnClickListener() {
							           // Example: an entry of two services at 20 each was loaded
							           // as 40; if the box still reads 40, which equals 20 × 2, it
							           // becomes 20, so the single remaining name is saved at its
							           // old cost.
							           public void onClick(DialogInterface dialog, int id) {
							                		// An untouched entry total gives this record back its own share.
							                		if(Check.doubleFormat(cost.getText().toString()) == oldCost * selectedServices.size()) cost.setText(String.valueOf(oldCost));
							                		// Only the edited record is written again.
							                		selectedServices.clear();
							                		selectedServices.add(vehicle.services.get(iterator).name);
							                		serviceSave();
							                    dialog.dismiss();
							                    	NewServices.this.finish();
							           }
							       });
							AlertDialog alert = builder.create();
							alert.show();
					}else{
						// New record: unless the user has confirmed an older reading,
						// Check.newDataEntryCheck compares the odometer and date with the
						// vehicle's; on failure the confirmation dialog opens and the "Date" toast
						// also shows, and a Yes there lets the next press save.
						if(!allowOldDate){
							if(!Check.newDataEntryCheck(mOdometerValue, vehicle.odometer, newDate, oldDate)){
								oldDateCheck();
								throw new DataFormatException("Date");
							}else{
								serviceSave();
								finish();
							}
						}else{
							serviceSave();
							finish();
						}
					}
				}catch(DataFormatException e){
					if(e.getMessage().equals("Service")){
						Toast.makeText(NewServices.this, "You must select the service you have done first.", Toast.LENGTH_LONG).show();
						service.requestFocus();
					}
					if(e.getMessage().equals("Mileage")){
						Toast.makeText(NewServices.this, "Please enter your vehicle's odometer", Toast.LENGTH_LONG).show();
						mileage.requestFocus();
					}
					if(e.getMessage().equals("Date")){
						Toast.makeText(NewServices.this, "Your odometer reading shouldn't be less than one you have entered in at an earlier date.", Toast.LENGTH_LONG).show();
						mileage.requestFocus();
					}
				}
			}
			
			// Each selected name gets one record with the same odometer, location, notes and date;
			// cost 90 over three names gives 30 each. Validation and both edit handlers leave at
			// least one name, so the divisor is not zero here.
			private void serviceSave(){
				
				double pricePerService = Check.doubleFormat(cost.getText().toString())/selectedServices.size();
				String locationS  = Check.getSelectedEntry(location);
				
				for(CharSequence service : selectedServices){
					Controller.newService(vehicle, mOdometerValue, locationS, pricePerService, notes.getText(), service, newDate);
				}

				// The vehicle keeps the larger reading: entering 48,000 when it shows 50,000
				// leaves 50,000.
				vehicle.setTotalMiles(mOdometerValue > vehicle.odometer ? mOdometerValue : vehicle.odometer );
				// The current date only moves forward, and never to a time after now.
				if(newDate > oldDate && (newDate <= Calendar.getInstance().getTimeInMillis())){
					vehicle.currentDate = newDate;
				}
				// An older record moves the vehicle's first date back to it.
				if(newDate < vehicle.initialDate){
					vehicle.initialDate = newDate;
				}
				vehicle.save();
				// After an edit, SnapShot is opened; the dialog handler then finishes this
				// activity.
				if(reload){
					Intent myIntent = new Intent(NewServices.this, SnapShot.class);
        	NewServices.this.startActivity(myIntent);
				}
		
			}
		});
		

		btnDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		

		service.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(SERVICE_DIALOG_ID);
			}
		});
		
		// The picker reports a zero-based month, stored as is to match Calendar.
		mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				update();
			}
		};
	}
	
	/**
	 * Finds the service named by the "servicename" extra, counting iterator up to its position,
	 * and reads the record at index. Every service holding that exact timestamp is selected, since
	 * one save writes the same date for each chosen name.
	 */
	protected void loadData(final int index){
		
		CharSequence serviceName = getIntent().getStringExtra("servicename");
		
		Service load = null;
		for(Service s : vehicle.services){
			iterator++;
			if(s.name.equals(serviceName)){
				load = s;
				break;
			}
		}
		final long date = load.dates.get(index);
		
		StringBuilder names = new StringBuilder();
		for(Service s : vehicle.services){
			// Matches the exact millisecond value, unlike the Yes handler, which matches only the
			// calendar day.
			if(s.dates.contains(date)){
				names.append(s.name +", ");
				selectedServices.add(s.name);
			}
		}
		
		cal = Check.getCalendar(date);
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		this.service.setBackgroundColor(android.R.color.background_dark);
		// The set of services is fixed while editing, so the selection button is disabled.
		this.service.setEnabled(false);
		this.service.setFocusable(false);
		location.setSelection(Check.getSelection(load.location.get(index), location.getAdapter()));
		mOdometerValue = load.miles.get(index);
		// The entry's total, which serviceSave splits over its services again.
		cost.setText(String.valueOf(load.costs.get(index) * selectedServices.size()));
		notes.setText(load.notes.get(index));
		this.service.setText(names);
	}
	
	/**
	 * Saves the fields onCreate restores; the "odometer" key is what onCreate looks for.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    outState.putInt("odometer", mOdometerValue);
	    outState.putInt("year", mYear);
	    outState.putInt("month", mMonth);
	    outState.putInt("day", mDay);
	    outState.putCharSequenceArrayList("services", selectedServices);
	    outState.putInt("iterator", iterator);
	    super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * A month of 0 prints as 1; the odometer is shown with the unit for the current measurement
	 * setting.
	 */
	private void update() {
		btnDate.setText(String.valueOf(mMonth+1) + "/" + String.valueOf(mDay) + "/" + String.valueOf(mYear));
		mileage.setText(String.valueOf(mOdometerValue) + " " + Check.measurementDistance(usMeasurements));
	}

	/**
	 * Yes only sets allowOldDate and asks for a second press; nothing is saved from this dialog.
	 */
	private void oldDateCheck(){
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Your odometer or date entered is less than the current recorded information, are you sure it is correct?")
			   .setCancelable(false)
			   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			           			allowOldDate = true;
			           			Toast.makeText(NewServices.this, "Press save once more to save this older record.", Toast.LENGTH_SHORT).show();
                	  		dialog.dismiss();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.dismiss();
			           }
			       });
			       AlertDialog alert = builder.create();
			       alert.show();
	}
	
	/**
	 * Only the date id returns a dialog; for the service id a multi-choice dialog is built and
	 * shown directly, and null is returned.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
	    switch (id) {
	    case DATE_DIALOG_ID:
	        dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	    break;
	    case SERVICE_DIALOG_ID:
	    	showSelectServicesDialog();
	    }
	    return dialog;
	}
	
	/**
	 * array holds names in vehicle.services order, so a dialog position maps straight to a service
	 * name.
	 */
	private void getServiceList(){
		services = vehicle.services;
		array = new CharSequence[services.size()];
		for(int i = 0; i< services.size(); i++){
			array[i] = services.get(i).name;
		}
	}
	
	protected void showSelectServicesDialog(){
		
		Toast.makeText(this, "Hit the back button when done.", Toast.LENGTH_LONG).show();
		
		getServiceList();

		// Names already selected start out checked, so reopening the dialog shows the current
		// choice.
		boolean[] checkedServices = new boolean[array.length];
		int count = array.length;

		for(int i = 0; i < count; i++)
			checkedServices[i] = selectedServices.contains(array[i]);

		DialogInterface.OnMultiChoiceClickListener servicesDialogListener = 
			new DialogInterface.OnMultiChoiceClickListener() {

				// Each tick or untick updates selectedServices at once and redraws the button, so
				// there is no confirm button.
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if(isChecked)
						selectedServices.add(array[which]);
					else
						selectedServices.remove(array[which]);
					onChangeSelectedServices();
				}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Services");
		builder.setMultiChoiceItems(array, checkedServices, servicesDialogListener);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Joins the names with ", ": ["Oil", "Tires"] gives "Oil, Tires"; an empty list gives empty
	 * text.
	 */
	protected void onChangeSelectedServices() {

		StringBuilder stringBuilder = new StringBuilder();

		for(int i = 0; i < selectedServices.size(); i++) {
			stringBuilder.append(selectedServices.get(i));
			if(selectedServices.size() > 1 && i != selectedServices.size() - 1)
				stringBuilder.append(", ");
		}

		service.setText(stringBuilder.toString());
	}
	
	 /**
	  * Back asks first, since leaving discards the form.
	  */
	 @Override
	    public void onBackPressed() {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Would you like to cancel?")
			   .setCancelable(false)
			   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.dismiss();
			                NewServices.this.finish();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.dismiss();
			           }
			       });
			       AlertDialog alert = builder.create();
			       alert.show();
	}
	 
	/**
	 * Opens the new-entry dialog when the picked item is Check.ADDNEWITEM; calls without a view
	 * are ignored.
	 */
	class ItemSelectedListenerEntries implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if (view != null && parent.getItemAtPosition(pos).toString().equals(Check.ADDNEWITEM)){
				newEntryDialog();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {}	

		private void newEntryDialog(){
			final Dialog dialog = new Dialog(NewServices.this);
			dialog.setContentView(R.layout.newtext);
			dialog.setTitle("New Entry Name");

			final TextView entry = (TextView) dialog.findViewById(R.id.inNewTextEntry);
			final Button	done	 = (Button)	dialog.findViewById(R.id.btnNTEDone),
						cancel = (Button)	dialog.findViewById(R.id.btnNTECancel);

			done.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final CharSequence entryText = entry.getText();

					if(!(entryText.toString().equals("New Entry"))){
						// The new name is inserted just before the adapter's last item and
						// selected at count - 2: [A, B, last] becomes [A, B, C, last] with C at
						// position 2. The list is then written back to its file.
						locationsA.insert(entryText, locationsA.getCount() - 1);
						location.setSelection(location.getCount() - 2);
						Controller.writeAdapterList(NewServices.this, Check.FILELOCATION, locationsA);
						dialog.dismiss();
					}else{
						Toast.makeText(NewServices.this, "Please type in your entry for the list.", Toast.LENGTH_LONG).show();
						// Selection goes back to position 0 so the add-new item does not stay
						// selected.
						location.setSelection(0);
					}

				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					location.setSelection(0);
					dialog.dismiss();
				}

			});	
			dialog.show();
		}	
	}
	
	//Creates the number picker for the mileage box
	private void numberPickerCreate(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.numpick);
		dialog.show();
		
		// numbers[0] feeds pos6 and numbers[5] feeds pos1, and the done handler reads them back in
		// the same order, so an untouched picker returns the same reading.
		numbers = Check.integerToArray(mOdometerValue);
		pickerDone = (Button) dialog.findViewById(R.id.btnNPDone);
	  pos6 = (NumberPicker) dialog.findViewById(R.id.SpinRate6);
	  pos5 = (NumberPicker) dialog.findViewById(R.id.SpinRate5);
	  pos4 = (NumberPicker) dialog.findViewById(R.id.SpinRate4);
	  pos3 = (NumberPicker) dialog.findViewById(R.id.SpinRate3);
	  pos2 = (NumberPicker) dialog.findViewById(R.id.SpinRate2);
	  pos1 = (NumberPicker) dialog.findViewById(R.id.SpinRate1);
	  
		pos6.setId(1056);               
		pos5.setId(1055);
		pos4.setId(1054);               
		pos3.setId(1053);                
		pos2.setId(1052);
		pos1.setId(1051);
		
		pos1.setValue(numbers[5]);
		pos2.setValue(numbers[4]);
		pos3.setValue(numbers[3]);
		pos4.setValue(numbers[2]);
		pos5.setValue(numbers[1]);
		pos6.setValue(numbers[0]);

		pickerDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int numbers[] = new int[6];
				numbers[0] = pos6.getValue();
				numbers[1] = pos5.getValue();
				numbers[2] = pos4.getValue();
				numbers[3] = pos3.getValue();
				numbers[4] = pos2.getValue();
				numbers[5] = pos1.getValue();
				
				// The digits are joined back into one reading, and update shows it with its unit.
				mOdometerValue = Check.arrayToInteger(numbers);
				update();
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Drops the activity's references to views, listeners and lists before the superclass
		// teardown.
		services = null;
		cal = null;
		done = null;
		btnDate = null;
		service = null;
		mileage  = null;
		location = null;
		cost  = null;
		notes = null;
		locationsA = null;
		mDateSetListener = null;
		selectedServices = null;
		oldDate = null;
		newDate = null;
		pickerDone = null;
		pos6 = null;
		pos5 = null;
		pos4 = null;
		pos3 = null;
		pos2 = null;
		pos1 = null;
		numbers = null;

		super.onDestroy();
	}
}
