/*
 * Holds an API type, a result code and a message, and serializes them into a JSON object under the
 * keys "api", "code" and "msg". Subclasses add fields by overriding jobjSet, which toJobj calls
 * after the three base keys are set.
 */
package com.xl.module.retClient.sendMsg;

import com.xl.module.retClient.model.Api4Client;
import com.xl.module.retClient.model.CodeStar;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgVo {
    private Api4Client api;
    private CodeStar code;

    private String msg;

    public JSONObject toJobj() {
        JSONObject jobj = new JSONObject();
        // api and code must be set beforehand, since getValue is called on them directly; a null
        // msg leaves the "msg" key out.
        try {
            jobj.put("api", api.getValue());
            jobj.put("code", code.getValue());
            jobj.put("msg", msg);
            jobjSet(jobj);//      用于继承
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    public Api4Client getApi() {
        return api;
    }

    public void setApi(Api4Client api) {
        this.api = api;
    }

    public CodeStar getCode() {
        return code;
    }

    public void setCode(CodeStar code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Empty hook; an override may put more keys, and any JSONException it throws is caught and
     * printed by toJobj.
     */
    protected void jobjSet(JSONObject jobj) {

    }
}
