/*
 * Wraps an inbound request and turns its fus value into a file-transfer status.
 */
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;

public class FileTransferResultRequest extends BaseRequest {

    public FileTransferResultRequest (BaseRequest d) {
        super(d);
    }

    public FUP_STATUS getUpdateStatus() {
        return FUP_STATUS.fromString(getValue(Key.fus));
    }

    public static enum FUP_STATUS {
        FILE_OK("0"),
        FILE_FAILURE("1"),
        FILE_IO("6"),
        FILE_OOS("7"),
        FILE_TIMEOUT ("8"),
        FILE_SIZE ("9"),
        FILE_CHECKSUM ("10"),
        FILE_UNKNOWN ("?");

        /**
         * The code string each constant is matched against.
         */
        String mValue;

        FUP_STATUS(String value) {
            mValue = value;
        }

        /**
         * Matching ignores case; a null or unlisted code such as "5" yields FILE_UNKNOWN, as does
         * "?" itself.
         */
        public static FUP_STATUS fromString(String text) {
            for (FUP_STATUS s : FUP_STATUS.values()) {
                if (s.mValue.equalsIgnoreCase(text))
                    return s;
            }
            return FILE_UNKNOWN;
        }
    }
}
