/*
 * Wraps an APK byte size and an existence flag, converting the size to megabytes for display.
 */
package com.quavara.cdgou.update;

import com.quavara.base.utils.TextFormat;

import java.io.Serializable;

public class ApkSizeData implements Serializable {

    public int size = 0;
    public boolean isexist = false;

    public String getSizeMB(){
        if(size <= 0){
            return "unknown";
        }
        return TextFormat.decimal(getSizeMBFloat(),"0.00")+"M";
    }

    public float getSizeMBFloat(){
        if(size <= 0){
            return 0f;
        }
        // Divides by 1,048,576, so 5,242,880 bytes gives 5.0 and getSizeMB shows "5.00M".
        return size/1048576f;
    }
}
