/*
 * Holds SDK settings as string keys and values, filled from a map and read back either as text or
 * parsed into boxed number and boolean types.
 */
package com.ma.s602.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private Map<String,String> configs = new HashMap<String,String>();
    public SDKParams(){

    }

    /**
     * Copies every entry of map; a null map leaves the store empty.
     */
    public SDKParams(Map<String,String> map){
        this();
        if(map!=null){
            for(String key : map.keySet()){
                this.put(key, map.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key,String value){
        configs.put(key, value);
    }

    /**
     * A missing key gives null, and each typed getter passes that null through without parsing.
     */
    public String getString(String key) {
        String result = null;
        if(configs.containsKey(key)){
            result = configs.get(key);
        }
        return result;
    }

    /**
     * A missing key gives null, like the other typed getters.
     */
    public Integer getInt(String key) {
        // A present value that is not a valid number makes the parse throw NumberFormatException;
        // the other number getters behave the same way.
        String result = getString(key);
        return (result == null) ? null : Integer.parseInt(result);
    }

    public Float getFloat(String key) {
        String result = getString(key);
        return (result == null) ? null : Float.parseFloat(result);
    }

    public Double getDouble(String key) {
        String result = getString(key);
        return (result == null) ? null : Double.parseDouble(result);
    }

    public Long getLong(String key) {
        String result = getString(key);
        return (result == null) ? null : Long.parseLong(result);
    }

    /**
     * Any text other than true, in any letter case, gives false rather than an error.
     */
    public Boolean getBoolean(String key) {
        String result = getString(key);
        return (result == null) ? null : Boolean.parseBoolean(result);
    }

    public Short getShort(String key) {
        String result = getString(key);
        return (result == null) ? null : Short.parseShort(result);
    }

    public Byte getByte(String key) {
        String result = getString(key);
        return (result == null) ? null : Byte.parseByte(result);
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        for(String key : configs.keySet()){
            sb.append(key + "=" + configs.get(key) + "\n");
        }
        return sb.toString();
    }
}
