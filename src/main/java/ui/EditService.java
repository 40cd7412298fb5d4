/*
 * Edits the vehicle's maintenance services through a spinner of names and a form of fields.
 * setServicesAdapter fills the spinner with sorted names, or with a placeholder when there are
 * none. Each selection goes through ItemSelectedListener to refreshData, which copies the matching
 * service into the fields. Two flags let onCreate skip selection events it causes itself, so
 * restored or preselected values are not overwritten. The save, delete and add handlers find
 * services by name with vehicle.getServiceIndex, change vehicle.services in place and persist with
 * vehicle.save().
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.Service;

/**
 * Allows users to edit service information, update dates, and set custom specifications to parts and services.
 *
 */
public class EditService  extends ActivitySetup {
      
    private Spinner serviceList;
    private EditText distance;
    private EditText time;
    private EditText specification; 
    private CheckBox active;
    private Button save;
    private Button delete;
    private Button add;
    private ArrayAdapter<CharSequence> services;
    private boolean initial = true;
    private boolean repeat = true; // false skips the next onItemSelected call
    /**
     * Holds the vehicle.services index of the service last loaded by refreshData, not a spinner
     * position. It is saved under "pos" and, on restore, only decides whether a selection event is
     * skipped.
     */
    private int position = 0;
    
    /**
     * Initializes all layout objects on the screen as well as populates services from existing Vehicle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the superclass sets the theme, settings and vehicle that every
        // later step relies on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editservice);
        // Runs after setContentView because it looks up txtHelp in this layout.
        super.setupContent();
        save = (Button) findViewById(R.id.btnServiceSave);
        delete = (Button) findViewById(R.id.btnServiceDelete);
        add = (Button) findViewById(R.id.btnNewService);
        distance = (EditText) findViewById(R.id.outMilesRequired);
        time = (EditText) findViewById(R.id.outTimeRequired);
        specification = (EditText) findViewById(R.id.outSpecifications);
        active = (CheckBox) findViewById(R.id.chkServiceActive);
        serviceList = (Spinner) findViewById(R.id.spnServiceEditList);

        serviceList.setPrompt("Service List");
        // Needs save and delete to be found already, since an empty service list disables both
        // buttons here.
        setServicesAdapter(serviceList);
        serviceList.setOnItemSelectedListener(new ItemSelectedListener());

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner is sorted by name while vehicle.services keeps its own order, so the
                // selected name is mapped to a list index; a -1 result skips the write.
                String selectionName = serviceList.getSelectedItem().toString();
                int index = vehicle.getServiceIndex(selectionName);
                if (index != -1){
                vehicle.services.get(index).active = active.isChecked();
                vehicle.services.get(index).neededMiles = Check.intFormat(distance.getText());
                vehicle.services.get(index).neededTime = Check.intFormat(time.getText());
                vehicle.services.get(index).specification = specification.getText().toString();
                // Persists the whole vehicle after the four fields are changed in place.
                vehicle.save();          
                Toast.makeText(EditService.this, "Service updated!", Toast.LENGTH_LONG).show();  
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(EditService.this);
                builder.setMessage("Are you sure you want to DELETE this service completely?")
                .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                
                                String selection = serviceList.getSelectedItem().toString();
                                int index = vehicle.getServiceIndex(selection);
                                
                                if (index != -1){
                                vehicle.services.remove(index);
                                vehicle.save();
                                Toast.makeText(EditService.this, "Service is now completely deleted!",
                                        Toast.LENGTH_LONG).show();
                                }
                                // Runs whether or not a stored service matched, so the spinner
                                // drops the name in either case.
                                services.remove(selection);
                                
                                int reloadIndex = serviceList.getSelectedItemPosition();

                                // The spinner keeps the selected position while it is still in the
                                // shrunk list, and shows the one before it otherwise, so the same
                                // position is loaded. Example: A, B, C with B deleted loads C at 1;
                                // with C deleted, B at 1. An emptied list reaches refreshData's
                                // else branch.
                                if (reloadIndex < serviceList.getCount()) {
                                    refreshData(reloadIndex);
                                } else {
                                    refreshData(reloadIndex -1);
                                }                               
                                dialog.dismiss();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Service is made each time the dialog opens; it only reaches the vehicle
                // once Done gets a non-empty name.
                final Service service = new Service();
                final Dialog dialog = new Dialog(EditService.this);
                dialog.setContentView(R.layout.servicequestiondialog);
                dialog.setTitle("New Service Name");
                final TextView title = (TextView) dialog.findViewById(R.id.inServiceQuestionName);
                final TextView desc = (TextView) dialog.findViewById(R.id.inServiceQuestionDescription);
                Button done = (Button) dialog.findViewById(R.id.btnSQdone);
                Button cancel = (Button) dialog.findViewById(R.id.btnSQCancel);

                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String entryText = title.getText().toString();

                        // An empty name is refused with a toast and the dialog stays open, so the
                        // user can type again.
                        if (!entryText.equals(""))
                        {
                            service.name = entryText;
                            service.description = desc.getText().toString();

                            dialog.dismiss();

                            if (!service.name.equals("")) {
                                vehicle.services.add(service);
                                vehicle.save();
                                Toast.makeText(EditService.this, "New service added! Be sure to add desired tracking for distance and time",
                                        Toast.LENGTH_LONG).show();
                                // Rebuilding the adapter re-sorts the names, so the new entry is
                                // then found by name; getPosition returns the first match if two
                                // services share a name.
                                setServicesAdapter(serviceList);
                                serviceList.setSelection(services.getPosition(entryText));
                                // Re-enabled because an empty list had disabled both buttons when
                                // the placeholder was shown.
                                delete.setEnabled(true);
                                save.setEnabled(true);
                            }
                        }else{
                            Toast.makeText(EditService.this, "Please type your new service in.",Toast.LENGTH_LONG).show();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        if (savedInstanceState != null){
            if (savedInstanceState.containsKey("odometer")){  
                // Keeps the restored text: with initial false, the next selection event only
                // resets the flag instead of calling refreshData.
                initial = false;
                distance.setText(savedInstanceState.getString("odometer"));
                time.setText(savedInstanceState.getString("date"));
                specification.setText(savedInstanceState.getString("specs"));
                active.setChecked(savedInstanceState.getBoolean("checked"));
                position = savedInstanceState.getInt("pos");
                // A nonzero restored index also clears repeat, so one more selection event is
                // skipped. repeat is consumed before initial.
                if (position > 0){
                    repeat = false;
                }
                
            }
            
        }
        
        // An optional intent extra preselects a service by its index in vehicle.services, which
        // SnapShot sorts by urgency, so it is turned into its place in the name-sorted spinner. The
        // resulting selection event is skipped.
        int selected = getIntent().getIntExtra("indexEditService", 0);
        // Only an index inside vehicle.services is mapped. Example: urgency order [Oil, Brakes]
        // with extra 1 gives Brakes, which sorts to spinner position 0, so nothing further
        // happens.
        if (selected < vehicle.services.size()){
            selected = services.getPosition(vehicle.services.get(selected).name);
        }
        // Position 0 is already selected by setServicesAdapter, so only a later position needs
        // setSelection and a skipped event.
        if (selected > 0){
            serviceList.setSelection(selected);
            repeat = false;
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The "odometer" key is the marker onCreate checks before it restores any of these values.
        outState.putString("odometer", distance.getText().toString());
        outState.putString("date", time.getText().toString());
        outState.putString("specs", specification.getText().toString());
        outState.putBoolean("checked", active.isChecked());
        outState.putInt("pos", position);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the services field with a new adapter, so callers must read positions from services
     * only after this returns.
     */
    protected void setServicesAdapter(Spinner list) {
        services = new ArrayAdapter<CharSequence>(this, R.layout.spinnerselection);

        if (vehicle.services.size()!=0){

            for (Service service : vehicle.services){
                services.add(service.name);
            }
            // A null comparator sorts the names in their natural String order.
            services.sort(null);
        }else{
            // The placeholder stands in for an empty list; save and delete are disabled because no
            // stored service matches it.
            services.add(Check.NOSERVICESRECORDED);
            delete.setEnabled(false);
            save.setEnabled(false);
        }

        list.setAdapter(services);
        // The first selection event goes through ItemSelectedListener and loads the first service,
        // unless a flag skips it.
        list.setSelection(0);
    }

