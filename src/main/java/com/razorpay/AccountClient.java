/*
 * Wraps the v2 accounts endpoints by mapping each operation to one inherited ApiClient call:
 * create posts to accounts, while fetch, edit and delete build accounts/{accountId} and send a
 * get, patch or delete.
 */
package com.razorpay;

import org.json.JSONObject;

public class AccountClient extends ApiClient {

    private static final String VERSION = "v2";

    private AccountClient accountClient;

    AccountClient(String keyId) {
        super(keyId);
    }

    public Account create(JSONObject request) throws RazorpayException {
        return post(VERSION, "accounts", request);
    }

    public Account fetch(String accountId) throws RazorpayException {
        // No parameters are sent; the id alone, inserted by String.format, selects the account,
        // and a null id becomes the text null in the path.
        return get(VERSION, String.format("accounts/%s", accountId), null);
    }

    public Account edit(String accountId, JSONObject request) throws RazorpayException {
        return patch(VERSION, String.format("accounts/%s", accountId), request);
    }

    public Account delete(String accountId) throws RazorpayException {
        return delete(VERSION,  String.format("accounts/%s", accountId), null);
    }

}
