package com.galmera.gameplus.utils.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps JSON text onto model objects through their setters, using ModelReflector.
 */
public class ObjectMapper
{
    /**
     * 把json 数据映射成 Model 对象,例如 response data返回数据是 {"suggest": "dddd", "result": "True", "subcode": "subcode", "msg": "16"}
     * model类定义如下（规则：描述映射的所有字段，set 方法赋值注意大小写，更改model 字段，需要保持前后一致）：
     * public class BindMobileModel
     * {
     *     private String msg;
     *     private String subcode;
     *     private String result;
     *     private String suggest;
     *
     *     public String getMsg() { return msg; }
     *     public void setMsg(String msg) { this.msg = msg; }
     *
     *     public String getSubcode() { return subcode; }
     *     public void setSubcode(String subcode) { this.subcode = subcode; }
     *
     *     public String getResult() { return result; }
     *     public void setResult(String result) { this.result = result; }
     *
     *     public String getSuggest() { return suggest; }
     *     public void setSuggest(String suggest) { this.suggest = suggest; }
     * }
     * 调用：BindMobileModel bindMobileModel = bindModel(json, BindMobileModel.class);
     */
    public static <T> T bindModel(String data, Class<T> childClass)
    {
        // Invalid JSON, or a model class without an accessible no-arg constructor, returns null.
        try
        {
            JSONObject dataObject = new JSONObject(data);
            try
            {
                T childObject = childClass.newInstance();
                Iterator<?> iterator = dataObject.keys();
                while(iterator.hasNext())
                {
                    String key = iterator.next().toString();
                    // A JSON null leaves the field as it is.
                    if(dataObject.isNull(key))
                    {
                        continue;
                    }
                    // Every value is passed as its string form, e.g. 16 arrives as "16", so a
                    // field whose setter takes another type fails and stays unset, unless it is a
                    // List or Map handled in ModelReflector.
                    String value = dataObject.get(key).toString();
                    // Keys without a matching declared field are skipped.
                    ModelReflector.setProperty(childObject, key, value);
                }
                return childObject;
            } catch(IllegalAccessException | InstantiationException e)
            {
                return null;
            }
        } catch(JSONException e)
        {
            return null;
        }
    }

    /**
     * 把json 数据映射成 ModelList,例如 response data返回数据是 [{"suggest": "dddd", "result": "True", "subcode": "subcode", "msg": "16"}]
     * model类定义同上
     * 调用：List<BindMobileModel> list = bindModelList(json, BindMobileModel.class);
     */
    public static <T> List<T> bindModelList(String data, Class<T> childClass)
    {
        try
        {
            // Elements that fail to bind are dropped, so the list can be shorter than the array;
            // only an unparseable array returns null.
            JSONArray array = new JSONArray(data);
            List<T> list = new ArrayList<>();
            for(int i = 0; i < array.length(); i++){
                T childObject = bindModel(array.get(i).toString(), childClass);
                if(childObject != null)
                    list.add(childObject);
            }
            return list;
        } catch(JSONException e)
        {
            return null;
        }
    }

    /**
     * 把返回的 json 转为 map，统一取出返回码、提示信息、data 和 nextAction 字段
     * @return 包含 "code"、"message"、"data"、"nextAction" 的 map，解析失败时为 null
     */
    public static Map bindDataToMap(String data)
    {
        try
        {
            JSONObject dataObject = new JSONObject(data);
            Map map = new HashMap();

            // Defaults when a key is absent: code "0", the others empty (also when JSON null).
            String code = "0";
            String message = "";
            String serverData = "";
            String nextAction = "";

            if(dataObject.has("code"))
            {
                code = dataObject.getString("code");
            }

            // Later checks win: resultCode over return_code over code.
            if(dataObject.has("return_code"))
            {
                code = dataObject.getString("return_code");
            }

            if(dataObject.has("resultCode"))
            {
                code = dataObject.getString("resultCode");
            }

            if(!dataObject.isNull("msg"))
            {
                message = dataObject.getString("msg");
            }

            // Same rule for the message: resultMsg over return_message over message over msg.
            if(!dataObject.isNull("message"))
            {
                message = dataObject.getString("message");
            }

            if(!dataObject.isNull("return_message"))
            {
                message = dataObject.getString("return_message");
            }

            if(!dataObject.isNull("resultMsg"))
            {
                message = dataObject.getString("resultMsg");
            }

            if(!dataObject.isNull("data"))
            {
                serverData = dataObject.getString("data");
            }

            if(!dataObject.isNull("nextAction"))
            {
                nextAction = dataObject.getString("nextAction");
            }

            // All four keys are always present with String values, so callers can cast them
            // directly.
            map.put("code", code);
            map.put("message", message);
            map.put("data", serverData);
            map.put("nextAction", nextAction);
            return map;
        } catch(JSONException e)
        {
            return null;
        }
    }

}
