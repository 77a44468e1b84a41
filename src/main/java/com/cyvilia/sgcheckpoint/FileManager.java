/*
 * Records whether the user has rated the app by checking for an empty marker file in an
 * SGCheckpoint folder on external storage. rate creates the folder and then the file, and isRated
 * checks that the file exists.
 */
package com.cyvilia.sgcheckpoint;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileManager {

	public final File rateFile, folder;
	
	public FileManager(){		
		rateFile = new File(Environment.getExternalStorageDirectory().getPath() +  "/SGCheckpoint/rateFile.txt");			
		folder = new File(Environment.getExternalStorageDirectory().getPath() +  "/SGCheckpoint");
	}
	
	public boolean isRated()
	{
		return rateFile.exists();
	}
	
	public void rate()
	{
		try{
			if (!folder.exists())
				folder.mkdir();
			
			if (!rateFile.exists())
			    rateFile.createNewFile(); 
		}catch(IOException e){
			Log.e("FileManager.rate", e.toString()); 
		}
	}
	
}
