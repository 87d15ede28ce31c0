/*
 * Copies button settings between the default SharedPreferences and a tab-separated text file.
 * Export writes one line per key as key, value and Java simple type name, keeping keys that
 * contain an underscore or equal numberbuttons and dropping any key containing license. Import
 * reads such lines back as typed values, then writes default settings for 100 button indices
 * starting at the imported button count. Both return false instead of throwing when an outer step
 * fails.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;

public class SettingsTransfer {

    /**
     * Base name only; ".txt" is added on export.
     */
    String exportName="export";
    /**
     * Used as the whole path on import, so a relative name resolves against the process working
     * directory.
     */
    String importName="import.txt";
    String statusMessage;
    Context context;
    MainActivity activity;

    public SettingsTransfer(Context owner){
        context=owner;
        // The context must be a MainActivity, or this cast throws.
        activity=(MainActivity) owner;
        statusMessage="";
    }

    public void scanMediaFile (File targetFile) {
        // Scan single media file with MediaScannerConnection
        try{
            // Null MIME types let the scanner work out the type from the file extension; no
            // callback is given.
            MediaScannerConnection.scanFile (
                    activity,
                    new String[] { targetFile.toString() }, null, null
            );
        }catch (Exception e){
        }
    }

    public boolean exportSettings(){
        // Export all current button settings from SharedPreferences
        try{
            SharedPreferences prefs;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().clear();
            // With readAgain true, XML defaults are written for any key not yet set, so they
            // appear in the export; values already stored are kept.
            PreferenceManager.setDefaultValues(context, R.xml.preferences, true);

            File boardFolder = new File(MainActivity.storageRoot, "VideoBoard");

            FileWriter writer;
            File exportFile = new File(boardFolder, exportName+".txt");
            writer = new FileWriter(exportFile, false);
            // getAll gives no fixed order, so line order in the file can vary between exports.
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                Object value = entry.getValue();
                // Example: volume_3 and numberbuttons are written, while a key containing license
                // is skipped even if it also has an underscore.
                if (value != null && !(entry.getKey().contains("license"))&&((entry.getKey().contains("_")||entry.getKey().equals("numberbuttons")))) {
                    // Example line: "volume_3", a tab, "80", a tab, "Integer", then CRLF.
                    writer.write(entry.getKey() + "\t" + value +"\t"+ value.getClass().getSimpleName()+"\r\n");
                    writer.flush();
                }
            }
            writer.close();
            scanMediaFile (exportFile) ;
        }catch (Exception e){return false;}
        return true;
    }

    public boolean importSettings(){
        // Import all button settings to SharedPreferences from selected file
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();

            File settingsFile = new File(importName);
            // Used when the file has no numberbuttons line.
            int numberOfButtons=1000;
            BufferedReader br = null;
            br = new BufferedReader(new FileReader(settingsFile));
            String strLine = null;
            try {
                while ((strLine = br.readLine()) != null) {
                    try {
                        // A line with fewer than three tab-separated fields throws here and is
                        // skipped by the inner catch.
                        String keyString = strLine.split("\t")[0].trim();

                        String valueString = strLine.split("\t")[1].trim();
                        String typeString = strLine.split("\t")[2].trim();

                        // Same key filter as export, without the license check; types other than
                        // the four below are ignored, and each accepted line is committed on its
                        // own.
                        if (keyString.contains("_")||keyString.equals("numberbuttons")) {
                            if (typeString.equals("String")) {
                                editor.putString(keyString, valueString);
                            } else if (typeString.equals("Boolean")) {
                                editor.putBoolean(keyString, Boolean.parseBoolean(valueString));
                            } else if (typeString.equals("Integer")) {
                                editor.putInt(keyString, Integer.parseInt(valueString));
                            } else if (typeString.equals("Float")) {
                                editor.putFloat(keyString, Float.parseFloat(valueString));
                            }
                            editor.commit();
                        }
                        // If numberbuttons appears more than once, the last one wins.
                        if (keyString.equals("numberbuttons")){
                            numberOfButtons=Integer.parseInt(valueString);
                        }
                    } catch (Exception e){}
                }
                br.close();
            } catch (Exception e) {
                // Returns before the default block, but lines already committed stay in place.
                return false;
            }
            // Example: numberbuttons 24 resets indices 24 to 123; without that line, 1000 to 1099
            // are reset. Any imported values at those indices are overwritten.
            for (int ii=numberOfButtons;ii<numberOfButtons+100;ii++) {
                editor.putString("button_"+String.valueOf(ii), "");
                editor.putString("type_"+String.valueOf(ii), "TYPE1");
                editor.putString("name_"+String.valueOf(ii), "");
                editor.putInt("volume_"+String.valueOf(ii), 100);
                editor.putInt("balance_"+String.valueOf(ii), 0);
                editor.putFloat("pitch_"+String.valueOf(ii), 1.0f);
                editor.putFloat("speed_"+String.valueOf(ii), 1.0f);
                editor.putString("startposition_"+String.valueOf(ii), "0");
                editor.putString("endposition_"+String.valueOf(ii), "0");
                editor.putString("medialength_"+String.valueOf(ii), "0");
                editor.putBoolean("usecrop_"+String.valueOf(ii), false);
                editor.putBoolean("fade_"+String.valueOf(ii), false);
                editor.putString("fadeinlength_"+String.valueOf(ii), "0");
                editor.putString("fadeoutlength_"+String.valueOf(ii), "0");
                editor.putBoolean("pingpong_"+String.valueOf(ii), false);
                editor.putString("pingpongperiod_"+String.valueOf(ii), "0");
                editor.putBoolean("softstop_"+String.valueOf(ii), false);
                editor.putString("softstoplength_"+String.valueOf(ii), "0");
                editor.putFloat("scale_"+String.valueOf(ii), 1.0f);
                editor.putInt("scrollx_"+String.valueOf(ii), 0);
                editor.putInt("scrolly_"+String.valueOf(ii), 0);
                editor.putInt("rotation_"+String.valueOf(ii), 0);
            }
            // One commit for the whole default block.
            editor.commit();
        }catch (Exception e){return false;}
        return true;
    }
}
