/*
 * Maps each element handed to the Facebook Utility mapper, cast to
 * NativeAppCallAttachmentStore.Attachment, to its ep() result.
 */
package com.quadabex.propack;

import com.facebook.internal.NativeAppCallAttachmentStore;
import com.facebook.internal.Utility;

public final class AttachmentMapper implements Utility.Mapper {
    @Override
    public Object apply(Object object) {
        return ((NativeAppCallAttachmentStore.Attachment) object).ep();
    }
}
