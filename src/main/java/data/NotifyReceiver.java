package data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * One receiver serves two alarms: service reminders when the AUTOBACKUP extra is missing or true,
 * and automatic backups when it is false.
 */
public class NotifyReceiver extends BroadcastReceiver {
	private static final String NOTIFICATIONTIME = "notificationTime";
	private static final String NOTIFICATIONBACKUP = "notificationBackUP";
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;


	@Override
	public void onReceive(Context context, Intent intent) {
		Intent broadCastIntent = new Intent(context, NotifyReceiver.class);
    	settings = PreferenceManager.getDefaultSharedPreferences(context);
    	editor = settings.edit();
    	AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	long cur = Calendar.getInstance().getTimeInMillis();

    	if(intent.getBooleanExtra(Check.AUTOBACKUP, true)){
    		// Request codes 0 and 1 keep the reminder and backup PendingIntents from replacing
    		// each other.
    		PendingIntent pi = PendingIntent.getBroadcast(context, 0, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	long time = settings.getLong(NOTIFICATIONTIME, 0);
        	// Notify starts at most once per 12 hours, or at once when no time is stored.
        	if(cur > (time + AlarmManager.INTERVAL_HALF_DAY) || time == 0){
        		context.startService(new Intent(context, Notify.class));
        		editor.putLong(NOTIFICATIONTIME, cur);
				editor.commit();
        	}
	    	// 259200000 ms is 3 days. The reminder alarm is re-armed on every reminder broadcast.
	    	mgr.set(AlarmManager.RTC, 259200000 + cur, pi);
    	}else{
    		long time = settings.getLong(NOTIFICATIONBACKUP, 0);
        	broadCastIntent.putExtra(Check.AUTOBACKUP, false);
        	PendingIntent pi = PendingIntent.getBroadcast(context, 1, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	// The backup runs and the next due time is set only once the stored due time has passed
        	// or none is stored. Either way the alarm is armed for the due time.
        	if(cur >= time || time == 0){
        		autoBackup(context);
        		// The next due time is now plus the delay for the stored frequency setting, which
        		// defaults to 0.
        		time = Check.getBackupFrequency(settings.getInt(Check.AUTOBACKUPTIME, 0)) + cur;
        		editor.putLong(NOTIFICATIONBACKUP, time);
				editor.commit();
        	}
        	mgr.set(AlarmManager.RTC, time, pi);
    	}
		System.gc();
	}

	/**
	 * The time a backup folder name stands for, or 0 for a name that is not a time.
	 */
	private static long madeAt(SimpleDateFormat format, String name) {
		try {
			return format.parse(name).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	// AUTOMATED BACKUP SYSTEM
 	private void autoBackup(Context context){
		try{
	    	String state = Environment.getExternalStorageState();
	    	// Without mounted external storage, nothing is backed up and no message is shown.
	    	if (Environment.MEDIA_MOUNTED.equals(state)) {
		    	String[] filenames = context.fileList();
		    	if(filenames.length > 0){
			    	// Making sure we got the external folder
			    	File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MelvoTiaBackUps/auto/");
			    	dir.mkdirs();

			    	Date dateNow = new Date();
					SimpleDateFormat dateformatMMDDYYYY = new SimpleDateFormat("MM_dd_yyyy_h_mm_a");

					// Getting the new date formatted
					File newDir = new File(dir, dateformatMMDDYYYY.format(dateNow));
					newDir.mkdirs();

					File currentDB = context.getFilesDir();
					// Copying all the app files into the backup folder
					for(String s : filenames){
						File file = new File(currentDB.getAbsoluteFile() + "/" + s);
						File des = new File(newDir.getAbsoluteFile() + "/" + s);
						copy(file, des);
					}

					Toast.makeText(context, "Auto backup successful", Toast.LENGTH_SHORT).show();

					// Clearing old files
					filenames = dir.list();
					// Keeps the max newest folders, by the time in their names, and deletes the
					// rest; max defaults to 1.
					Arrays.sort(filenames, new Comparator<String>() {
						public int compare(String a, String b) {
							return Long.valueOf(madeAt(dateformatMMDDYYYY, b)).compareTo(madeAt(dateformatMMDDYYYY, a));
						}
					});
					int max = settings.getInt(Check.AUTOBACKUPCOUNT, 1);
					if(filenames.length > max){
						for(int i=filenames.length-1; i>max-1; i--) deleteDir(dir, filenames[i]);
					}
			    }
	    	}
    	}catch(Exception e){
			// Any exception ends here, including one raised during cleanup after the success
			// message.
			Toast.makeText(context, "Auto backup failed due to an error. Please report this to the creator with code: AB100.", Toast.LENGTH_SHORT).show();
		}
	}

 	/**
 	 * Copies in 1024-byte chunks, overwriting dst.
 	 */
 	private void copy(File src, File dst) throws IOException {
    	InputStream in = new FileInputStream(src);
    	OutputStream out = new FileOutputStream(dst);

    	// Transfer bytes from in to out
    	byte[] buf = new byte[1024];
    	int len;
    	while ((len = in.read(buf)) > 0) {
    	    out.write(buf, 0, len);
    	}
    	in.close();
    	out.close();
 	}

 	private void deleteDir(File dir, String s){
		File delDir = new File(dir, s);
		// list() returns null for a path that is not a directory, and the resulting exception
		// reaches the catch in autoBackup.
		for(String sIn : delDir.list()) new File(delDir, sIn).delete();
		delDir.delete();
	}
}
