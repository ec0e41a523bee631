/*
 * User profile model returned by the server, with getSex mapping the numeric code to a label.
 */
package com.quavara.cdgou.model;

import com.quavara.base.http.BaseResParams;

import java.io.Serializable;

public class User extends BaseResParams implements Serializable {

    public int id;
    public String token;
    public String nickname;
    public int sex;
    public int age;
    public String avatar;
    public String haoma;

    public String live_banner;


    /**
     * 1 gives "男", 2 gives "女", and any other value, including 0, gives "无".
     */
    public String getSex(){
        if(sex == 1 ){
            return "男";
        }else if(sex == 2){
            return "女";
        }
        return "无";
    }
}
