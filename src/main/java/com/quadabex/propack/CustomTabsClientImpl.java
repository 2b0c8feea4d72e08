/*
 * Creates a Custom Tabs client from a bound service and its component name.
 */
package com.quadabex.propack;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.ICustomTabsService;

public class CustomTabsClientImpl extends CustomTabsClient {

    /**
     * The connection argument is accepted but neither kept nor passed on.
     */
    public CustomTabsClientImpl(CustomTabsServiceConnection connection, ICustomTabsService service,
            ComponentName componentName){
        super(service, componentName);
    }

}
