package data;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

//Handles the recording and storage of vehicle data
public class Vehicle extends Application {	
	public ArrayList<Service> services = new ArrayList<Service>();
	public ArrayList<FuelUp> fuelUps = new ArrayList<FuelUp>();
	public CharSequence make, model, color, licenseNumber, vin, insuranceName, insuranceNumber, notes;
	public double cost, mpg;
	public int year, odometer, initialOdometer, type, serviceVersion;
	public Uri uri; 
	public long currentDate, initialDate;
	
	/** Default constructor */
	public Vehicle() {
		reset(); //resets all values
	}//end constructor
	
	/** Resets all the vehicle's data */
	public void reset() {
		notes = "";
		color = "";
		insuranceNumber = "";
		insuranceName = "";
		vin = "";
		licenseNumber = "";
		model = "";
		make = "";
		serviceVersion = 0;
		initialOdometer = 0;
		year = 0;
		odometer = 0;
		type = 0;
		cost = 0;
		mpg = 0;
		vehicleActive = true;
		currentDate = 0;
		initialDate = 0;
		uri = null;
	}//end reset()
	
	/** Sets the total miles odometer */
	public void setTotalMiles(int miles) {
		odometer = miles;
		//Updates the odometer of all the services
		for(Service s : services)
			s.odometer = miles;
	}//end setTotalMiles(int)
	
	/** Calculates each fuel up's miles per gallon and sets the average */
	public void setMPG() {
		//Reset the mpg to 0, and each reading, since index 0 is never given one below
		mpg = 0;
		for(FuelUp f : fuelUps) f.mpg = 0;
		
		//Sum up the mpgs and find the divisor for an average
		if(fuelUps.size() > 1) {
			double fuel;
			double sum = 0;
			int divisor = 0;
			
			// Each entry's mpg is the distance from this entry's odometer to the one at index i -
			// 1, over this entry's fuel, so the list must hold the later fill-up at the lower
			// index. For example, 12300 at i - 1, 12000 at i and 10 gallons give 30 mpg. Index 0
			// is never given an mpg here.
			for(int i = fuelUps.size() - 1; i > 0; i--) {
				// A missed tank on the neighbouring entry makes the distance span more than one
				// fill, so that pair keeps the 0 set above and is left out of the average.
				if(fuelUps.get(i - 1).missTank == false) {
					fuel = fuelUps.get(i).fuel;
					// A fuel of 0 is treated as 1 so the division cannot be by zero; the mpg then
					// equals the raw distance.
					if(fuel == 0)
						fuel = 1;
					fuelUps.get(i).mpg = (fuelUps.get(i - 1).odometer - fuelUps.get(i).odometer)/fuel;
					sum += fuelUps.get(i).mpg;
					divisor++;
				}
			}//end for
			//Calculate the average mpg; with no reading it stays 0
			if(divisor > 0) mpg = sum/divisor;
		}//end if
	}//end setMPG()
	
	/** Finds out index of service 
	 * @param serviceName
	 * @return Index of service. -1 if service not found */
	public int getServiceIndex(String serviceName) {
		int index = 0;
		boolean found = false;
		for(Service s : services) {
			// serviceName must not be null. With duplicate names, the first match wins.
			if(serviceName.equals(s.name) == true) {
				found = true;
				break;
			}//end if
			index++;
		}//end for
		if(found == true)
			return index;
		else return -1;
	}//end getServiceIndex()

	public boolean vehicleActive;
	
