/*
 * Collects a vehicle's details in a form and passes them to Controller.newVehicle, which either
 * creates a vehicle or, when the intent carries "edit", updates the inherited vehicle with its
 * type, make and model locked. The odometer is not typed; it is set on six digit wheels in a
 * dialog and held in mOdometerValue. The picture is picked from the gallery and held as uri, and
 * onSaveInstanceState stores both of these so onCreate can restore them. Done checks the entries,
 * turns each DataFormatException message into a toast plus a focus move, and closes the screen
 * only when saving succeeds. Back asks for confirmation before leaving without saving.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.Controller;
import data.NumberPicker;

import java.io.FileNotFoundException;
import java.util.zip.DataFormatException;

public class NewVehicle extends ActivitySetup {

	/**
	 * Request code for the gallery pick; onActivityResult matches it to take the chosen image.
	 */
	protected static final int SELECT_IMAGE = 0;
	private Button odometer, done, pickerDone, btnimage, btnimageClear;
	private Spinner type, color;
	private SpinnerAdapter adapter;
	private EditText make, model, year, cost, licensePlate, vin, insuranceCompany, insurancePolicyNumber, notes;
	private CheckBox active;
	private boolean reload;
	private ImageView image;
	private Uri uri;
	private NumberPicker pos6, pos5, pos4, pos3, pos2, pos1;
	/**
	 * Digits last loaded into the picker dialog, replaced each time the dialog opens.
	 */
	private int[] numbers;
	/**
	 * Odometer reading in whole units; 0 means not yet set and blocks saving.
	 */
	private int mOdometerValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newvehicle);
		super.setupContent();
		// True when editing an existing vehicle rather than adding one.
		reload = this.getIntent().getBooleanExtra("edit", false);
		if (this.getIntent().getBooleanExtra("buildDialog", false)) Controller.buildHelpGuide(NewVehicle.this);

		type = (Spinner) findViewById(R.id.inType);
		// The adapter field is reused for both spinners; each spinner keeps the adapter it was
		// given.
		adapter = ArrayAdapter.createFromResource(this, R.array.type_array, R.layout.spinnerselection);
		type.setAdapter(adapter);
		color = (Spinner) findViewById(R.id.inColor);
		adapter = ArrayAdapter.createFromResource(this, R.array.colors_array, R.layout.spinnerselection);
		color.setAdapter(adapter);
		// Only the color spinner gets a listener, so only it is tinted by its selection.
		color.setOnItemSelectedListener(new ItemSelectedListener());

		done = (Button) findViewById(R.id.btnNVdone);
		make = (EditText) findViewById(R.id.inMake);
		model = (EditText) findViewById(R.id.inModel);
		year = (EditText) findViewById(R.id.inYear);
		odometer = (Button) findViewById(R.id.inOdometer);
		cost = (EditText) findViewById(R.id.inCost);
		licensePlate = (EditText) findViewById(R.id.inLicensePlate);
		vin = (EditText) findViewById(R.id.inVIN);
		insuranceCompany = (EditText) findViewById(R.id.inInsuranceCompany);
		insurancePolicyNumber = (EditText) findViewById(R.id.inInsurancePolicyNumber);
		notes = (EditText) findViewById(R.id.inNotes);
		active = (CheckBox) findViewById(R.id.chkNVActive);
		btnimage = (Button) findViewById(R.id.btnNVPicture);
		btnimageClear = (Button) findViewById(R.id.btnNVPictureCLEAR);
		image = (ImageView) findViewById(R.id.NVimgVehicle);

		// onSaveInstanceState always writes the "odometer" key, so its presence marks a recreated
		// screen; the odometer and picture then come from that state rather than from the vehicle,
		// and changes made before recreation are kept.
		if (savedInstanceState != null && savedInstanceState.containsKey("odometer")) {
			mOdometerValue = savedInstanceState.getInt("odometer");
			if (savedInstanceState.containsKey("picture")) uri = Uri.parse(savedInstanceState
					.getString("picture"));
			// loadData is skipped on this path, so the fields it would lock are locked directly.
			if (reload) NewVehicle.this.disable();
		} else if (reload) {
			loadData();
			mOdometerValue = vehicle.odometer;

		} else {
			// A new vehicle starts at 0, which the Done check refuses, so the user must set the
			// odometer before saving.
			mOdometerValue = 0;
			year.setText("2000");
		}

		// Both run on every path, so the button text and the image match the restored, loaded or
		// default values.
		updateOdometer();
		reloadPicture();

		// The cost hint shows the currency that matches the measurement setting.
		cost.setHint(Check.measurementCurrency(usMeasurements));
		btnimage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getImageFromGalleryIntent, SELECT_IMAGE);
			}
		});

		btnimageClear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				image.setImageDrawable(null);
				uri = null;
			}
		});

		odometer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				numberPickerCreate();

			}
		});

		done.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					if (make.getText().toString().equals("")) throw new DataFormatException(
							"Make");
					if (model.getText().toString().equals("")) throw new DataFormatException(
							"Model");
					// An odometer still at 0 is refused, so an unset reading is never saved.
					if (mOdometerValue == 0) throw new DataFormatException("odo");

					// make is trimmed before the slash swap and model after it, which gives the same
					// result either way.
					Controller.newVehicle(NewVehicle.this,
							vehicle, reload, type
									.getSelectedItemPosition(), make.getText().toString().trim()
									.replace("/", "\\"), model.getText().toString().replace("/",
									"\\").trim(), Check.yearCheck(Check.intFormat(year.getText())), color
									.getSelectedItem().toString(), mOdometerValue,
							Check.doubleFormat(cost.getText()), licensePlate.getText(), vin.getText(),
							insuranceCompany.getText(), insurancePolicyNumber.getText(), notes
									.getText(), active.isChecked(), uri);

				} catch (DataFormatException e) {

					// This method throws only "Make", "Model" and "odo", so "Year" and "fileE"
					// come from the calls inside the try; a message not matched below reaches the
					// final return and the screen stays open.
					if (e.getMessage().equals("Year")) {
						Toast.makeText(
								NewVehicle.this,
								"Please enter the year of your car (1900 to next year).",
								Toast.LENGTH_LONG).show();
						year.requestFocus();
						return;
					} else if (e.getMessage().equals("fileE")) {
						Toast.makeText(NewVehicle.this,
								"Vehicle already exists! Please vary the make and model",
								Toast.LENGTH_LONG).show();
						return;
					} else if (e.getMessage().equals("Make")) {
						Toast.makeText(NewVehicle.this, "Please enter your vehicle's make or brand.",
								Toast.LENGTH_LONG).show();
						make.requestFocus();
						return;
					} else if (e.getMessage().equals("Model")) {
						Toast.makeText(NewVehicle.this, "Please enter your vehicle's model or type",
								Toast.LENGTH_LONG).show();
						model.requestFocus();
						return;
					} else if (e.getMessage().equals("odo")) {
						Toast.makeText(
								NewVehicle.this,
								"The odometer should not be left at 0, please estimate or put in an accurate odometer.",
								Toast.LENGTH_LONG).show();
						odometer.requestFocus();
					}
					return;
				}
				// Reached only when newVehicle returned without throwing.
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The odometer and picture are not held in any form field, so they are stored by hand for
		// recreation.
		outState.putInt("odometer", mOdometerValue);
		if (uri != null) outState.putString("picture", uri.toString());
		super.onSaveInstanceState(outState);
	}

	public void loadData() {
		disable();
		// The stored type is one above the spinner position, so type 3 selects position 2.
		type.setSelection(vehicle.type - 1);
		make.setText(vehicle.make);
		model.setText(vehicle.model);
		year.setText(String.valueOf(vehicle.year));
		color.setSelection(Check.colorMatch(vehicle.color));
		cost.setText(Check.roundToDecimals(vehicle.cost));
		licensePlate.setText(vehicle.licenseNumber);
		vin.setText(vehicle.vin);
		insuranceCompany.setText(vehicle.insuranceName);
		insurancePolicyNumber.setText(vehicle.insuranceNumber);
		notes.setText(vehicle.notes);
		active.setChecked(vehicle.vehicleActive);

		if (vehicle.uri != null) uri = vehicle.uri;

	}

	/**
	 * Locks the type, make and model; the two text fields also lose focusability, so they cannot
	 * be edited.
	 */
	private void disable() {
		type.setEnabled(false);
		make.setEnabled(false);
		make.setFocusable(false);
		model.setEnabled(false);
		model.setFocusable(false);
	}

	private void reloadPicture() {
		// A missing file only logs the trace and leaves the image empty.
		if (uri != null) try {
			image.setImageBitmap(Controller.decodeUri(uri, this));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed without a choice: Yes leaves without saving, and No stays
		// on the form.
		builder.setMessage("Would you like to cancel?").setCancelable(false).setPositiveButton(
				"Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void updateOdometer() {
		// Shows the value followed by the distance unit, e.g. 12345 then a space and the unit for
		// the measurement setting.
		odometer.setText(new StringBuilder(String.valueOf(mOdometerValue)).append(" ").append(
				Check.measurementDistance(usMeasurements)).toString());
	}

	/**
	 * Six digit wheels, most significant first. numbers must hold at least six entries. pos6 takes
	 * numbers[0] and is read back first, so an unchanged dialog returns the same value as long as
	 * arrayToInteger reverses integerToArray.
	 */
	private void numberPickerCreate() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.numpick);
		dialog.show();

		// Splits the current reading into one digit per wheel.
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
		// Wheel posN takes numbers[6 - N], so pos1 shows the last entry of the array.
		pos1.setValue(numbers[5]);
		pos2.setValue(numbers[4]);
		pos3.setValue(numbers[3]);
		pos4.setValue(numbers[2]);
		pos5.setValue(numbers[1]);
		pos6.setValue(numbers[0]);

		pickerDone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// This local array shadows the field and lists the wheels in the same order used
				// to fill them.
				int[] numbers = { pos6.getValue(), pos5.getValue(), pos4.getValue(),
						pos3.getValue(), pos2.getValue(), pos1.getValue() };
				mOdometerValue = Check.arrayToInteger(numbers);
				updateOdometer();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Static, so it holds no reference to the activity; it darkens the spinner background with the
	 * color that matches the selected name.
	 */
	static class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			parent.getBackground().setColorFilter(
					Check.colorHexMatch(parent.getSelectedItem().toString()),
					PorterDuff.Mode.DARKEN);
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves uri and the image unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_IMAGE:
				uri = data.getData();
				try {
					image.setImageBitmap(Controller.decodeUri(uri, this));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {

		done = null;
		odometer = null;
		type = null;
		color = null;
		make = null;
		model = null;
		year = null;
		cost = null;
		licensePlate = null;
		vin = null;
		insuranceCompany = null;
		insurancePolicyNumber = null;
		notes = null;
		active = null;
		pickerDone = null;
		adapter = null;
		btnimage = null;
		btnimageClear = null;
		uri = null;
		// The drawable is cleared before the view is dropped, so the view no longer holds the
		// bitmap.
		image.setImageDrawable(null);
		image = null;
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
