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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.Controller;
import data.FuelUp;
import data.NumberPicker;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.zip.DataFormatException;

/**
 * 
 *         This activity collects information and runs data checks on new fuel
 *         up entries. Saving a new fuel up creates a new fuel up in the
 *         vehicle's fuel up list, or updates the fuel up being edited.
 * 
 *         This activity also controls the fuel up list.
 * 
 */
public class NewFuelUp extends ActivitySetup
{

    // /////////////////////////SPINNER/////////////////////////

    // data adapters
    private ArrayAdapter<CharSequence> fuelUps;
    private ArrayAdapter<CharSequence> stations;
    private ArrayAdapter<CharSequence> types;

    // spinners for input / output of data
    private Spinner diaFuelUps;
    private Spinner gasStation;
    private Spinner fuelType;

    // /////////////////////////EDITTEXTS/////////////////////////
    // dialog output textView and input editText handlers
    private TextView diaOdometer;
    private TextView diaPerCost;
    private TextView diaCost;
    private TextView diaFuelStation;
    private TextView diaFullTank;
    private TextView diaFuelType;
    private TextView diaMiles;
    private TextView diaFuel;
    private EditText fuel;
    private EditText costPer;
    private EditText cost;

    // ////////////////////////BUTTONS/////////////////////////
    // dialog buttons
    private Button deleteButton;
    private Button editButton;
    private Button fuelLists;
    private Button done;
    private Button dateButton;
    private Button mileage;
    private Button pickerDone;

    // ////////////////////////CHECKBOX/////////////////////////
    private CheckBox missFuel;

    // ////////////////////////CALENDER/////////////////////////
    // date dialog handler
    private static final int DATE_DIALOG_ID = 0;

    // some calendar object handlers
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private Calendar date;
    // fuel up handler
    private FuelUp load;

    // date holder
    private int mYear;
    private int mMonth;
    private int mDay;

    // odometer - date holders
    private Long newDate;
    private Long oldDate;
    private boolean allowOldDate = false;

    // numberspicker
    private NumberPicker pos1, pos2, pos3, pos4, pos5, pos6;
    // temp values
    private int[] numbers;

