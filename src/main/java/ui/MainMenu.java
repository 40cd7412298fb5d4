/*
 * Runs the main screen for the current vehicle, which is held in the Application object and shared
 * with every screen launched from here. onCreate applies the stored theme, starts notifications,
 * reads the vehicle list and passes the launch intent through onNewIntent, which sets doNotLoad
 * whenever extras arrive so the next initialize skips reloading. onStart builds the layout, fills
 * the spinner through initialize and wires the image buttons and the odometer popup, while
 * onResume restores the unpressed images, the odometer text and the picture. The spinner listener
 * loads the picked vehicle, and the ignore flag makes it skip the selection callbacks the code
 * itself causes.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.Controller;
import data.Vehicle;

import java.io.FileNotFoundException;

public class MainMenu extends OptionsMenu {

	/*
	 * Global Variables
	 */
	private static final int NOVEHICLE = 0;

	// Persistent Settings
	private SharedPreferences settings;
	/**
	 * Theme applied in onCreate, kept so onStart can tell whether Settings stored a different one
	 * since.
	 */
	private int themeID;

	// UI Components
	private Button editButton;
	private Button deleteButton;
	private ImageView services;
	private ImageView fuel;
	private ImageView history;
	private ImageView snapshot;
	private ImageView picture;
	private TextView mainOdo;
	private Spinner list;
	/**
	 * Adapter read through Controller.indexListRead; it backs the spinner and is also handed to
	 * every Controller.vehicleLoad call.
	 */
	private ArrayAdapter<CharSequence> vehiclesList;
	/**
	 * While true, the next onItemSelected is consumed and the flag is cleared instead of acting on
	 * the selection.
	 */
	private boolean ignore;
	/**
	 * Set by onNewIntent when an intent carries extras; initialize then neither re-reads the list
	 * nor loads the selected vehicle, and clears it afterwards.
	 */
	private boolean doNotLoad;
	
	// Vehicle information popup components
	private TextView type;
	private TextView make;
	private TextView model;
	private TextView year;
	private TextView color;
	private TextView odometer;
	private TextView cost;
	private TextView licensePlate;
	private TextView vin;
	private TextView insuranceCompany;
	private TextView insurancePolicy;
	private TextView notes;
	private TextView mpg;
	private TextView mpgText;
	private TextView active;

	/**
	 * Same object as the Application; loading, editing and deleting all work on this one shared
	 * instance.
	 */
	private Vehicle vehicle;
	
	private static final int VEHICLElastUSED = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme has to be applied before the window takes its style, as in ActivitySetup.
		// Green is the default when nothing is stored.
		themeID = settings.getInt(Check.THEME, R.style.Theme_Green);
		setTheme(themeID);
		
		Controller.startNotifications(this);
		Controller.startAutoBackupNotify(this);
		
		// Cast rather than created, so whatever vehicleLoad puts into it is visible to every other
		// activity of the app.
		vehicle = ((Vehicle) getApplication());

		// Read before onNewIntent so a notification-driven loadVehicle has an adapter to pass to
		// vehicleLoad, and so initialize still has a list when doNotLoad makes it skip its own
		// read.
		vehiclesList = Controller.indexListRead(this);

		// Called directly so the launch intent takes the same path as later intents; it runs
		// before onStart, so doNotLoad is already set when initialize runs.
		onNewIntent(getIntent());      
	}


	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// A theme chosen in Settings since then needs a new window, so the screen is made again.
		if (themeID != settings.getInt(Check.THEME, R.style.Theme_Green)) recreate();
		// Because the layout is set here, view references and listeners are created afresh on
		// every start, replacing those of the last one.
		setContentView(R.layout.main);

		services = (ImageView) findViewById(R.id.btnService);
		fuel = (ImageView) findViewById(R.id.btnFuel);
		history = (ImageView) findViewById(R.id.btnHistory);
		snapshot = (ImageView) findViewById(R.id.btnSnapshot);
		list = (Spinner) findViewById(R.id.spnVehicleList);
		picture = (ImageView) findViewById(R.id.imgMainMenuPicture);
		mainOdo = (TextView) findViewById(R.id.txtMainOdometer);

		this.ignore = true;      // so that the spinner will not call its onItemSelected
		// immediately  upon forming the initialize() method.

		initialize();

		/*
		 * Services button clicked
		 */
		services.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {

				// The pressed image stays until onResume puts back the normal one when this screen
				// comes back to the front.
				services.setImageDrawable(getResources().getDrawable(R.drawable.service_pressed));

				Intent myIntent = new Intent(view.getContext(), NewServices.class);
				startActivity(myIntent);
			}
		});
		/*
		 * Fuel button clicked
		 */
		fuel.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {

				fuel.setImageDrawable(getResources().getDrawable(R.drawable.fuel_pressed));

				Intent myIntent = new Intent(view.getContext(), NewFuelUp.class);
				startActivity(myIntent);
			}
		});
		/*
		 * SnapShot button clicked
		 */
		snapshot.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {

				snapshot.setImageDrawable(getResources().getDrawable(R.drawable.snapshot_pressed));

				Intent myIntent = new Intent(view.getContext(), SnapShot.class);
				startActivity(myIntent);
			}
		});
		/*
		 * History button clicked
		 */
		history.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {

				history.setImageDrawable(getResources().getDrawable(R.drawable.history_pressed));

				// A new dialog is built on each click, so its buttons and dismiss listener always
				// belong to that one dialog.
				final Dialog dialog = new Dialog(MainMenu.this);
				dialog.setTitle("History");
				dialog.setContentView(R.layout.history);

				// The help text shows unless the setting has been stored as false.
				if(!settings.getBoolean(Check.TOGGLETXTHELP, true)){
					//Hide onboard help on History
					TextView txtHelp = (TextView) dialog.findViewById(R.id.txtHelp);
					txtHelp.setVisibility(View.GONE);
				}

				// Runs on every dismissal, including the back key and the three chart buttons, so
				// the History image never stays pressed.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					public void onDismiss(DialogInterface dialog){
						history.setImageDrawable(getResources().getDrawable(R.drawable.history));
					}
				});

				/*
				 * Time Charts button clicked
				 */
				Button timechart = (Button) dialog.findViewById(R.id.btnTimeCharts);
				timechart.setOnClickListener(new OnClickListener(){
					public void onClick(View view) {
						Intent myIntent = new Intent(view.getContext(), ChartsTime.class);
						startActivity(myIntent);
						// Dismissed after starting the activity so the dialog is gone when the
						// user comes back.
						dialog.dismiss();
					}
				});
				/*
				 * Statistics button clicked
				 */
				Button statistics = (Button) dialog.findViewById(R.id.btnStatistics);
				statistics.setOnClickListener(new OnClickListener(){
					public void onClick(View view) {
						Intent myIntent = new Intent(view.getContext(), Statistics.class);
						startActivity(myIntent);
						dialog.dismiss();
					}
				});
				/*
				 * Records button clicked
				 */
				Button records = (Button) dialog.findViewById(R.id.btnRecords);
				records.setOnClickListener(new OnClickListener(){
					public void onClick(View view) {
						Intent myIntent = new Intent(view.getContext(), RecordsList.class);
						startActivity(myIntent);
						dialog.dismiss();
					}
				});
				/*
				 * Done button clicked
				 */
				Button done = (Button) dialog.findViewById(R.id.btnHisDone);
				done.setOnClickListener(new OnClickListener(){
					public void onClick(View view) {
						history.setImageDrawable(getResources().getDrawable(R.drawable.history));
						dialog.dismiss();
					}
				});
				dialog.show();

			}
		});
		/*
		 * MainOdo clicked
		 */
		mainOdo.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				if (vehicle.type==NOVEHICLE) 
					Toast.makeText(MainMenu.this, "You must create a vehicle first!", Toast.LENGTH_LONG).show();
				else {
					// The popup is only built once a vehicle exists; it reads every field straight
					// from the shared vehicle.
					final Dialog dialog = new Dialog(MainMenu.this);
					dialog.setContentView(R.layout.popup);
					dialog.setTitle("Vehicle Information");
					dialog.setCancelable(true);

					/*
					 * Fill contents of popup with data from vehicle file
					 */
					type = (TextView) dialog.findViewById(R.id.outType);
					make = (TextView) dialog.findViewById(R.id.outMake);
					model = (TextView) dialog.findViewById(R.id.outModel);
					year = (TextView) dialog.findViewById(R.id.outYear);
					color = (TextView) dialog.findViewById(R.id.outColor);
					odometer = (TextView) dialog.findViewById(R.id.outOdometer);
					cost = (TextView) dialog.findViewById(R.id.outCost);
					licensePlate = (TextView) dialog.findViewById(R.id.outLicensePlate);
					vin = (TextView) dialog.findViewById(R.id.outVIN);
					insuranceCompany = (TextView) dialog.findViewById(R.id.outInsuranceCompany);
					insurancePolicy = (TextView) dialog.findViewById(R.id.outInsurancePolicyNumber);
					notes = (TextView) dialog.findViewById(R.id.outNotes);
					mpg = (TextView) dialog.findViewById(R.id.outMPG);
					mpgText = (TextView) dialog.findViewById(R.id.txtMPG);
					active = (TextView) dialog.findViewById(R.id.outActive);
					
					// Defaults to true, so US units are shown unless the setting was turned off.
					boolean usMeasurements = settings.getBoolean(Check.USMEASUREMENTS, true);
					
					//If not US Measurements
					if(usMeasurements == false){
						//Change mpg text to KPL
						mpgText.setText("Average KPL :");
					}
					
					type.setText(Check.vehicleType(vehicle.type));
					make.setText(vehicle.make);
					model.setText(vehicle.model);
					year.setText(String.valueOf(vehicle.year));
					color.setText(vehicle.color);
					// For example, an odometer of 12000 with US units off reads "12000 km".
					odometer.setText(String.valueOf(vehicle.odometer) + (usMeasurements ? " miles" : " km"));
					// The dollar sign is only added in US units; otherwise the rounded cost is
					// shown bare.
					cost.setText((usMeasurements ? "$" : "") +Check.roundToDecimals(vehicle.cost));
					licensePlate.setText(vehicle.licenseNumber);
					vin.setText(vehicle.vin);
					insuranceCompany.setText(vehicle.insuranceName);
					insurancePolicy.setText(vehicle.insuranceNumber);
					notes.setText(vehicle.notes);
					active.setText(vehicle.vehicleActive ? "active" : "not active");
					
					// A rounded value of exactly 0 is treated as too few fill-ups and shown as a
					// message instead of a number.
					double mpgTemp = Check.roundToDecimal(vehicle.mpg);
					mpg.setText(mpgTemp == 0 ? "Not enough data." : String.valueOf(mpgTemp) + (usMeasurements ? " MPG" : " KPL"));

					/* 
					 * Delete button
					 */
					deleteButton = (Button) dialog.findViewById(R.id.btnPDelete);
					editButton = (Button) dialog.findViewById(R.id.btnPEdit);

					deleteButton.setOnClickListener(new OnClickListener(){


						public void onClick(View v) {


							AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);
							builder.setMessage("Are you sure you want to DELETE this vehicle?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									// Built from make and model joined by an underscore, so make
									// "A" and model "B" give "A_B".
									String filename = vehicle.make + "_" + vehicle.model;

									Controller.vehicleDelete(MainMenu.this, filename, vehicle);

									Toast.makeText(MainMenu.this, "Vehicle deleted!", Toast.LENGTH_LONG).show();

									//restart from the splash screen
									Intent myIntent = new Intent(MainMenu.this, SplashScreen.class);
									// The current vehicle is gone, so the app restarts at
									// SplashScreen and finish drops this screen from the back
									// stack.
									startActivity(myIntent);
									finish();
								}

							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();

						}
					});

					/* 
					 * Edit button
					 */
					editButton.setOnClickListener(new OnClickListener(){


						public void onClick(View v) {
							Intent myIntent = new Intent(MainMenu.this, NewVehicle.class);
							// The "edit" extra is true here; the new-vehicle path in the spinner
							// listener starts NewVehicle with no extras.
							myIntent.putExtra("edit", true);
							startActivity(myIntent);
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			}
		});

		pictureRefresh();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Refreshed on every resume because other screens change the shared vehicle while this one
		// is hidden.
		mainOdo.setText(Integer.toString(vehicle.odometer));
		// Puts back the normal images that the click handlers swapped for pressed ones before
		// leaving.
		services.setImageDrawable(getResources().getDrawable(R.drawable.service));
		fuel.setImageDrawable(getResources().getDrawable(R.drawable.fuel));
		history.setImageDrawable(getResources().getDrawable(R.drawable.history));
		snapshot.setImageDrawable(getResources().getDrawable(R.drawable.snapshot));
		// Reloads the picture that onPause cleared.
		pictureRefresh();
	}
	@Override
	protected void onPause(){
		super.onPause();
		//removes borrowed image to prevent a memory leak
    	picture.setImageDrawable(null);
    	// Asks the runtime to collect the bitmap just released; the call is only a hint.
    	System.gc();
	}

	private void pictureRefresh(){
		// With no uri the picture view is left as it is.
		if(vehicle.uri != null){
			// After selecting a new image
			picture.setImageDrawable(null);				//removes borrowed image to prevent a memory leak
			try {
				// On FileNotFoundException the trace is printed and the view stays empty, since it
				// was cleared just before.
				picture.setImageBitmap(Controller.decodeUri(vehicle.uri, MainMenu.this));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}							      
		}
	}

	/*  When launched from a notification, loads the named vehicle (if its file
	 *  exists) and opens the SnapShot activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		// With no extras nothing happens and doNotLoad keeps its value.
		Bundle extras = intent.getExtras();
		if (extras != null) {  
			String file = extras.getString("vehicle");

			// Only intents marked as notifications load anything; a missing flag counts as false.
			if (extras.getBoolean("notification", false)){

				//if vehicle file exists locally
				if(Controller.fileExists(this, file + ".dat")){
					// The name from the extras gets ".dat" added for the check, so vehicle "X"
					// needs the file "X.dat".
					loadVehicle(file);
					startActivity(new Intent(this, MainMenu.class));
					// SnapShot is started last so it appears in front of the main screen started
					// just before it.
					startActivity(new Intent(this, SnapShot.class));
				}
			}
			// prevents from calling initialize which will run vehicleLoad again because an intent was sent.
			doNotLoad = true;
		}
	}


	/**
	 * Fills the spinner and loads the selected vehicle unless doNotLoad is set, then clears
	 * doNotLoad whatever path was taken.
	 */
	private void initialize() {		

		// Re-read the vehicle list unless an intent was received
		if (!(doNotLoad))

			vehiclesList = Controller.indexListRead(this);

		// With no vehicles the work goes to Controller.vehicleListStart, and the spinner gets no
		// adapter, listener or tint.
		if (vehiclesList.getCount()==0){
			Controller.vehicleListStart(this);
		}

		else {

			// Setting the adapter selects position 0, which is what getSelectedItem returns for
			// the load below; the callback this causes is swallowed by the ignore flag set in
			// onStart.
			list.setAdapter(vehiclesList);						

			list.setOnItemSelectedListener(new ItemSelectedListener());

			// Load the selected vehicle unless an intent was received
			if (!(doNotLoad)){
				// loads vehicle with selected name
				Controller.vehicleLoad(this, list.getSelectedItem().toString(), vehicle, vehiclesList);
			}

			//if main menu color setting is true tint the spinner with the vehicle color
			if(settings.getBoolean(Check.TOGGLEMAINMENUCOLOR, true))
				list.getBackground().setColorFilter(Check.colorHexMatch(vehicle.color), PorterDuff.Mode.DARKEN);
		}

		//reset boolean to false
		doNotLoad = false;
	}

	/**
	 * Reacts to spinner picks: the new-vehicle entry asks before starting NewVehicle, and any
	 * other entry loads that vehicle by name.
	 */
	class ItemSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Callbacks arriving while ignore is true only reset the flag, so a load or a reset to
			// the title row does not start a second round.
			if(!ignore){           
				String selection = parent.getItemAtPosition(pos).toString();
				// Compared against the constant label of the new-vehicle entry; every other label
				// is taken as a vehicle name.
				if (selection.equals(Check.NEWVEHICLE)) {
					// create a new vehicle activity
					AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());
					builder.setMessage("Would you like to create a new vehicle?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							Intent myIntent = new Intent(MainMenu.this, NewVehicle.class);
							startActivity(myIntent);						
							dialog.dismiss();                                                                                                                                   
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// set the spinner back to the topmost (title) position.  

							parent.setSelection(0);
							// The dialog is dismissed only after the spinner is moved back to the
							// title row.
							dialog.dismiss();

						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				} else {
					// loadVehicle sets ignore, so the callback from the setSelection(0) call just
					// below is skipped and the spinner shows its title row again.
					loadVehicle(selection);
					list.setSelection(0);
					// Odometer text and picture are refreshed here because no onResume follows a
					// pick made on this screen.
					mainOdo.setText(Integer.toString(vehicle.odometer));
					pictureRefresh();

					//if Main Menu Spinner Color setting is true use color hex match (for color changing spinner)
					if(settings.getBoolean(Check.TOGGLEMAINMENUCOLOR, true))
						list.getBackground().setColorFilter(Check.colorHexMatch(vehicle.color), PorterDuff.Mode.DARKEN);
				}

				/*
				 * Buttons disabled if no vehicle is present
				 */
				if(vehicle.type==NOVEHICLE){
					// Checked after either branch, using the type left in the shared vehicle.
					services.setEnabled(false);
					fuel.setEnabled(false);
					history.setEnabled(false);
					snapshot.setEnabled(false);
				}

			}else{ ignore=false;}

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Loads by name into the shared vehicle and sets ignore so the spinner callback this causes is
	 * skipped.
	 */
	protected void loadVehicle(String selection){
		// loads vehicle with selected name
		Controller.vehicleLoad(this, selection, vehicle, vehiclesList);
		ignore=true;
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The shared vehicle is saved before its reference is dropped below.
		vehicle.save();

		//clean up object references, set them all to null;
		editButton = null;
		deleteButton = null;
		mainOdo = null;

		vehicle = null;
		settings = null;

		// Each image is cleared before its reference is dropped, releasing the drawable held by
		// the view.
		services.setImageDrawable(null);
		services = null;
		fuel.setImageDrawable(null);
		fuel = null;
		history.setImageDrawable(null);
		history = null;
		snapshot.setImageDrawable(null);
		snapshot = null;

		list = null;
		vehiclesList = null;
		picture.setImageDrawable(null);
		picture = null;
		//Release popup TextViews
		active = null;
		mpgText = null;
		mpg = null;
		notes = null;
		insurancePolicy = null;
		insuranceCompany = null;
		vin = null;
		licensePlate = null;
		cost = null;
		odometer = null;
		color = null;
		year = null;
		model = null;
		make = null;
		type = null;

		// As in onPause, only a hint to the runtime to collect what was released above.
		System.gc();
	}

}