    /**
     * Loads the fields of the service at the given spinner position.
     */
    private void refreshData(int pos) {
 
        // An empty spinner happens after delete removes the last name; the placeholder is then
        // added back and both edit buttons are disabled.
        if (serviceList.getCount() > 0) {
            // The placeholder has no stored service, so the fields keep their current contents.
            if(!serviceList.getItemAtPosition(pos).equals(Check.NOSERVICESRECORDED)){
                int index = vehicle.getServiceIndex(serviceList.getItemAtPosition(pos).toString());
                if(index != -1){
                distance.setText(String.valueOf(vehicle.services.get(index).neededMiles));
                time.setText(String.valueOf(vehicle.services.get(index).neededTime));
                active.setChecked(vehicle.services.get(index).active);
                specification.setText(vehicle.services.get(index).specification);
                // Stores the vehicle.services index, not pos. For example, the first name in
                // sorted order may be the last entry in the vehicle's list.
                position = index;
                }

            }
        }else{
            services.add(Check.NOSERVICESRECORDED);
            delete.setEnabled(false);
            save.setEnabled(false);
        }

    }
    
    
    /**
     * Loads a service on each spinner selection, except for events that onCreate marked to skip.
     */
    class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Each flag skips exactly one event and then resets itself to true; repeat is checked
            // first, so its pending skip is used before initial's.
            if (repeat){
                if (initial) {
                    refreshData(pos);
                } else {
                    initial = true;
                }
            }else{
                repeat = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    } 
        
    @Override
    protected void onDestroy() {
        // Views are cleared before super.onDestroy, which then clears settings, editor and vehicle
        // and asks for garbage collection.
        save = null;
        delete = null;
        add = null;
        distance = null;
        time = null;
        specification = null;
        active = null;
        serviceList = null;
        services = null;
        super.onDestroy();
    }
}
