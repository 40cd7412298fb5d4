/*
 * Activity that supplies the options menu. Settings and To-do open their own activities, Help
 * shows the help guide, and About opens a dialog whose contact button starts a mail chooser for
 * feedback. Every selection, matched or not, is reported as handled.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melvotia.R;

import data.Controller;

public class OptionsMenu extends Activity {
	private Button contact;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.itemSettings:
			Intent myIntent = new Intent(OptionsMenu.this, Settings.class);
			OptionsMenu.this.startActivity(myIntent);
			break;
		case R.id.itemHelp:
			Controller.buildHelpGuide(OptionsMenu.this);
			break;
		case R.id.itemAbout:
			Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.aboutus);
			dialog.setTitle("About");
			dialog.setCancelable(true);
			dialog.show();
			// the contact button opens a mail chooser for sending feedback
			contact = (Button) dialog.findViewById(R.id.btnContact);
			contact.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { "feedback@mail.example" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"MelvoTia : Feedback");
					// The chooser lets the user pick a mail app, and the toast appears as it
					// opens.
					startActivity(Intent.createChooser(emailIntent,
							"Send mail from where?"));
					Toast.makeText(
							OptionsMenu.this,
							"Please be brief, constructive, and respectful in your feedback.",
							Toast.LENGTH_LONG).show();
				}
			});
			break;

		case R.id.itemToDo:
			Intent intent = new Intent(OptionsMenu.this, ToDo.class);
			OptionsMenu.this.startActivity(intent);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contact = null;
		// Drops the dialog button reference and asks the runtime for a garbage collection.
		System.gc();
	}
}
