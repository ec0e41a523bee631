/*
 * Download progress carrier posted on EventBus during the APK download.
 */
package com.quavara.cdgou.update;

import java.io.Serializable;

public class ApkLoadStatus implements Serializable {

    public int progress;

}
