package ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.Controller;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ToDo extends ActivitySetup {
	//Controls
	private Button btnUp,btnDown,btnDelete,btnAdd;
	private ListView todoList;
	//Data
	private ArrayAdapter<CharSequence> array;
	/**
	 * Index of the selected row; it is set by a tap or an add and shifted by the move buttons.
	 */
	private int position;
	private CharSequence selection;
	//File i/o
	private BufferedReader buffreader;
	private OutputStreamWriter writer;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.todo);
		super.setupContent();
		
		//Binds controls
		btnUp=(Button)findViewById(R.id.btnToDoUp);
		btnDown=(Button)findViewById(R.id.btnToDoDown);
		btnDelete=(Button)findViewById(R.id.btnToDoDelete);
		btnAdd=(Button)findViewById(R.id.btnToDoAdd);
		todoList=(ListView)findViewById(R.id.tblToDoList);

		//Sets up the list
		todoList.setCacheColorHint(Color.TRANSPARENT);
		todoList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Runs before setAdapter so that array exists when it is attached; loading fills it from
		// the file or creates an empty file.
		loadArray();
		todoList.setAdapter(array);
		//Disables buttons until a selection is made
		btnUp.setEnabled(false);
		btnDown.setEnabled(false);
		btnDelete.setEnabled(false);
		
		//Sets up the listener for list item selection
		todoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> listview,final View theView, final int pos, final long id) {
				position=pos;
				btnUp.setEnabled(true);
				btnDown.setEnabled(true);
				btnDelete.setEnabled(true);
			}
		});

		//Move up
		btnUp.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				selection=array.getItem(position);
				// Example: with position 2 the item is taken out and reinserted at 1; on the top
				// row position becomes -1, nothing moves and it is set back to 0.
				position-=1;
				if(position!=-1){
					//Re-positions the data in the array
					array.remove(selection);
					array.insert(selection, position);
					//Saves the list
					saveArray();
					// Marks the moved item as checked at its new index so the selection follows
					// it.
					todoList.setItemChecked(position, true);
				}
				else position = 0;
			}
		});

		//Move down
		btnDown.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				selection=array.getItem(position);
				position+=1;
				// On the last row the incremented index equals the count, so nothing moves and
				// position returns to the last index.
				if(position!=todoList.getCount()){
					//Re-positions the data in the array
					array.remove(selection);
					array.insert(selection, position);
					//Saves the list
					saveArray();
					todoList.setItemChecked(position, true);
				}
				else position = array.getCount()-1;
			}
		});

		//Delete
		btnDelete.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				array.remove(array.getItem(position));
				saveArray();
				//Disables the buttons when the selection is gone
				if(array.getCount()<position+1 || array.getCount()==0) {
					//Resets each button
					btnDelete.setEnabled(false);
					btnDown.setEnabled(false);
					btnUp.setEnabled(false);
				}
			}
		});
		
		//Adds data using a prompt with a blank entry
		btnAdd.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				//Creates the dialog
				final Dialog dialog = new Dialog(ToDo.this);
				dialog.setContentView(R.layout.newtext);
			    dialog.setTitle("New To Do Item");

			    //Auto focus
			    final TextView entry=(TextView)dialog.findViewById(R.id.inNewTextEntry);
			    entry.setText("");
			    entry.setHint("New Item");
			    entry.setSelected(true);
			    
		        Button done=(Button)dialog.findViewById(R.id.btnNTEDone);
		        Button cancel=(Button)dialog.findViewById(R.id.btnNTECancel);
		        ((TextView)dialog.findViewById(R.id.txtQuestion)).setText("Enter new to do list item below:");
		        
		        //Adds the prompt value to the list
		        done.setOnClickListener(new View.OnClickListener(){
			    	public void onClick(final View v) {
			    		final CharSequence entryText=entry.getText();
			    		// An empty entry leaves the dialog open and only shows the toast.
			    		if(!entryText.toString().equals("")){
			    			array.add(entryText);
			    			// The new item is the pick of the buttons activated below.
			    			position=array.getCount()-1;
			    			todoList.setItemChecked(position, true);
			    			todoList.setSelection(todoList.getCount()-1);
			    			saveArray();
						    dialog.dismiss();
			    			//Activates buttons
			    			btnDelete.setEnabled(true);
			    			btnDown.setEnabled(true);
			    			btnUp.setEnabled(true);
			    		}else Toast.makeText(ToDo.this, "Please type in your to do item.", Toast.LENGTH_LONG).show();
			    	}
		    	});
		    	//Destroys the dialog on cancel
		        cancel.setOnClickListener(new View.OnClickListener() {
			    	public void onClick(final View v) {
				        dialog.dismiss();
			    	}
		        });
		        dialog.show();
			}
		});
	}
	
	//Loads existing list contents from text into ArrayAdapter
	private void loadArray(){
		array=new ArrayAdapter<CharSequence>(this,R.layout.listselection);
		// A missing file is created empty by saving the still-empty adapter, so later reads find
		// it.
		if(!Controller.fileExists(this, Check.TODO))
		    saveArray();
		else try {
			CharSequence line;
			buffreader = new BufferedReader(new InputStreamReader(openFileInput(Check.TODO)));
			// readLine drops the CRLF terminators written by saveArray, so each line becomes one
			// item.
			for(line=buffreader.readLine(); line!=null; line = buffreader.readLine()) {
				array.add(line);
			}
			buffreader.close();
		} catch (final FileNotFoundException e){e.printStackTrace();}
		  catch (final IOException e){e.printStackTrace();}
	}
	
	//Saves contents of the ArrayAdapter to file
	private void saveArray(){
		try {
			// MODE_PRIVATE replaces the existing file, so each save writes the full list in
			// adapter order; on an exception the trace is printed and the in-memory list is kept.
			writer = new OutputStreamWriter(openFileOutput(Check.TODO,MODE_PRIVATE));
			for(int i=0;i<array.getCount();i++){
				writer.append(array.getItem(i));
				writer.write("\r\n");
			}
			writer.close();
		} catch (final FileNotFoundException e){e.printStackTrace();}
		  catch (final IOException e){e.printStackTrace();}
	}
	
	@Override
	protected void onDestroy() {
		btnAdd=btnDelete=btnDown=btnUp=null;
		selection=null;
		todoList=null;
		array=null;
		buffreader=null;
		writer=null;
		super.onDestroy();
	}
}
