/*
 * Static helpers for maps, lists, strings, bytes and dates: key=value formatting and parsing,
 * merging and type-filtering collections, int and byte-array conversion, null-tolerant comparison,
 * date formatting, fixed-length splitting, deep copy through Java serialization, and bit-flag
 * tests. The methods hold no state; only formatToday and the formatDate overloads call one
 * another.
 */
package com.baidu.android.collection_common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DataHelper {

	/**
	 * 用分隔符将map格式化为一行字符串，如果为空时返回为null
	 * @param map
	 * @param format
	 * @param sepeartor
	 */
    public static <T1, T2> String mapToString(Map<T1, T2> map, String format, String sepeartor){
        if(map == null){
            return null;
        }
        if(format == null || format.length() == 0){
            format = "%s=%s";
        }
        if(sepeartor == null || sepeartor.length() == 0){
            sepeartor = ";";
        }
        // Example: {a=1, b=2} with the defaults gives "a=1;b=2", in the map's iteration order; an
        // empty map gives an empty string.
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for(T1 key : map.keySet()){
            if(first){
                first = false;
            }else{
                builder.append(sepeartor);
            }
            builder.append(String.format(format, key, map.get(key)));
        }
        return builder.toString();
    }
    
    /**
     * parse query parameters string
     * param1=value1#param2=value2
     * @param text
     * @param map
     * @param seperator
     */
    public static Map<String, String> parseKeyValuePairs(String text, Map<String, String> map, String seperator){
        Map<String, String> params = map;
        if(params == null){
            params = new HashMap<String, String>();
        }

        // The separator is a regular expression for String.split, so characters such as '|' or '.'
        // need escaping.
        String[] parts = text.split(seperator);
        for(String part : parts){
            if(part != null && part.length() > 0){
                int i = part.indexOf("=");
                // Splits at the first '=', so "b=x=y" maps b to "x=y"; parts without '=' are
                // skipped, a repeated key keeps its last value, and a passed-in map is filled in
                // place and returned.
                if(i > -1){
                    params.put(part.substring(0, i), part.substring(i + 1));
                }
            }
        }
        return params;
    }
    
    /**
     * merge two map.
     * @param map1
     * @param map2
     */
    public static<K, V> Map<K, V> mergeMap(Map<K, V> map1, Map<K, V> map2){
        Map<K, V> merged = new HashMap<K, V>();
        if(map1 != null){
            merged.putAll(map1);
        }
        if(map2 != null){
            // Added second, so map2's value wins for a key present in both.
            merged.putAll(map2);
        }

        return merged;
    }
    
    public static<T> List<T> mergeList(List<T> list1, List<T> list2){
        // Returns a Vector holding list1's elements followed by list2's; two null inputs give an
        // empty list.
        List<T> merged = new Vector<T>();
        if(list1 != null){
            merged.addAll(list1);
        }
        if(list2 != null){
            merged.addAll(list2);
        }

        return merged;
    }

    public static<T1, T2 extends T1> List<T1> convertList(List<T2> list){
        if(list == null){
            return null;
        }

        List<T1> result = new ArrayList<T1>(list.size());
        result.addAll(list);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static<T1, T2> T2 findFirstItemInList(List<T1> list, Class<T2> clazz){
        if(list == null || list.size() == 0){
            return null;
        }

        for(T1 data : list){
            if(clazz.isInstance(data)){
                return (T2)data;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public static<T1, T2> List<T2> findItemsInList(List<T1> list, Class<T2> clazz){
        // Unlike findFirstItemInList, a null list gives null while an empty or matchless list
        // gives an empty list.
        if(list == null){
            return null;
        }

        List<T2> result = new ArrayList<T2>();
        for(T1 data : list){
            if(clazz.isInstance(data)){
                result.add((T2)data);
            }
        }
        return result;
    }
    
    /**
     * string is digit only
     * @param text
     */
    public static boolean isDigitOnly(CharSequence text){
    	if(text == null){
    		return false;
    	}
    	return TextUtils.isDigitsOnly(text);
    }
    
    /**
     * parse integer from string
     * @param text
     * @param defaultValue
     */
    public static int parseInt(String text, int defaultValue){
    	// Null, empty, non-numeric or out-of-int-range text all give defaultValue.
    	if(TextUtils.isEmpty(text)){
    		return defaultValue;
    	}
    	
    	try {
    	    return Integer.parseInt(text);
    	} catch(NumberFormatException e){
    	    return defaultValue;
    	}
    } 
    
    /**
     * a byte array convert to integer.
     * using same byte order with linux c.
     * @param data
     */
    public static int byteArrayToInt(byte[] data){
        byte[] buffer = {0x0, 0x0, 0x0, 0x0};
        
        // Right-aligns the bytes in a 4-byte big-endian buffer: {0x01, 0x02} becomes {0,0,1,2},
        // giving 258. A longer array contributes only its first four bytes; an empty one gives 0.
        int index = 4 - data.length;
        if(index < 0){
            index = 0;
        }
        
        for(int i = 0; i < data.length; i++){
            if(i >= 4){
                break;
            }
            
            buffer[index + i] = data[i];
        }

        // Only the top byte is unmasked, and its sign lands in bit 31 anyway: {(byte)0xFF,0,0,0}
        // gives -16777216, while a lone {(byte)0xFF} gives 255.
        return (buffer[0] << 24) | ((buffer[1] & 0xff) << 16) | ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);  
    }
    
    public static byte[] intToByteArray(int i) {
        // ByteBuffer defaults to big-endian, matching byteArrayToInt: 258 gives {0,0,1,2}.
        return ByteBuffer.allocate(4).putInt(i).array();
    }
    
    public static <T extends Comparable<T>> int compare(T data1, T data2){
        // Orders null before any non-null value and treats two nulls as equal.
        if(data1 == null && data2 == null){
            return 0;
        }else if(data1 != null && data2 == null){
            return 1;
        }else if(data1 == null && data2 != null){
            return -1;
        }else{
            return data1.compareTo(data2);
        }
    }
    
    @SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String dateFormat){
		// A new formatter on each call uses the default locale and time zone; an invalid pattern
		// throws IllegalArgumentException.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
		return dateFormatter.format(date);
    }
    
    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }
    
    public static String formatToday() {
        return formatDate(new Date());
    }
    
    /**
     * 将一个字符串按照指定长度分割成多段
     * @param text 待分割的字符串
     * @param len 长度
     */
    public static List<String> divideString(String text, int len){
    	List<String> result = new ArrayList<String>();
    	
    	// A non-positive length returns the whole text, even null, as one element; otherwise null
    	// or empty text gives an empty list.
    	if(len <= 0){
    		result.add(text);
    		return result;
    	}
    	
    	if(TextUtils.isEmpty(text)){
    		return result;
    	}
    	
    	
    	int startIndex = 0;
    	int endIndex = 0;
    	while(true){
    		endIndex = startIndex + len;
    		
    		// Example: "abcdefg" with len 3 gives "abc", "def", "g"; "abcdef" ends on "def" with
    		// no empty tail.
    		if(endIndex >= text.length()){
    			result.add(text.substring(startIndex));
    			break;
    		}else {
    			result.add(text.substring(startIndex, endIndex));
    			startIndex = endIndex;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * 深度深拷贝。该拷贝条件是copy的对象实现了 Serializable 接口
     * @param obj
     */
    public static Object deepCopy(Object obj){
		// Every object reachable from obj must be Serializable; a NotSerializableException is an
		// IOException, so that case returns null.
		try{ 
			// 将对象写到流里
			FastByteArrayOutputStream byteOut = new FastByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(obj);
			out.flush();
			out.close();

			// 从流中读出
			ObjectInputStream in = new ObjectInputStream(byteOut.getInputStream());
			return in.readObject();
		} catch (IOException e){ 
			e.printStackTrace(); 
		} catch (ClassNotFoundException e) { 
			e.printStackTrace();
		} 

		return null; 
    }
    
    public static boolean isFlagSet(int flags, int flag){
        // True only when every bit of flag is set: flags 0b0110 with flag 0b0010 gives true, with
        // 0b0011 false; a flag of 0 always gives true.
        return (flags & flag) == flag;
    }
}
