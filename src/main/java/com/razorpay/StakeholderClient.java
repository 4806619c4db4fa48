/*
 * Wraps the v2 stakeholder endpoints nested under one account: every path starts with
 * accounts/{accountId}/stakeholders, and each method delegates to one inherited ApiClient helper,
 * posting to create, getting to fetch one or all, and patching to edit.
 */
package com.razorpay;

import java.util.List;

import org.json.JSONObject;

public class StakeholderClient extends ApiClient {

    private static final String VERSION = "v2";

    StakeholderClient(String keyId) {
        super(keyId);
    }

    public Stakeholder create(String accountId, JSONObject request) throws RazorpayException {
        return post(VERSION, String.format("accounts/%s/stakeholders", accountId), request);
    }

    public Stakeholder fetch(String accountId, String stakeholderId) throws RazorpayException {
        return get(VERSION, String.format("accounts/%s/stakeholders/%s", accountId, stakeholderId), null);
    }

    /**
     * Uses the same path as create, but goes through getCollection, so the response is returned as
     * a list of Stakeholder objects.
     */
    public List<Stakeholder> fetchAll(String accountId) throws RazorpayException {
        return getCollection(VERSION, String.format("accounts/%s/stakeholders", accountId), null);
    }

    public Stakeholder edit(String accountId, String stakeholderId, JSONObject request) throws RazorpayException {
        return patch(VERSION, String.format("accounts/%s/stakeholders/%s", accountId, stakeholderId), request);
    }

}
