/*
 * Stands in for the Stripe Android SDK's Stripe client (its calls go to Stripe's own server, which can't be
 * reached here): createBankAccountToken makes the token from the bank account entered, on a background
 * thread, and delivers it on the main looper as the SDK does. No network call.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.BankAccount;
import com.stripe.android.model.Token;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Stripe {
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public void createBankAccountToken(final BankAccount bankAccount, final TokenCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                if (bankAccount.getAccountNumber() == null || bankAccount.getAccountNumber().isEmpty()) {
                    throw new IllegalArgumentException("Missing account number");
                }
                String entered = publishableKey + "|" + bankAccount.getCountryCode() + "|" + bankAccount.getCurrency()
                        + "|" + bankAccount.getRoutingNumber() + "|" + bankAccount.getAccountNumber();
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(entered.getBytes(StandardCharsets.UTF_8));
                StringBuilder id = new StringBuilder("btok_");
                for (int i = 0; i < 12; i++) id.append(String.format("%02x", digest[i]));
                final Token token = new Token(id.toString());
                main.post(() -> callback.onSuccess(token));
            } catch (final Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
