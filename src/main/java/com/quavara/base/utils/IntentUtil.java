package com.quavara.base.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

    /** Opens the address in a browser. */
    public static Intent getExplorerIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
