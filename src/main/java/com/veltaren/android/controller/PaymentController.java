/*
 * Consumes a purchase through BillingService using the app's package name and the purchase token.
 * The response code is only logged, next to the order id; nothing is returned or retried.
 */
package com.veltaren.android.controller;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.L;

import javax.inject.Inject;
import javax.inject.Singleton;

import stub.BillingService;

@Singleton
public class PaymentController {
    private final UdemyApplication application;

    @Inject
    public PaymentController(UdemyApplication application) {
        this.application = application;
    }

    public void consume(String orderId, String purchaseToken) {
        int response = BillingService.consumePurchase(3, application.getPackageName(), purchaseToken);
        L.d("consume %s: billing response %d", orderId, response);
    }
}