    // value passers
    private int mOdometerValue;
    private boolean reload;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.fuel);

	super.setupContent();
	// Edit mode comes from the list's edit button, which relaunches this activity.
	reload = this.getIntent().getBooleanExtra("edit", false);

	// input button handlers
	fuelLists = (Button) findViewById(R.id.btnFLists);
	done = (Button) findViewById(R.id.btnFDone);
	dateButton = (Button) findViewById(R.id.btnDate);
	// input handlers
	fuel = (EditText) findViewById(R.id.boxFTotalFuel);
	mileage = (Button) findViewById(R.id.boxFMileage);
	costPer = (EditText) findViewById(R.id.boxFPerCost);
	cost = (EditText) findViewById(R.id.boxFCost);
	// input spinner handlers
	gasStation = (Spinner) findViewById(R.id.boxFStation);
	fuelType = (Spinner) findViewById(R.id.boxFFuelType);
	// input checkbox handlers
	missFuel = (CheckBox) findViewById(R.id.chkMiss);

	// populates the fuel station spinner
	stations = Controller.getAdapterList(this, Check.FILEGASSTATION);
	gasStation.setAdapter(stations);
	gasStation.setOnItemSelectedListener(new ItemSelectedListenerEntriesF());
	// populates the fuel type spinner
	types = Controller.getAdapterList(this, Check.FILEFUELTYPES);
	fuelType.setAdapter(types);
	fuelType.setOnItemSelectedListener(new ItemSelectedListenerEntriesF());

	// current odometer miles of the vehicle
	mileage.setText(String.valueOf(vehicle.odometer));

	// measurements
	fuel.setHint(Check.measurementVolume(usMeasurements));
	costPer.setHint(Check.measurementCurrency(usMeasurements));
	cost.setHint(Check.measurementCurrency(usMeasurements));

	// usMeasurements false means metric, so the volume label switches to liters.
	if (!usMeasurements)
	{
	    ((TextView) findViewById(R.id.txtFPerCost)).setText("Cost per liter");
	}

	// Check that current configuration data exist if not create new.
	if (savedInstanceState != null && savedInstanceState.containsKey("odometer"))
	{
	    mOdometerValue = savedInstanceState.getInt("odometer");
	    mYear = savedInstanceState.getInt("year");
	    mMonth = savedInstanceState.getInt("month");
	    mDay = savedInstanceState.getInt("day");
	}
	else
	{
	    // gets initial total miles of the vehicle
	    mOdometerValue = vehicle.odometer;

	    // Loading before update() lets update show the loaded date and odometer.
	    if (reload)
	    {
		// loads up previous data
		loadData(this.getIntent().getIntExtra("index", 0));

	    }
	    else
	    {

		// get the current date
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	    }
	}

	// display current date
	update();

	// onfocus listener of things that affect the fuel up calculations
	fuel.setOnFocusChangeListener(new View.OnFocusChangeListener()
	{
	    public void onFocusChange(View v, boolean hasFocus)
	    {
		if (!hasFocus)
		{
		    automatedFuelCalculation();
		}
	    }
	});
	costPer.setOnFocusChangeListener(new View.OnFocusChangeListener()
	{
	    public void onFocusChange(View v, boolean hasFocus)
	    {
		if (!hasFocus)
		{
		    automatedFuelCalculation();
		}
	    }
	});
	cost.setOnFocusChangeListener(new View.OnFocusChangeListener()
	{
	    public void onFocusChange(View v, boolean hasFocus)
	    {
		if (!hasFocus)
		{
		    automatedFuelCalculation();
		}
	    }
	});

	// odometer listener opens the number picker dialog
	mileage.setOnClickListener(new View.OnClickListener()
	{
	    public void onClick(View view)
	    {
		numberPickerCreate();
	    }
	});
	// fuel list management listener opens a dialog managing the fuel up
	// selected
	fuelLists.setOnClickListener(new View.OnClickListener()
	{
	    public void onClick(View view)
	    {
		final Dialog dialog = new Dialog(NewFuelUp.this);

		dialog.setContentView(R.layout.fuellist);
		dialog.setTitle("Fuel List");
		dialog.setCancelable(true);

		// Hidden with GONE, so the help text also takes no space when help is turned off.
		if (!settings.getBoolean(Check.TOGGLETXTHELP, true))
		{
		    ((TextView) dialog.findViewById(R.id.txtHelp)).setVisibility(View.GONE);
		}

		diaFuelUps = (Spinner) dialog.findViewById(R.id.SpnFuelList);
		diaOdometer = (TextView) dialog.findViewById(R.id.outFLOdometer);
		diaPerCost = (TextView) dialog.findViewById(R.id.outFLPerCost);
		diaCost = (TextView) dialog.findViewById(R.id.outFLCost);
		diaFuelStation = (TextView) dialog.findViewById(R.id.outFLFuelStation);
		diaFullTank = (TextView) dialog.findViewById(R.id.outFLFullTank);
		diaFuelType = (TextView) dialog.findViewById(R.id.outFLFuelType);
		diaMiles = (TextView) dialog.findViewById(R.id.outFLMiles);
		diaFuel = (TextView) dialog.findViewById(R.id.outFLFuel);

		if (!usMeasurements)
		{
		    ((TextView) dialog.findViewById(R.id.textFLPerCost)).setText("Cost per liter:");
		}

		// delete button handler
		deleteButton = (Button) dialog.findViewById(R.id.btnFLDelete);
		// edit button handler
		editButton = (Button) dialog.findViewById(R.id.btnFLEdit);

		diaFuelUps.setAdapter(getFuelUpAdapter());
		// The placeholder text must match the string added in getFuelUpAdapter. With no fuel ups,
		// no selection listener is attached, because ItemSelectedListener would index an empty
		// vehicle.fuelUps at position 0.
		if (!diaFuelUps.getItemAtPosition(0).equals(Check.NOSERVICESRECORDED))
		{

		    diaFuelUps.setOnItemSelectedListener(new ItemSelectedListener());

		    // deletes the fuel up selected from list
		    deleteButton.setOnClickListener(new View.OnClickListener()
		    {
			public void onClick(View v)
			{
			    AlertDialog.Builder builder = new AlertDialog.Builder(NewFuelUp.this);
			    builder.setMessage("Are you sure you want to DELETE this Fuel Up?").setCancelable(false)
				    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
				    {
					public void onClick(DialogInterface dialogA, int id)
					{
					    // The spinner position equals the list index because getFuelUpAdapter adds
					    // one row per fuel up in list order.
					    vehicle.fuelUps.remove(diaFuelUps.getSelectedItemPosition());
					    vehicle.setMPG();
					    vehicle.save();

					    Toast.makeText(NewFuelUp.this, "Fuel Up record deleted!", Toast.LENGTH_LONG)
						    .show();
					    dialog.cancel();
					}
				    }).setNegativeButton("No", new DialogInterface.OnClickListener()
				    {
					public void onClick(DialogInterface dialogA, int id)
					{
					    dialogA.cancel();
					}
				    });
			    AlertDialog alert = builder.create();
			    alert.show();
			}
		    });
		    editButton.setOnClickListener(new View.OnClickListener()
		    {
			public void onClick(View v)
			{
			    Intent myIntent = new Intent(NewFuelUp.this, NewFuelUp.class);
			    myIntent.putExtra("edit", true);
			    // The edit screen is this same activity relaunched with "edit" and the list index.
			    // Its onCreate reads both extras back.
			    myIntent.putExtra("index", diaFuelUps.getSelectedItemPosition());
			    startActivity(myIntent);
			    dialog.dismiss();
			}
		    });
		}
		else
		{
		    editButton.setEnabled(false);
		    editButton.setFocusable(false);
		    deleteButton.setEnabled(false);
		    deleteButton.setFocusable(false);
		}
		dialog.show();
	    }
	});

	// input management listener
	done.setOnClickListener(new View.OnClickListener()
	{
	    public void onClick(View view)
	    {
		try
		{
		    // fills in whichever fuel value is missing
		    automatedFuelCalculation();

		    // data checks and possible throw exceptions
		    // some data are just pre-filled so they do not need to be
		    // checked for number errors
		    if (fuel.getText().toString().equals(""))
		    {
			throw new DataFormatException("Fuel");
		    }

		    else if (mileage.getText().toString().equals(""))
		    {
			throw new DataFormatException("Mileage");
		    }

		    // gets the fueled up date
		    newDate = Check.getDate(mYear, mMonth, mDay);
		    // gets current vehicle date
		    oldDate = vehicle.currentDate;

		    // saves document here
		    if (!reload)
		    {

			// This check runs only for new entries, never when editing. The allowOldDate flag is
			// set only by "Yes" in oldDateCheck, so the user has to press save a second time, and
			// it then stays set for the rest of this activity.
			if (!allowOldDate && !Check.newDataEntryCheck(mOdometerValue, vehicle.odometer, newDate, oldDate))
			{
			    oldDateCheck();
			    // Thrown right after the dialog is shown, so nothing is saved on this press. The
			    // dialog's answer can only take effect on the next save.
			    throw new DataFormatException("Date");
			}

			// prepares the document to be ready to save
			String fuelTypeS = Check.getSelectedEntry(fuelType);
			String gasStationS = Check.getSelectedEntry(gasStation);

			Controller.newFuelUp(vehicle, Check.doubleFormat(fuel.getText()), mOdometerValue, Check
				.doubleFormat(cost.getText()), gasStationS, fuelTypeS, newDate, missFuel.isChecked());

		    }
		    else
		    {
			// saves data to the selected fuel up
			saveReload(NewFuelUp.this.getIntent().getIntExtra("index", 0), mOdometerValue);
		    }

		    // Total miles never decrease. Saving an older record with a lower odometer keeps the
		    // vehicle's higher reading.
		    vehicle.setTotalMiles(mOdometerValue > vehicle.odometer ? mOdometerValue : vehicle.odometer);
		    // ensures that the date is up-to-date with vehicle depending
		    // on most recent and is not in the future
		    if (newDate > oldDate && newDate <= Calendar.getInstance().getTimeInMillis())
		    {
			vehicle.currentDate = newDate;
		    }
		    // saves the initial date from the beginning of use of
		    // melvotia application
		    if (newDate < vehicle.initialDate)
		    {
			vehicle.initialDate = newDate;
		    }

		    vehicle.save();

		}
		catch (DataFormatException e)
		{
		    if (e.getMessage().equals("Fuel"))
		    {
			Toast.makeText(NewFuelUp.this, "Please enter in the amount of fuel pumped into the tank.",
				Toast.LENGTH_LONG).show();
			fuel.requestFocus();
		    }
		    if (e.getMessage().equals("Mileage"))
		    {
			Toast.makeText(NewFuelUp.this, "Please enter your vehicle's odometer", Toast.LENGTH_LONG).show();
			mileage.requestFocus();
		    }
		    if (e.getMessage().equals("Date"))
		    {
			Toast.makeText(
				NewFuelUp.this,
				"Your odometer reading shouldn't be less than one you have entered in at an earlier date.",
				Toast.LENGTH_LONG).show();
			dateButton.requestFocus();
		    }
		    // Any failed check keeps the activity open. finish() is reached only after a
		    // successful save.
		    return;
		}

		finish();
		return;
	    }
	});

	// date button listener handler
	dateButton.setOnClickListener(new View.OnClickListener()
	{
	    public void onClick(View view)
	    {
		showDialog(DATE_DIALOG_ID);
		return;
	    }
	});

	// date dialog listener handler
	mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	    {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		update();
	    }

	};
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
	// The "odometer" key is what onCreate tests to decide whether to restore, so it must always be
	// written.
	outState.putInt("odometer", mOdometerValue);
	outState.putInt("year", mYear);
	outState.putInt("month", mMonth);
	outState.putInt("day", mDay);
	super.onSaveInstanceState(outState);
    }

    // perform fuel calculation if they exist otherwise skip

    /**
     * Used to automate the fuel calculations and send the values to the
     * appropriate editTexts. The way it works is only acceptable calculation
     * will work. if all the values exist there will not be an auto fill value
     * inputed. so it is best that a value be removed before it is calculated or
     * else it will be ignored.
     */
    private void automatedFuelCalculation()
    {
	String costP = costPer.getText().toString();
	String costT = cost.getText().toString();
	String fuelU = fuel.getText().toString();

	try
	{
	    // Each branch fills a field only when it is empty and the other two are filled. Example:
	    // 3.50 per unit times 10 units fills the total with 35. A filled field is never
	    // overwritten, and a zero result leaves the field empty.
	    if (costT.equals("") && !costP.equals("") && !fuelU.equals(""))
	    {
		double num = Double.parseDouble(costP);
		num *= Double.parseDouble(fuelU);

		if (num != 0)
		{
		    costT = Check.roundToDecimals(num);
		    cost.setText(costT);
		}
	    }
	    // Costs are read as strings first, and costT was just reassigned, so a total filled above
	    // makes this and the next branch skip.
	    if (costP.equals("") && !fuelU.equals("") && !costT.equals(""))
	    {
		double num = Double.parseDouble(costT);
		double num2 = Double.parseDouble(fuelU);
		// A zero divisor is replaced by 1. A total of 20 with 0 fuel gives a per-unit cost of 20
		// instead of a division by zero.
		if (num2 == 0)
		{
		    num2 = 1;
		}
		num /= num2;

		if (num != 0)
		{
		    costP = Check.roundToDecimals(num);
		    costPer.setText(costP);
		}
	    }
	    if (fuelU.equals("") && !costP.equals("") && !costT.equals(""))
	    {
		double num = Double.parseDouble(costT);
		double num2 = Double.parseDouble(costP);
		if (num2 == 0)
		{
		    num2 = 1;
		}
		num /= num2;
		if (num != 0)
		{
		    fuelU = Check.roundToDecimals(num);
		    fuel.setText(fuelU);
		}
	    }
	}
	catch (NumberFormatException e)
	{
	    // errors with number format
	    Toast.makeText(this, "Unable to determine the auto calculation due to number format.", Toast.LENGTH_SHORT)
		    .show();
	}
    }

    private void oldDateCheck()
    {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(
		"Your odometer or date entered is less than the current recorded information, are you sure it is correct?")
		.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int id)
		    {
			allowOldDate = true;
			Toast.makeText(NewFuelUp.this, "Press save once more to save this older record.", Toast.LENGTH_SHORT)
				.show();
			dialog.dismiss();
		    }
		}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int id)
		    {
			dialog.dismiss();
		    }
		});
	AlertDialog alert = builder.create();
	alert.show();
    }

    /**
     * Used to load a previous fuel up entry of the vehicle.
     * 
     * @param index
     *            the index value that is used to retrieve previous fuel up that
     *            is to be loaded
     */
    protected void loadData(int index)
    {

	load = vehicle.fuelUps.get(index);
	date = Check.getCalendar(load.date);
	mYear = date.get(Calendar.YEAR);
	mMonth = date.get(Calendar.MONTH);
	mDay = date.get(Calendar.DAY_OF_MONTH);

	// The list button is disabled while editing, so another edit cannot be started from an edit
	// screen.
	fuelLists.setBackgroundColor(android.R.color.background_dark);
	fuelLists.setEnabled(false);
	fuelLists.setFocusable(false);

	fuel.setText(Check.roundToDecimals(load.fuel));
	mOdometerValue = load.odometer;
	mileage.setText(String.valueOf(mOdometerValue));
	// The per-unit cost is not stored. It is derived as cost / fuel, with a divisor of 1 when fuel
	// is 0.
	costPer.setText(Check.roundToDecimals((load.cost / (load.fuel != 0 ? load.fuel : 1))));
	cost.setText(Check.roundToDecimals(load.cost));
	gasStation.setSelection(Check.getSelection(load.gasStation, gasStation.getAdapter()));
	fuelType.setSelection(Check.getSelection(load.fuelType, fuelType.getAdapter()));
	missFuel.setChecked(load.missTank);
    }

    /**
     * Used to save fuel up entry and combine it with vehicle fuel up list.
     * 
     * @param index
     *            the index value that is used to retrieve a previous fuel up
     *            that is to be loaded.
     * @param miles
     *            is the mileage of the vehicle at the time of the fill up
     */
    protected void saveReload(int index, int miles)
    {
	load = vehicle.fuelUps.get(index);
	load.date = Check.getDate(mYear, mMonth, mDay);
	load.fuel = Check.doubleFormat(fuel.getText());
	load.odometer = miles;
	load.cost = Check.doubleFormat(cost.getText());
	load.gasStation = Check.getSelectedEntry(gasStation);
	load.fuelType = Check.getSelectedEntry(fuelType);
	load.missTank = missFuel.isChecked();

	// An edited date can change the entry's place in the sorted list, so the passed index is only
	// valid before this sort. Mileage is recomputed after sorting.
	Collections.sort(vehicle.fuelUps);

	vehicle.setMPG();
    }

    /**
     * Used to retrieve an adapter list of fuel ups from a vehicle.
     * 
     * @return the adapter that will be used within this activity to work with
     *         fuel ups
     */
    protected ArrayAdapter<CharSequence> getFuelUpAdapter()
    {
	fuelUps = new ArrayAdapter<CharSequence>(this, R.layout.spinnerselection);
	if (vehicle.fuelUps.size() == 0)
	{
	    fuelUps.add(Check.NOSERVICESRECORDED);
	}
	else
	{
	    for (FuelUp fuel : vehicle.fuelUps)
	    {
		date = new GregorianCalendar();
		date.setTimeInMillis(fuel.date);
		// Month is 0 based: add one
		fuelUps.add((date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.DAY_OF_MONTH) + "/"
			+ date.get(Calendar.YEAR) + " " + Check.roundToDecimals(fuel.mpg)
			+ (usMeasurements ? " MPG" : " KPL"));
	    }
	}

	return fuelUps;
    }

    /**
     * Used to update content of textview with some input data.
     */
    private void update()
    {
	// Month is 0 based: add one
	dateButton.setText(new StringBuilder().append(mMonth + 1)
		.append("/").append(mDay).append("/").append(mYear));
	mileage.setText(new StringBuilder().append(mOdometerValue).append(" ")
		.append(Check.measurementDistance(usMeasurements)));

    }

    // creates the date dialog based on user id selection. Makes adjustments as
    // needed.
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
	Dialog dialog = null;
	switch (id)
	{
	// Android calls this only the first time an id is shown and reuses that dialog afterwards, so
	// mYear, mMonth and mDay seed the picker just once.
	case DATE_DIALOG_ID:
	    dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	    break;
	}
	return dialog;
    }

    // backbutton handler
    @Override
    public void onBackPressed()
    {

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage("Would you like to cancel?").setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int id)
		    {
			finish();
			return;
		    }
		}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int id)
		    {
			dialog.cancel();
		    }
		});
	AlertDialog alert = builder.create();
	alert.show();
    }

    /**
     * Used to open a number picker dialog for adjusting the odometer value.
     */
    private void numberPickerCreate()
    {
	// creates the dialog
	final Dialog dialog = new Dialog(NewFuelUp.this);
	dialog.setContentView(R.layout.numpick);
	dialog.show();

	// temp handler
	numbers = Check.integerToArray(mOdometerValue);

	// button configurations
	pickerDone = (Button) dialog.findViewById(R.id.btnNPDone);

	// picker configurations
	pos6 = (NumberPicker) dialog.findViewById(R.id.SpinRate6);
	pos5 = (NumberPicker) dialog.findViewById(R.id.SpinRate5);
	pos4 = (NumberPicker) dialog.findViewById(R.id.SpinRate4);
	pos3 = (NumberPicker) dialog.findViewById(R.id.SpinRate3);
	pos2 = (NumberPicker) dialog.findViewById(R.id.SpinRate2);
	pos1 = (NumberPicker) dialog.findViewById(R.id.SpinRate1);

	// id configurations
	pos6.setId(1056);
	pos5.setId(1055);
	pos4.setId(1054);
	pos3.setId(1053);
	pos2.setId(1052);
	pos1.setId(1051);

	// picker value sets
	pos1.setValue(numbers[5]);
	pos2.setValue(numbers[4]);
	pos3.setValue(numbers[3]);
	pos4.setValue(numbers[2]);
	pos5.setValue(numbers[1]);
	pos6.setValue(numbers[0]);

	// listener that handles the taking of number picker data
	pickerDone.setOnClickListener(new View.OnClickListener()
	{
	    public void onClick(View view)
	    {
		int[] numbers =
		{ pos6.getValue(), pos5.getValue(), pos4.getValue(), pos3.getValue(), pos2.getValue(), pos1.getValue() };

		// The odometer changes only here, not on each picker turn, so dismissing without done
		// keeps the previous value.
		mOdometerValue = Check.arrayToInteger(numbers);

		update();

		dialog.dismiss();
	    }
	});
    }

    @Override
    protected void onDestroy()
    {

	// References are dropped on destroy so that dialogs and listeners do not keep views alive.
	load = null;
	fuelUps = null;
	date = null;
	editButton = null;
	deleteButton = null;
	done = null;
	fuelLists = null;
	dateButton = null;
	mileage = null;
	fuel = null;
	costPer = null;
	cost = null;
	gasStation = null;
	fuelType = null;
	missFuel = null;
	diaOdometer = null;
	diaPerCost = null;
	diaCost = null;
	diaFuelStation = null;
	diaFullTank = null;
	diaFuelType = null;
	diaMiles = null;
	diaFuel = null;
	diaFuelUps = null;
	mDateSetListener = null;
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

    /**
     * 
     *         Displays the details of the fuel up selected in the fuel list.
     */
    class ItemSelectedListener
	    implements android.widget.AdapterView.OnItemSelectedListener
    {
	public ItemSelectedListener()
	{
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
	    diaOdometer.setText(new StringBuilder().append(vehicle.fuelUps.get(pos).odometer).append(
		    (usMeasurements ? " miles" : " km")).toString());
	    // Same derived per-unit cost as in loadData, with a divisor of 1 when fuel is 0.
	    diaPerCost.setText(new StringBuilder().append((usMeasurements ? "$" : "")).append(
		    Check.roundToDecimals(vehicle.fuelUps.get(pos).cost
			    / (vehicle.fuelUps.get(pos).fuel != 0 ? vehicle.fuelUps.get(pos).fuel : 1)))
		    .toString());
	    diaCost.setText(new StringBuilder().append((usMeasurements ? "$" : "")).append(
		    Check.roundToDecimals(vehicle.fuelUps.get(pos).cost)).toString());
	    diaFuelStation.setText(vehicle.fuelUps.get(pos).gasStation);
	    // missTank true means the tank was not filled, so "Full tank" shows "No".
	    diaFullTank.setText(vehicle.fuelUps.get(pos).missTank ? "No" : "Yes");
	    diaFuelType.setText(vehicle.fuelUps.get(pos).fuelType);
	    diaMiles.setText(new StringBuilder().append(Check.roundToDecimals(vehicle.fuelUps.get(pos).mpg))
		    .append((usMeasurements ? " MPG" : " KPL")).toString());
	    diaFuel.setText(new StringBuilder().append(Check.roundToDecimals(vehicle.fuelUps.get(pos).fuel))
		    .append((usMeasurements ? " gallons" : " liters")).toString());
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android
	 * .widget.AdapterView)
	 */
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
    }

    /**
     * 
     *         This class will dictate what happens in the edit Text dialog for
     *         fuel stations and fuel types.
     */
    class ItemSelectedListenerEntriesF
	    implements android.widget.AdapterView.OnItemSelectedListener
    {

	public ItemSelectedListenerEntriesF()
	{
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
	    // The add-new item opens the entry dialog. Both spinners share this listener and are told
	    // apart by view id.
	    if (view != null)
	    {
		if (parent.getItemAtPosition(pos).toString().equals(Check.ADDNEWITEM))
		{
		    if (parent.getId() == gasStation.getId())
		    {
			newEntryDialog(gasStation);
		    }
		    else
		    {
			newEntryDialog(fuelType);
		    }
		}
	    }
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android
	 * .widget.AdapterView)
	 */
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	/**
	 * Used to create a new entry dialog for the adapters.
	 * 
	 * @param newView
	 *            is the view that is used in this dialog
	 */
	private void newEntryDialog(final View newView)
	{
	    final Dialog dialog = new Dialog(NewFuelUp.this);

	    dialog.setContentView(R.layout.newtext);
	    dialog.setTitle("New Entry Name");

	    // text input text view manipulation
	    final EditText entry = (EditText) dialog.findViewById(R.id.inNewTextEntry);

	    final Button done = (Button) dialog.findViewById(R.id.btnNTEDone);
	    final Button cancel = (Button) dialog.findViewById(R.id.btnNTECancel);

	    done.setOnClickListener(new View.OnClickListener()
	    {
		@SuppressWarnings("unchecked")
		public void onClick(View v)
		{
		    CharSequence entryText = entry.getText();
		    // The unchanged "New Entry" text counts as no input, and the spinner goes back to its
		    // first item.
		    if (!entryText.toString().equals("New Entry"))
		    {

			String fileLocation = "";
			if (newView.getId() == gasStation.getId())
			{

			    fileLocation = Check.FILEGASSTATION;
			    // Inserting at count - 1 keeps the last item last. For example, with 4 items the
			    // new entry goes to index 3, the count becomes 5, and the count - 2 selection
			    // below picks index 3, the new entry.
			    stations.insert(entryText, stations.getCount() - 1);
			    Controller.writeAdapterList(NewFuelUp.this, fileLocation, stations);
			}
			else
			{
			    fileLocation = Check.FILEFUELTYPES;
			    types.insert(entryText, types.getCount() - 1);
			    Controller.writeAdapterList(NewFuelUp.this, fileLocation, types);
			}
			((Spinner) newView).setSelection(((Spinner) newView).getCount() - 2);
			dialog.dismiss();
		    }
		    else
		    {
			Toast.makeText(NewFuelUp.this, "Please type in your entry for the list.", Toast.LENGTH_LONG)
				.show();
			((Spinner) newView).setSelection(0);
		    }

		}
	    });
	    cancel.setOnClickListener(new View.OnClickListener()
	    {
		public void onClick(View v)
		{
		    // The spinner goes back to its first item, off the add-new item.
		    ((Spinner) newView).setSelection(0);
		    dialog.dismiss();
		}
	    });
	    dialog.show();
	}
    }
}
