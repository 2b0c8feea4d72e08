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

        /** A plain share has no field for the link apart from the text, which carries it too. */
        public Builder setContentUrl(Uri url) {
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
