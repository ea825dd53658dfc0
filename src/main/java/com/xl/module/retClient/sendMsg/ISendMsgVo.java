/*
 * Implemented by outgoing message objects, each of which renders itself as a JSONObject through
 * toJobj.
 */
package com.xl.module.retClient.sendMsg;

import org.json.JSONObject;

public interface ISendMsgVo {
    JSONObject toJobj();
}
