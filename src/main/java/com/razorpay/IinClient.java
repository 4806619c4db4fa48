/*
 * Fetches one Iin by id from the v1 iins endpoint through the inherited ApiClient get helper,
 * sending no parameters.
 */
package com.razorpay;

public class IinClient extends ApiClient {

    private static final String VERSION = "v1";

    IinClient(String keyId) {
        super(keyId);
    }

    public Iin fetch(String iinId) throws RazorpayException {
        return get(VERSION, String.format("iins/%s", iinId), null);
    }
}
