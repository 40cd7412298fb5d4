package ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvotia.R;

import data.Check;
import data.Vehicle;

/**
 * This class provides common tasks for all screens of the app.
 * Various operations are easier when passed to this master screen. 
 *
 */
abstract class ActivitySetup extends Activity {

    protected SharedPreferences settings;
    protected SharedPreferences.Editor editor;
    protected boolean usMeasurements;
    protected Vehicle vehicle;
    protected int textColor;

    /**
     * Sets up common features of ALL the activities, such as theme setting and gathering the Vehicle from the parent application.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
        usMeasurements = settings.getBoolean(Check.USMEASUREMENTS, true);
        int themeID = settings.getInt(Check.THEME, R.style.Theme_Green);
        // The theme must be set before any subclass calls setContentView, so subclasses call
        // super.onCreate first. With no stored selection, Theme_Green is used.
        setTheme(themeID);
        textColor = textColorSelector(themeID);
        // The application object must be a Vehicle, or this cast throws ClassCastException.
        vehicle = ((Vehicle) this.getApplication());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settings = null;
        editor = null;
        vehicle = null;
        System.gc();
    }

    /**
     * Maps a theme resource id to a text colour. Gray, Purple, Black and any unknown id get white;
     * the rest get black.
     */
    private static int textColorSelector(int themeID) {
    	return 	(themeID == R.style.Theme_Green)?Color.BLACK:
    			(themeID == R.style.Theme_Red)?Color.BLACK:
    			(themeID == R.style.Theme_Blue)?Color.BLACK:
    			(themeID == R.style.Theme_Gray)?Color.WHITE:
    			(themeID == R.style.Theme_Purple)?Color.WHITE:
    			(themeID == R.style.Theme_LBlue)?Color.BLACK:
    			(themeID == R.style.Theme_Classic)?Color.BLACK:
    			(themeID == R.style.Theme_Black)?Color.WHITE:
    			Color.WHITE;
   }
    /**
     * Method to be invoked by subclasses upon initialization.  This method toggles instructions according to one preference if enabled.
     */
    protected void setupContent(){
        // Help is hidden only when the preference is explicitly false. R.id.txtHelp must already
        // be in the content view set by the subclass.
        if (!settings.getBoolean(Check.TOGGLETXTHELP, true)) {
            TextView help = (TextView) findViewById(R.id.txtHelp);
            help.setVisibility(LinearLayout.GONE);
        }
    }
}
