/*
 * Shows a splash layout and decides whether the user may go on to the main menu. On create it
 * compares the current time with Check.expire. If that time has passed, it shows a toast and a
 * dialog that offers a market update or a backup-only settings screen. Otherwise it sets clickable
 * so the continue image opens MainMenu. A runnable posted for five seconds clicks the image
 * automatically, and onDestroy removes it.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vending.licensing.LicenseChecker;
import com.melvotia.R;

import data.Check;

import java.util.Calendar;

//Checks the beta expiry and displays the splash screen
public class SplashScreen extends Activity {
	private Handler mHandler;
	private Runnable runnable;
	private ImageView next;
	private LicenseChecker mChecker;
	/**
	 * Stays false once the beta has expired, so both a manual tap and the timed click are ignored
	 * and the user can only leave through the expiry dialog.
	 */
	private boolean clickable=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as window features must be; displayResult later hides
		// this spinner.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.splash);
		
		mHandler = new Handler();
		
		//Check for Expired beta
		Calendar now=Calendar.getInstance();
		// A positive result means the current instant is later than the expiry calendar.
		if(now.compareTo(Check.expire)>0)
			dontAllow();
		else
			clickable=true;
	
		next = (ImageView) findViewById(R.id.splashButton);
		
		//Set a timer in case the user does not click the continue button
		runnable=new Runnable() {
			public void run() {
				if(next!=null);next.performClick();
			}
		};
		
		// After the five-second delay, the runnable fires the same click handler as a tap.
		mHandler.postDelayed(runnable, 5000);

		//Take the user to the MainMenu on button press
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(clickable){
					Intent myIntent = new Intent(v.getContext(), MainMenu.class);
					startActivity(myIntent);
					finish();
				}
			}
				
			});
	}

    public void dontAllow() {
        if (isFinishing())
            return;

        String result = "License is not valid. The current free beta license on the app expired 9/19/2011.";
        displayResult(result);

            // Id 0 is built by onCreateDialog.
            showDialog(0);
    }
	
	//Notification for failed beta
	@Override
	protected Dialog onCreateDialog(int id) {
        return new AlertDialog.Builder(this)
            .setTitle("The beta license has expired.")
            .setMessage("Please update the app at the nearest convenience. Feel free to backup your data in the meantime.")
            .setPositiveButton("Update",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                //Opens the app's market page
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://market.android.com/details?id="
                                                + getPackageName()));
                                startActivity(marketIntent);
                        }
                    })
            .setNegativeButton("Backup", 
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                    		Intent myIntent = new Intent(SplashScreen.this, Settings.class);
                    		myIntent.putExtra("backUP_ONLY",true);
                    		startActivity(myIntent);
                    		// Finishing removes the splash, so backing out of the backup screen
                    		// does not return to the expiry dialog.
                    		finish();
                        }
            })
            .create();
	}
	
    private void displayResult(final String result) {
        if (isFinishing())
            return;
        // Posting to the handler created in onCreate queues the toast and progress change on the
        // UI thread, to run after the current call returns.
        mHandler.post(new Runnable() {
            public void run() {
                setProgressBarIndeterminateVisibility(false);
                
                //Toast splash
                Toast.makeText(SplashScreen.this, result, Toast.LENGTH_LONG).show();
            }
        });
    }
	
    //Cleanup
	@Override
	protected void onDestroy() {
        super.onDestroy();
        
        if (mChecker != null)
            mChecker.onDestroy();
        mChecker = null;
        // Drops the pending auto-click so it cannot fire on a destroyed activity within the five
        // seconds.
        mHandler.removeCallbacks(runnable);
        mHandler=null;
        next.setImageDrawable(null);
        next = null;
        System.gc();
	}
}
