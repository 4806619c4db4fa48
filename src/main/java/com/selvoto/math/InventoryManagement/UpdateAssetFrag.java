/*
 * Checks a server for a newer asset version and, when one exists, lets the user save the returned
 * JSON as config.json in the app's external documents directory and then restart from the splash
 * screen. onCreateView wires the views and starts checkVersion if a connection is available.
 * checkVersion posts the current version with Volley, and its listener stores the parsed reply in
 * jsonObject and shows the update button only when the reply's Version is newer. The update button
 * then passes that same jsonObject to writeJsonToFile. processDisplayText doubles as a retry or
 * restart button, and its current wording picks which action a tap runs.
 */
package com.selvoto.math.InventoryManagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpdateAssetFrag extends Fragment {

    private static final String TAG = "UpdateAssetFrag";
    Button updateAsset;
    LottieAnimationView updateAssetAnimation;
    TextView processDisplayText;
    private RequestQueue requestQueue;
    StringRequest mainStringRequest;
    ImageView processDisplayImage;
    /**
     * The click handler on processDisplayText compares its text against these two exact strings,
     * so editing either one changes which taps do something.
     */
    public static final String noInternetText="No internet connection!\nClick here to retry !";
    public static final String successfulText="Assets have been updated !\nClick here to restart the app.";

    /**
     * Holds the last parsed server reply: written by the checkVersion listener and read by the
     * update button, which is only made visible after that listener has set it.
     */
    JsonObject jsonObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_update_asset, container, false);
        updateAsset=root.findViewById(R.id.updateAsset);
        updateAssetAnimation=root.findViewById(R.id.updateAssetAnimation);
        processDisplayText=root.findViewById(R.id.processDisplayText);
        processDisplayImage=root.findViewById(R.id.processDisplayImage);

        // Both stay hidden until a check finishes or the offline message is shown.
        processDisplayImage.setVisibility(View.INVISIBLE);
        processDisplayText.setVisibility(View.INVISIBLE);

        // A new queue is made for each created view and stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(getContext());


        if (CommonMehthod.isInternetOn(getContext())) {
            checkVersion();
        } else{
            processDisplayText.setVisibility(View.VISIBLE);
            updateAssetAnimation.pauseAnimation();
            processDisplayText.setText(noInternetText);
            Toast.makeText(getContext(), "No internet connection !", Toast.LENGTH_SHORT).show();
        }

        // Any other text, such as "Searching for an update..." or "Update available !", makes a
        // tap do nothing.
        processDisplayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text=processDisplayText.getText().toString();
                if(text.equals(noInternetText)){
                    if (CommonMehthod.isInternetOn(getContext())) {
                        checkVersion();
                    } else{
                        processDisplayText.setVisibility(View.VISIBLE);
                        updateAssetAnimation.pauseAnimation();
                        processDisplayText.setText(noInternetText);
                        Toast.makeText(getContext(), "No internet connection !", Toast.LENGTH_SHORT).show();
                    }
                } else if (text.equals(successfulText)) {
                    Intent i = new Intent(getContext(), SplashScreen.class);
                    // CLEAR_TASK with NEW_TASK drops the current activity stack, so SplashScreen
                    // starts as the root of a fresh task.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        });

        updateAsset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processDisplayImage.setImageResource(R.drawable.asset_update_3);
                processDisplayText.setText("Please do not close this page ! \n Your files are being updated...");
                updateAsset.setVisibility(View.GONE);

                // Overwrites any existing config.json with the whole server reply. On failure the
                // method returns null, the "being updated" message stays and the update button
                // remains hidden.
                String jsonFilePath=writeJsonToFile(jsonObject,Environment.DIRECTORY_DOCUMENTS,"config.json");
                if (jsonFilePath != null) {
                    // JSON written successfully
                    processDisplayImage.setImageResource(R.drawable.asset_update_4);
                    processDisplayText.setText(successfulText);
                }
                // Logs the written path, or null when the write failed.
                Log.e(TAG, "onClick: "+jsonFilePath);
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view creates its own queue.
        requestQueue.stop();
    }

    private void checkVersion(){
        // The endpoint address is looked up by the key "getAssetUpdate".
        String url= CommonMehthod.getTargetPoint("getAssetUpdate");
        updateAssetAnimation.playAnimation();
        processDisplayText.setVisibility(View.VISIBLE);
        processDisplayText.setText("Searching for an update...");

        mainStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is expected to be a JSON object holding an integer "Version".
                jsonObject= JsonParser.parseString(response).getAsJsonObject();
                updateAssetAnimation.pauseAnimation();
                updateAssetAnimation.setVisibility(View.GONE);
                // Strictly greater: with currentFileVersion 4, a Version of 5 offers the update,
                // while 4 or 3 reports the assets as up to date.
                if(jsonObject.get("Version").getAsInt()>CommonVariables.currentFileVersion){
                    processDisplayImage.setVisibility(View.VISIBLE);
                    updateAsset.setVisibility(View.VISIBLE);
                    processDisplayText.setVisibility(View.VISIBLE);
                    processDisplayText.setText("Update available !");
                    Toast.makeText(getContext(), "Update available !", Toast.LENGTH_SHORT).show();
                }else{
                    processDisplayText.setVisibility(View.VISIBLE);
                    processDisplayText.setText("Your assets are already updated !");
                    processDisplayImage.setImageResource(R.drawable.asset_update_2);
                    processDisplayImage.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {
            // A failed request (a timeout or a server error) stops the animation and shows the
            // retry prompt, as when there is no connection.
            @Override
            public void onErrorResponse(VolleyError error) {
                updateAssetAnimation.pauseAnimation();
                processDisplayText.setText(noInternetText);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a form field holding the version as a decimal string, for example "4".
                params.put("assetFileVersion", String.valueOf(CommonVariables.currentFileVersion));
                return params;
            }
        };
        requestQueue.add(mainStringRequest);
    }

    public String writeJsonToFile(JsonObject jsonObject, String directoryType, String fileName) {
        try {
            // Get the app-specific external directory
            File directory = getContext().getExternalFilesDir(directoryType);

            // Create the directory if it does not exist
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // Create the file
            File file = new File(directory, fileName);

            // Write the JSON string to the file
            FileOutputStream fos = new FileOutputStream(file);
            // Writes the compact JSON text using the platform default charset, which is UTF-8 on
            // Android.
            fos.write(jsonObject.toString().getBytes());
            fos.close();

            // Return the file path
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers treat null as a failed write.
            return null;
        }
    }


}
