/*
 * Builds MD5-based signatures: parameters are concatenated or turned into a key-sorted query
 * string, lower-cased together with a token and hashed, and the hash is upper-cased.
 */
package com.galmera.gameplus.utils;

import com.galmera.gameplus.utils.security.MD5Util;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignUtil {

    public static String sign( String token, String... params ){
        StringBuffer sb = new StringBuffer();
        for( String p : params )
            sb.append(p);
        // Example: sign("k", "a", "B") hashes "abk"; sign(Map) calls this with the query string as
        // the token and no params.
        return MD5Util.md5( (sb.toString()+token).toLowerCase() ).toUpperCase();
    }
    
    public static String toSortedQueryString( Map<String,String> params ){

        StringBuffer sb = new StringBuffer();
        // TreeMap orders keys by natural String order, so {b=2, a=null} becomes "a=&b=2" whatever
        // the source map's iteration order.
        TreeMap<String,String> kvs = new TreeMap<String, String>(params);
        Set<String> k = kvs.keySet();
        for( String key : k ){
            if(sb.length()>1) sb.append("&");
            sb.append(key);
            sb.append("=");
            String value = kvs.get(key);
            if(value==null) value="";
            sb.append(value);
        }

        return sb.toString();
    }
    
    /**
     * 
     * 签名
     * @param params
     * @return
     */
    public static String sign( Map<String,String> params ){
        return sign( toSortedQueryString(params) );
    }


    // 支付 加密
    public static String paySign( Map<String,String> params, String token ){
        String txt = toSortedQueryString(params);
        // The token wraps the query string on both sides before lower-casing and hashing.
        return MD5Util.md5( ( token+txt+token).toLowerCase( )).toUpperCase( )
                ;
    }
}