	/** Retrieves all of the stored data about a specific vehicle
	 * @param fileName - The file name of the vehicle to be loaded */
	public void load(String fileName) {
		try {
			//Reading vehicle data
			@SuppressWarnings("resource")
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(
				openFileInput(fileName)));
			
			//Temporary variable for string reading
			CharSequence str;
			
			//Resets all the data
			
			reset();
			// reset() does not touch the lists, so they are cleared here before reloading.
			fuelUps.clear();
			services.clear();
			
			// The read order must match the write order in save() line for line, including the
			// reserved blank lines; a field added to one side only shifts every later field.
			type = Integer.parseInt(buffReader.readLine());
			make = buffReader.readLine();
			model = buffReader.readLine();
			year = Integer.parseInt(buffReader.readLine());
			color = buffReader.readLine();
			odometer = Integer.parseInt(buffReader.readLine());
			cost = Double.parseDouble(buffReader.readLine());
			licenseNumber = buffReader.readLine();
			vin = buffReader.readLine();
			insuranceName = buffReader.readLine();
			insuranceNumber = buffReader.readLine();
			// Newlines are stored as "</br>" so a multi-line note stays on one line of the file.
			notes = buffReader.readLine().replace("</br>", "\n");
			
			//"0" marks an active vehicle
			str = buffReader.readLine();
			// "0" on disk means true, matching the 0/1 inversion in save().
			if(str.equals("0") == true)
				vehicleActive = true;
			else vehicleActive = false;
			
			initialOdometer = Integer.parseInt(buffReader.readLine());
			
			initialDate = Long.parseLong(buffReader.readLine());
			
			currentDate = Long.parseLong(buffReader.readLine()); 
			
			//Stores the image's URI
			uri = Uri.parse(buffReader.readLine());
			
			//Reserved line
			buffReader.readLine(); 
			
			//Reserved line
			buffReader.readLine(); 
			
			//Reserved line
			buffReader.readLine(); 
			
			//Reserved line
			buffReader.readLine(); 
			
			//Reading current service
			str = buffReader.readLine();
			while(str != null) {
				//If found a service
				if(str.equals("*startLoadingServices*") == true) {
					Service newService = new Service();
					newService.name = buffReader.readLine(); 
					newService.description = buffReader.readLine().replace("</br>", "\n");
					newService.neededMiles = Integer.parseInt(buffReader.readLine());
					newService.recordedMiles = Integer.parseInt(buffReader.readLine());
					newService.neededTime = Integer.parseInt(buffReader.readLine());
					
					str = buffReader.readLine();
					
					//Recording service's locations
					while(str.equals("*~-LoCaTiOnS-~*") == true) {
						newService.location.add(buffReader.readLine().replace("</br>", "\n"));
						str = buffReader.readLine();
					}//end while
					
					//Recording all the service's notes
					while(str.equals("*~-NoTeS-~*") == true) {
						newService.notes.add(buffReader.readLine().replace("</br>", "\n"));
						str = buffReader.readLine();
					}//end while
					
					//Recording all the service's costs
					while(str.equals("*~-CoSt-~*") == true) {
						newService.costs.add(Double.parseDouble(buffReader.readLine()));
						str = buffReader.readLine();
					}//end while
					
					//Recording all the service's miles
					while(str.equals("*~-MiLeS-~*") == true) {
						newService.miles.add(Integer.parseInt(buffReader.readLine()));
						str = buffReader.readLine();
					}//end while
					
					//Recording all the service's dates
					while(str.equals("*~-DaTeS-~*") == true) {
						newService.setDateLastRecorded(Long.parseLong(buffReader.readLine()));
						str = buffReader.readLine();
					}//end while
					
					// The line that ended the last tag loop is already read, so it is used as the
					// difficulty rather than reading a new one.
					newService.difficulty = str;
					newService.risk = buffReader.readLine();
					newService.guide = buffReader.readLine();
					newService.costTime = buffReader.readLine();
					newService.costService = buffReader.readLine();
					
					//"0" marks an active service
					str = buffReader.readLine();
					if(str.equals("0") == true)
						newService.active = true;
					else newService.active = false;
					
					//Service specification
					newService.specification = buffReader.readLine().replace("</br>", "\n");
					
					//Stores the latest activated time
					str = buffReader.readLine();
					// An empty time falls back to initialDate, which is read in the header before
					// any service.
					if(str.equals("") == true) //In case it is empty
						newService.recordedTime = initialDate;
					else newService.recordedTime = Long.parseLong(str.toString());
					
					//Reserved line
					buffReader.readLine();
					
					//Reserved line
					buffReader.readLine();
					
					//Reserved line
					buffReader.readLine();
					
					//Stores new service
					services.add(newService);
				}//end if
				//If finds a fuel up
				else if(str.equals("*startLoadingFuelUp*") == true) {
					FuelUp newFuelUp = new FuelUp();
					newFuelUp.date = Long.parseLong(buffReader.readLine());
					newFuelUp.fuel = Double.parseDouble(buffReader.readLine());
					newFuelUp.odometer = Integer.parseInt(buffReader.readLine());
					newFuelUp.cost = Double.parseDouble(buffReader.readLine());
					newFuelUp.gasStation = buffReader.readLine();
					newFuelUp.fuelType = buffReader.readLine();
					
					//"0" marks a missed tank
					str = buffReader.readLine();
					// For fuel ups "0" marks a missed tank, matching missTank == true ? 0 : 1 in
					// save().
					if(str.equals("0") == true)
						newFuelUp.missTank = true;
					else newFuelUp.missTank = false;

					//Reserved line
					buffReader.readLine(); 
					
					//Reserved line
					buffReader.readLine(); 
					
					//Reserved line
					buffReader.readLine();
					
					//Stores new fuel up
					fuelUps.add(newFuelUp);
				}//end else if
				//Any other line is the service version, which ends the records
				else break;
				//Reads current line and continues with while loop
				str = buffReader.readLine();
			}//end while
			
			//Reads the service version if a line remains
			if(str != null) 
				serviceVersion = Integer.parseInt(str.toString());
			
			buffReader.close();
			// This runs after the services are loaded so each one gets the vehicle's odometer.
			setTotalMiles(odometer);
			
			//Must occur last after all miles are set in vehicle
			setMPG();
		} catch (FileNotFoundException f) {
			Toast.makeText(getBaseContext(), "Error! Failed to load. Please report " +
					"this to the creator with error code #E200.", Toast.LENGTH_LONG).show();
			f.printStackTrace();
		} catch (IOException i) {
			Toast.makeText(getBaseContext(), "Error! IO problem! Please report " +
					"this to the creator with error code #E300.", Toast.LENGTH_LONG).show();
			i.printStackTrace();
		} catch (IllegalArgumentException e) {
			// NumberFormatException is an IllegalArgumentException, so any bad number in the file
			// lands here. Every file the app holds is then deleted and the process exits.
			for(String str : getApplicationContext().fileList()) {
				deleteFile(str);
			}//end for
			Toast.makeText(getBaseContext(), "Warning, detected problem with file structure." +
					" The file system must be flushed; please reload from a backup and report" +
					" the problem to me if the error is known.", Toast.LENGTH_LONG).show();
			System.exit(0);
		}//end try & catch
	}//end load()
	
	/** Saves all of the vehicle's data */
	public void save() {
		//Skips saving when the make or model is empty
		if(make.equals("") == true || model.equals("") == true)
			return;
		
		try {
			// The file name comes from make and model, so renaming either writes a new file.
			// MODE_PRIVATE replaces an existing file of that name.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					openFileOutput(make + "_" + model + ".dat", Context.MODE_PRIVATE));
			//Writing all data for the vehicle
			outputStreamWriter.write(Integer.toString(type) + "\r\n"); //vehicle type
			outputStreamWriter.write(make + "\r\n");
			outputStreamWriter.write(model + "\r\n");
			outputStreamWriter.write(Integer.toString(year) + "\r\n");
			outputStreamWriter.write(color + "\r\n");
			outputStreamWriter.write(Integer.toString(odometer) + "\r\n");
			outputStreamWriter.write(Double.toString(cost) + "\r\n");
			outputStreamWriter.write(licenseNumber + "\r\n");
			outputStreamWriter.write(vin + "\r\n");
			outputStreamWriter.write(insuranceName + "\r\n"); 
			outputStreamWriter.write(insuranceNumber + "\r\n"); 
			outputStreamWriter.write(notes.toString().replace("\n", "</br>") + "\r\n"); 
			outputStreamWriter.write(Integer.toString(vehicleActive == true ? 0 : 1) 
					+ "\r\n");
			outputStreamWriter.write(Integer.toString(initialOdometer) + "\r\n");
			outputStreamWriter.write(Long.toString(initialDate) + "\r\n"); 
			outputStreamWriter.write(Long.toString(currentDate) + "\r\n"); 
			//Writes image's uri
			if(uri != null)
				outputStreamWriter.write(uri.toString());
			// The line break is always written so a missing image still takes up its line.
			outputStreamWriter.write("\r\n");
			//Reserved line
			outputStreamWriter.write("\r\n");
			//Reserved line
			outputStreamWriter.write("\r\n");
			//Reserved line
			outputStreamWriter.write("\r\n");
			//Reserved line
			outputStreamWriter.write("\r\n");
			
			//Writing service data
			for(int i = 0; i < services.size(); i++) {
				// Null entries are skipped so they leave no marker in the file.
				if(services.get(i) == null)
					continue;
				
				outputStreamWriter.write("*startLoadingServices*" + "\r\n");
				outputStreamWriter.write(services.get(i).name + "\r\n");
				outputStreamWriter.write(services.get(i).description.toString().
						replace("\n", "</br>") + "\r\n");
				outputStreamWriter.write(Integer.toString(services.get(i).neededMiles) + "\r\n");
				outputStreamWriter.write(Integer.toString(services.get(i).recordedMiles) + "\r\n");
				outputStreamWriter.write(Integer.toString(services.get(i).neededTime) + "\r\n");
				
				//Saves locations
				for(CharSequence s : services.get(i).location) {
					outputStreamWriter.write("*~-LoCaTiOnS-~*" + "\r\n");
					outputStreamWriter.write(s.toString().replace("\n", "</br>") + "\r\n");
				}//end for
				
				//Saves notes
				for(CharSequence s : services.get(i).notes) {
					outputStreamWriter.write("*~-NoTeS-~*" + "\r\n");
					outputStreamWriter.write(s.toString().replace("\n", "</br>") + "\r\n");
				}//end for
				
				//Saves costs
				for(Double k : services.get(i).costs) {
					outputStreamWriter.write("*~-CoSt-~*" + "\r\n");
					outputStreamWriter.write(Double.toString(k) + "\r\n");
				}//end for
				
				//Saves miles
				for(Integer k : services.get(i).miles) {
					outputStreamWriter.write("*~-MiLeS-~*" + "\r\n");
					outputStreamWriter.write(Integer.toString(k) + "\r\n");
				}//end for
				
				//Saves dates
				for(Long d : services.get(i).dates) {
					outputStreamWriter.write("*~-DaTeS-~*" + "\r\n");
					outputStreamWriter.write(Long.toString(d) + "\r\n");
				}//end for
				
				outputStreamWriter.write(services.get(i).difficulty + "\r\n");
				outputStreamWriter.write(services.get(i).risk + "\r\n");
				outputStreamWriter.write(services.get(i).guide + "\r\n");
				outputStreamWriter.write(services.get(i).costTime + "\r\n");
				outputStreamWriter.write(services.get(i).costService + "\r\n");
				
				// "0" means active, as load() expects.
				outputStreamWriter.write(Integer.toString(services.get(i).active == true ? 0 : 1)
						 + "\r\n");
				//Service specification
				outputStreamWriter.write(services.get(i).specification.toString().
						replace("\n", "</br>") + "\r\n");
				//Time stored
				outputStreamWriter.write(Long.toString(services.get(i).recordedTime) + "\r\n");
				//Reserved line
				outputStreamWriter.write("\r\n");
				//Reserved line
				outputStreamWriter.write("\r\n");
				//Reserved line
				outputStreamWriter.write("\r\n");
			}//end for
			
			//Saving fuel ups
			for(int i = 0; i < fuelUps.size(); i++) {
				outputStreamWriter.write("*startLoadingFuelUp*" + "\r\n");
				outputStreamWriter.write(Long.toString(fuelUps.get(i).date) + "\r\n");
				outputStreamWriter.write(Double.toString(fuelUps.get(i).fuel) + "\r\n");
				outputStreamWriter.write(Integer.toString(fuelUps.get(i).odometer) + "\r\n");
				outputStreamWriter.write(Double.toString(fuelUps.get(i).cost) + "\r\n");
				outputStreamWriter.write(fuelUps.get(i).gasStation + "\r\n");
				outputStreamWriter.write(fuelUps.get(i).fuelType + "\r\n");
				outputStreamWriter.write(Integer.toString(fuelUps.get(i).missTank == true ? 0 : 1)
						 + "\r\n");
				//Reserved line
				outputStreamWriter.write("\r\n");
				//Reserved line
				outputStreamWriter.write("\r\n"); 
				//Reserved line
				outputStreamWriter.write("\r\n");
				
			}//end for
			
			//Adds current service date revision
			outputStreamWriter.write(Integer.toString(serviceVersion) + "\r\n");
			
			outputStreamWriter.close();
		}//end try
		catch (IOException e) {
			Toast.makeText(getBaseContext(), "Failed to save." +
					" Please report this to the creator with error code #E100.", 
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}//end try & catch
	}//end save()
	
}//end Vehicle
