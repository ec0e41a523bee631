package com.quavara.cdgou.update;

/**
 * desc   : 通知检查 beta版本更新
 */
public class EventCheckBetaUpdate {

}
