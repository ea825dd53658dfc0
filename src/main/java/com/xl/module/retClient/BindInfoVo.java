package com.xl.module.retClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts bound to the player, sent as {"binds":[...]}.
 */
public class BindInfoVo {
    public List<String> binds = new ArrayList<>();

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("binds", binds);
        return map;
    }
}
