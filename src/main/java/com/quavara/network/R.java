package com.quavara.network;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165290;
        public static final int privacy_unselect_toast_bg = 2131165341;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689510;
        public static final int http_data_explain_error = 2131689529;
        public static final int http_loading = 2131689530;
        public static final int http_network_error = 2131689531;
        public static final int http_request_cancel = 2131689532;
        public static final int http_response_error = 2131689533;
        public static final int http_server_error = 2131689534;
        public static final int http_server_out_time = 2131689535;
        public static final int http_token_error = 2131689536;
        public static final int http_unknown_error = 2131689537;

        private string() {
        }
    }

}
