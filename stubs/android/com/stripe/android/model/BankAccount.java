/*
 * Stands in for the Stripe Android SDK's BankAccount: the bank account details a token is made from.
 */
package com.stripe.android.model;

public class BankAccount {
    private final String accountNumber;
    private final String countryCode;
    private final String currency;
    private final String routingNumber;

    public BankAccount(String accountNumber, String countryCode, String currency, String routingNumber) {
        this.accountNumber = accountNumber;
        this.countryCode = countryCode;
        this.currency = currency;
        this.routingNumber = routingNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }
}
