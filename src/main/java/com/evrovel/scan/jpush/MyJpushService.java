/*
 * Subclasses the JPush common service without adding or overriding anything.
 */
package com.evrovel.scan.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJpushService extends JCommonService {

}
