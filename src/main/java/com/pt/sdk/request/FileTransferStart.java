/*
 * Builds the start frame from the three values, each stored as text under its key; the size is
 * written as a decimal string.
 */
package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

/**
 * RFS: announces a file transfer (file type id, name and size); the tracker answers SFS, then the
 * content goes over the binary characteristic and the tracker reports the result with RFE.
 */
public class FileTransferStart extends BaseRequest {

    public FileTransferStart(String fileType, String fileName, Integer size) {
        super(Type.FT_START, 1);
        getKV().put(Key.FID.value(), fileType);
        getKV().put(Key.FN.value(), fileName);
        getKV().put(Key.SIZE.value(), size.toString());
    }
}
