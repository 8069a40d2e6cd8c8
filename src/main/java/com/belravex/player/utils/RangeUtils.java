/*
 * Parses the numbers from a Range-style header value.
 */
package com.belravex.player.utils;

public class RangeUtils {
    public static long[] getRangeFirstNumber(String header){
        long[] values = null;
        try{
            // "bytes=100-200" gives {100, 200}. "bytes=100-" gives {100}, because split drops
            // trailing empty strings. A value with no "=" returns null.
            String[] header_List=header.split("=");
            if(header_List.length>=2){
               String[] temp = header_List[1].split("-");
                values = new long[temp.length];
                for(int i=0;i<temp.length;i++){
                    // For "bytes=-500" the empty first part throws, and the already allocated
                    // array is returned as {0, 0}.
                    values[i] = Long.parseLong(temp[i]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return values;
    }
}
