/*
 * Creates a single-use, fixed-amount UPI QR code through the Razorpay Java client, off the main
 * thread, and hands the result to a callback supplied by the caller. doInBackground builds the
 * client from the given key pair, creates a customer from values in noteObject, and then sends a
 * QR request built from the amount and that same noteObject. onPostExecute turns a null result
 * into the failure callback, so any error path inside doInBackground that leaves the code null
 * ends in onQRCodeGenerationFailure.
 */
package com.selvoto.math.LeadPages.AccountManagement.ProManagement;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.razorpay.Customer;
import com.razorpay.QrCode;
import com.razorpay.RazorpayClient;
import com.razorpay.RazorpayException;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeGeneration extends AsyncTask<Void, Void, QrCode> {

    private static final String TAG = QRCodeGeneration.class.getSimpleName();

    private final Context context;
    private final QRCodeCallback callback;

    private String amount;

    JSONObject noteObject;
    private String RAZORPAY_API_KEY;
    private String RAZORPAY_API_SECRET;

    /**
     * Both methods are called from onPostExecute, so they run on the main thread, and at most one
     * of them runs per task.
     */
    public interface QRCodeCallback {
        void onQRCodeGenerated(QrCode qrCode);
        void onQRCodeGenerationFailure(String errorMessage);
    }

    /**
     * noteObject must carry customerName, phoneNumber, accountId and close_by, and amount must
     * parse as a whole number, because the helper methods read them without fallbacks.
     */
    public QRCodeGeneration(Context context,String amount,String private_key,String secret_key,JSONObject noteObject,QRCodeCallback callback) {
        this.context = context;
        this.callback = callback;
        this.amount = amount;
        this.noteObject = noteObject;
        this.RAZORPAY_API_KEY = private_key;
        this.RAZORPAY_API_SECRET = secret_key;
    }

    @Override
    protected QrCode doInBackground(Void... voids) {
        RazorpayClient razorpayClient = null;
        QrCode qrCode = null;
        // Initialize Razorpay client with the API Key and Secret

        try {
            razorpayClient = new RazorpayClient(RAZORPAY_API_KEY, RAZORPAY_API_SECRET);
        } catch (RazorpayException e) {
            Log.e(TAG, "Error creating RazorpayClient: " + e.getMessage());
        }

        if (razorpayClient != null) {
            // If customer creation fails, the string "noCustId" comes back and is still sent as
            // customer_id in the QR request.
            String custId = createCustomer(razorpayClient);

            JSONObject qrCodeRequest = createQRRequest(custId);
            try {
                qrCode = razorpayClient.qrCode.create(qrCodeRequest);

            } catch (RazorpayException e) {
                // On failure qrCode stays null and onPostExecute reports the error
            }
        }

        return qrCode;
    }

    @Override
    protected void onPostExecute(QrCode qrCode) {
        if (qrCode != null) {
            callback.onQRCodeGenerated(qrCode);
        } else {
            callback.onQRCodeGenerationFailure("Error creating QR code");
        }
    }

    private String createCustomer(RazorpayClient razorpayClient){
        JSONObject request = new JSONObject();
        try {
            // A missing key makes get throw JSONException, which is rethrown unchecked here; the
            // background task then ends with an exception rather than a failure callback.
            request.put("name",noteObject.get("customerName"));
            request.put("contact",noteObject.get("phoneNumber"));
            request.put("email",noteObject.get("accountId")+"@gmail.com");
            request.put("fail_existing","0");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        try {
            Customer customer = razorpayClient.customers.create(request);
            return customer.get("id");
        } catch (RazorpayException e) {
            return "noCustId";
        }
    }

    private JSONObject createQRRequest(String custId) {
        // Define the QR code request details
        JSONObject qrCodeRequest = new JSONObject();
        // The amount is whole rupees scaled to paise, so "499" gives 49900; a value like "499.50"
        // makes Integer.valueOf throw NumberFormatException.
        int amountInPaise = Integer.valueOf(this.amount)*100;

        try {
            qrCodeRequest.put("type", "upi_qr");
            qrCodeRequest.put("name", "Chatra Mitra");
            qrCodeRequest.put("usage", "single_use");
            qrCodeRequest.put("fixed_amount", true);
            qrCodeRequest.put("payment_amount", amountInPaise);
            qrCodeRequest.put("description", "Chatra Mitra Prime Membership");
            qrCodeRequest.put("customer_id",custId);
            qrCodeRequest.put("close_by",noteObject.get("close_by"));
            qrCodeRequest.put("notes",noteObject);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating QR request: " + e.getMessage());
        }

        return qrCodeRequest;
    }
}
