// Stand-in for PlusShare of Google Play services plus (not served): builds a plain share intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static class Builder {
        public final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Context context) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            intent.putExtra("com.google.android.apps.plus.CONTENT_URL", url.toString());
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
