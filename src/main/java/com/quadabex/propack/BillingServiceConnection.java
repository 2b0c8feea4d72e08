/*
 * Android service connection for a BillingProcessor. When the billing service binds, the binder is
 * wrapped as an IInAppBillingService and passed with the processor to BillingProcessor.a, and a
 * HistoryInitializationTask is then started. On disconnect, the same call receives null instead.
 */
package com.quadabex.propack;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;

public class BillingServiceConnection implements ServiceConnection {
    public final BillingProcessor processor;

    public BillingServiceConnection(BillingProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BillingProcessor.a(processor, IInAppBillingService.Stub.asInterface(service));
        processor.new HistoryInitializationTask(null).execute();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BillingProcessor.a(processor, null);
    }
}
