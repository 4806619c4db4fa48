package com.selvoto.math.InventoryManagement;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.selvoto.math.Common.CommonMehthod;

import java.io.File;
import java.net.URI;

/**
 * Copies the bundled config.json out of assets and remembers where the copy lives.
 */
public class InventoryManager {
    public static String  readFromAssetAndWriteToDirectory(Context context, SharedPreferences sharedPreferences) {
        Uri newUri=CommonMehthod.copyAssetFileToDocumentsDirectory(context, "config.json");

        // Save the content URI by first converting it into a string
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The Uri is stored as its string form and parsed back with Uri.parse when read.
        editor.putString("json_file_uri", newUri.toString());  // Not safe to save Uri directly
        editor.apply();  // Use commit instead of apply if you need the data to be saved immediately

        // Get the saved Uri when needed
        String savedUriString = sharedPreferences.getString("json_file_uri", null);
        // The value read back comes from the editor just applied; apply updates the in-memory
        // preferences at once, so this read sees the new string before it reaches disk.
        CommonMehthod.readPrepareJson(Uri.parse(savedUriString), context);
        return savedUriString;
    }

    public static boolean isFileExists(String filePath) {
        File file = new File(URI.create(filePath).getPath());
        return file.exists();
    }



}
