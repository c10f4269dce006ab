// Stand-in for Google Play Billing (com.android.billingclient.api): not the vendor's code; just enough for this app to run.
package com.android.billingclient.api;

/** A response code with a debug message. */
public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage == null ? "" : debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + ", debugMessage=" + debugMessage + "}";
    }

    public static final class Builder {
        private int responseCode;

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        /**
         * Always builds an empty debug message; Play Billing's builder also has setDebugMessage,
         * which this stub lacks.
         */
        public BillingResult build() {
            return new BillingResult(responseCode, "");
        }
    }
}
