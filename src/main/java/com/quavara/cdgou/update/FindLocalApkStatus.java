/*
 * Serializable type with no fields; an instance carries only its type.
 */
package com.quavara.cdgou.update;

import java.io.Serializable;

public class FindLocalApkStatus implements Serializable {
}
