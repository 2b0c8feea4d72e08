package com.quadabex.propack;

import com.facebook.internal.Utility;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.SharePhoto;

import java.util.UUID;

public final class PhotoAttachmentMapper implements Utility.Mapper {
    public final UUID callId;

    public PhotoAttachmentMapper(UUID uuid) {
        this.callId = uuid;
    }

    @Override
    public final Object apply(Object item) {
        SharePhoto photo = (SharePhoto) item;
        // Every photo is mapped with the callId given at construction, so all photos in a batch
        // share one id.
        return ShareInternalUtility.a(this.callId, photo);
    }
}
