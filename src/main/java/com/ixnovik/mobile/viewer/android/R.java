package com.ixnovik.mobile.viewer.android;

public final class R {
    public static final class string {
        public static final int app_name=0x7f070149;
        public static final int hello=0x7f07009a;
        public static final int NOTIFICATION_TEXT_DOWNLOAD_PROGRESS=0x7f070016;
        public static final int NOTIFICATION_TEXT_DOWNLOAD_COMPLETE=0x7f070014;
        public static final int NOTIFICATION_TEXT_DOWNLOAD_ERROR=0x7f070015;
        public static final int NOTIFICATION_TEXT_UPLOAD_PROGRESS=0x7f070019;
        public static final int NOTIFICATION_TEXT_UPLOAD_COMPLETE=0x7f070017;
        public static final int NOTIFICATION_TEXT_UPLOAD_ERROR=0x7f070018;
        public static final int UPLOADING_THUMBNAIL=0x7f07001c;
    }
    public static final class drawable {
        public static final int ic_message_download=0x7f0200a8;
        public static final int ic_message_upload=0x7f0200a9;
    }
    public static final class layout {
        public static final int main=0x7f03005b;
    }
}
