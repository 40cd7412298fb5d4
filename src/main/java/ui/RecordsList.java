/*
 * Lists the inherited vehicle's fuel-ups and service days together, newest date first, and lets
 * the user open or delete the selected row. populateArray builds the rows and also indexes, a
 * parallel list of dates signed by record kind. The View and Delete handlers read indexes at the
 * clicked position to find the record again by its date. After a delete, and on return from
 * another screen, the rows are rebuilt and both buttons stay disabled until a new row is picked.
 */
package ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.FuelUp;
import data.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

public class RecordsList extends ActivitySetup {

	private ListView list;
	private Button viewRecord, delete;
	private ArrayAdapter<CharSequence> array;
	/**
	 * One entry per row: minus the date for a fuel-up, or the plain date for a service day.
	 */
	private ArrayList<Long> indexes;
	/**
	 * Row last clicked; it is only used while the buttons are enabled.
	 */
	private int position;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordlist);
		super.setupContent();
		array = populateArray();
		viewRecord = (Button) findViewById(R.id.btnRecordsListView);
		// Disabled until a row is picked, since position does not yet point at a chosen row.
		viewRecord.setEnabled(false);
		delete = (Button) findViewById(R.id.btnRecordsListDelete);
		delete.setEnabled(false);
		list = (ListView) findViewById(R.id.tblRecords);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		list.setAdapter(array);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listview, View theView,
					int pos, long id) {

				position = pos;
				viewRecord.setEnabled(true);
				delete.setEnabled(true);
			}

		});
		viewRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// negative keys mark fuel-ups, positive keys mark service dates
				long date = indexes.get(position);
				int counter = 0;
				// counter ends as the position of the first fuel-up with that date, and NewFuelUp
				// receives it as the index.
				if (date < 0) {
					date = -date;
					for (FuelUp f : vehicle.fuelUps) {
						if (date == f.date) break;
						counter++;
					}
					Intent myIntent = new Intent(RecordsList.this, NewFuelUp.class);
					myIntent.putExtra("edit", true);
					myIntent.putExtra("index", counter);
					startActivity(myIntent);

				} else {
					CharSequence name = null;
					// Only the first service holding the date is opened, and counter is that
					// date's position in the service's own dates.
					for (Service s : vehicle.services) {
						counter = 0;
						if (s.dates.contains(date)) {
							for (long l : s.dates) {
								if (date == l) break;
								counter++;
							}
							name = s.name;
							break;
						}
					}

					Intent myIntent = new Intent(RecordsList.this, NewServices.class);
					myIntent.putExtra("edit", true);
					myIntent.putExtra("index", counter);
					myIntent.putExtra("servicename", name);
					startActivity(myIntent);
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(RecordsList.this);
				builder.setMessage("Are you sure you want to DELETE this Record?").setCancelable(
						false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						long date = indexes.get(position);
						int counter = 0;
						if (date < 0) {
							date = -date;
							for (FuelUp f : vehicle.fuelUps) {
								if (date == f.date) break;
								counter++;
							}
							vehicle.fuelUps.remove(counter);
							vehicle.setMPG();
						} else {
							// Unlike viewing, every service that holds the date loses its matching
							// record.
							for (Service s : vehicle.services) {
								counter = 0;
								if (s.dates.contains(date)) {
									for (long l : s.dates) {
										if (date == l) break;
										counter++;
									}
									s.removeRecord(counter, vehicle.initialOdometer);
								}
							}
						}

						vehicle.save();
						Toast.makeText(RecordsList.this, "Record deleted!", Toast.LENGTH_LONG)
								.show();
						// The rows are rebuilt, since a delete can change other fuel-ups' MPG.
						reload();
						dialog.cancel();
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

	}

	/**
	 * Rebuilds the rows on return from an edit, which can change a record's date.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		reload();
	}

	/**
	 * Rebuilds the rows and indexes from the vehicle; nothing is picked afterwards.
	 */
	private void reload() {
		array = populateArray();
		list.setAdapter(array);
		viewRecord.setEnabled(false);
		delete.setEnabled(false);
	}

	private ArrayAdapter<CharSequence> populateArray() {
		ArrayAdapter<CharSequence> newArray = new ArrayAdapter<CharSequence>(this,
				R.layout.listselection);

		// Reverse key order puts the newest date first.
		TreeMap<Long, String> map = new TreeMap<Long, String>(Collections.reverseOrder());
		// Counts, for each date, the service records across all services.
		HashMap<Long, Integer> mapS = new HashMap<Long, Integer>();
		indexes = new ArrayList<Long>();

		for (FuelUp f : vehicle.fuelUps)
			map.put(f.date, new StringBuilder(" -Fuel Up- ").append(Check.roundToDecimals(f.mpg))
					.append(usMeasurements ? " MPG" : " KPL").toString());

		for (Service s : vehicle.services) {
			for (long l : s.dates) {
				if (mapS.containsKey(l)) mapS.put(l, mapS.get(l) + 1);
				else mapS.put(l, 1);
			}

		}

		// Each service date gets one row with its count, e.g. two services done on the same day
		// show "2 record(s)".
		for (long l : mapS.keySet()) {
			map.put(l, " -Service- " + String.valueOf(mapS.get(l)) + " record(s)");
		}
		String temp;
		for (long l : map.keySet()) {
			temp = map.get(l);
			newArray.add(Check.getDateString(l) + temp);

			// Only the fuel-up text contains a capital F, which tells the two kinds apart; a
			// fuel-up dated 1000 is stored as -1000.
			if (temp.contains("F")) indexes.add(-l);
			else indexes.add(l);

		}

		return newArray;
	}

	@Override
	protected void onDestroy() {
		list = null;
		array = null;
		indexes = null;
		super.onDestroy();
	}

}
