// Stand-in for play-services-auth's GetPhoneNumberHintIntentRequest: the (option-less) request
// for a phone-number hint intent.
package com.google.android.gms.auth.api.identity;

public class GetPhoneNumberHintIntentRequest {

    private GetPhoneNumberHintIntentRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public GetPhoneNumberHintIntentRequest build() {
            return new GetPhoneNumberHintIntentRequest();
        }
    }
}
