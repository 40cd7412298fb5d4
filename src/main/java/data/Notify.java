package data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.melvotia.R;

import java.util.Collections;

import ui.MainMenu;

/**
 * Does all its work synchronously in onCreate and then stops itself. onBind returns null, so it
 * can only be started, not bound.
 */
public class Notify extends android.app.Service {

	NotificationManager mNotificationManager;
	Notification notification;
	Intent notificationIntent;
	PendingIntent contentIntent;
	String vehicleTitle;
	String contentTitle;
	Bundle bundle;
	Context context;
	Vehicle vehicle;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
	public void onCreate(){
    	super.onCreate();
    	doWork();
    	stopSelf();
    }

	protected void doWork(){
    	int notificationId = 1;
	    int mYellow;
	    int mRed;

	    // Instantiating needed components
	    context = getApplicationContext();
	    // The application object doubles as the working Vehicle, so each load below overwrites it.
	    // Its title is kept so it can be reloaded at the end.
	    vehicle = ((Vehicle)getApplication());
	    // Null when no vehicle (type 0) was loaded before the scan, so none is reloaded after it.
	    vehicleTitle = vehicle.type != 0 ? vehicle.make + "_" + vehicle.model : null;
	    mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

	    // Setting up notification
	    bundle = new Bundle();
	    StringBuilder notificationText = new StringBuilder();

	    // Checks every stored vehicle file
	    for(String s : context.fileList()){
	    	// Check to see if it's a valid vehicle file
	    	if(!s.equals(Check.INDEX) && !s.equals(Check.FILEFUELTYPES) && !s.equals(Check.FILEGASSTATION) && !s.equals(Check.FILELOCATION) && !s.equals(Check.TODO)){
	    		// Every stored file except the fixed data files is loaded as a vehicle.
	    		vehicle.load(s);

	    		// Determine if we can add it to the notification list
	    		if(Controller.checkServiceVersion(context, vehicle)) vehicle.save();

	    		if(vehicle.vehicleActive == true && vehicle.services.size()!=0){
			    	// Reset notification text
		    		notificationText.delete(0, notificationText.capacity());
		    		// Counts and text are reset per vehicle. Since delete clamps its end to the
		    		// length, the whole builder is cleared.
		    		mRed = 0;
		    		mYellow = 0;
	    			// The break below depends on this order placing only green services after the
	    			// first green one.
	    			Collections.sort(vehicle.services);
			    	for(Service service : vehicle.services){
						// If the service is active and mileage ratio or date check result in Red or Yellow counts
						if(service.active){
							// Going to check mileage and date
					    	int mileageRatio = service.getMileageRatio();
					    	int dateRatio = service.getDateRatio();
					    	// The lower ratio decides, in SnapShot's colour bands: below -10 is
					    	// red, -10 to 19 is yellow, 20 or more is green.
					    	int status = (mileageRatio > dateRatio) ? dateRatio : mileageRatio;

							// Adjust mileage red and yellow count
							if(status < -10) {
								mRed++;
							// Otherwise check for yellow
							}else if(status < 20){
								mYellow++;
							// Otherwise break out all the rest will be green at this point
							}else{
								break;
							}
						}
		    		}

			    	if(mRed != 0 || mYellow != 0){
			    		if(mRed != 0)
			    			notificationText.append(mRed + " RED services");
			    		if(mRed != 0 && mYellow != 0)
			    			notificationText.append(" and ");
			    		if(mYellow != 0)
			    			notificationText.append(mYellow + " YELLOW services");
		    			notificationText.append(".");

				    	// Instantiating the notification
					    notification = new Notification(R.drawable.icon,
					    		"Auto Care Service Reminder",
					    		System.currentTimeMillis());
					    notification.flags = Notification.FLAG_AUTO_CANCEL;
					    // Placing intent in bundle
					    notificationIntent = new Intent(this, MainMenu.class);
					    contentTitle = vehicle.make + "_" + vehicle.model;
					    bundle.putBoolean("notification", true);
					    bundle.putString("vehicle", contentTitle);
					    notificationIntent.putExtras(bundle);
					    // A unique data URI keeps each vehicle's intent distinct, so
					    // FLAG_UPDATE_CURRENT does not overwrite another notification's extras.
					    notificationIntent.setData(Uri.parse("melvotia://" + SystemClock.elapsedRealtime()));
					    contentTitle = (contentTitle + " services due!");
						// The PendingIntent to launch our activity if the user selects this notification
					    contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					    // Set the info for the views that show in the notification panel.
					    notification.setLatestEventInfo(context, contentTitle,
					            notificationText, contentIntent);
					    // Each vehicle gets its own id. Ids restart at 1 on every run, so a new
					    // run replaces earlier notifications.
					    mNotificationManager.notify(notificationId, notification);
					    ++notificationId;
			    	}
	    		}
	    	}
	    }
    	// Reloads the vehicle that was current before the scan.
    	if(vehicleTitle != null) vehicle.load(vehicleTitle + ".dat");
    }
    @Override
	public void onDestroy(){
    	vehicleTitle = null;
    	mNotificationManager = null;
    	context = null;
    	bundle = null;
    	notification = null;
    	notificationIntent = null;
    	contentIntent = null;
    	contentTitle = null;
    	System.gc();
    }
}
