/*
 * Static helpers for turning maps and strings into each other, merging and filtering collections,
 * tolerant number parsing, int and byte conversion, null-aware comparison, date formatting, string
 * chunking and deep copies by serialization. The methods are independent except that the
 * formatDate overloads chain down to the one taking a pattern, and none keeps state between calls.
 */
package com.baidu.android.common.util;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DataHelper {
    /**
     * Joins entries in the map's own key iteration order; a null map gives null and an empty map
     * an empty string. A null or empty format falls back to key=value, and a null or empty
     * separator to a semicolon.
     */
    public static <T1, T2> String mapToString(Map<T1, T2> data, String pairFormat, String itemSeparator) {
        String rtn = null;
        if (data == null) {
            rtn = null;
        }
        else {
            if (pairFormat == null || pairFormat.length() == 0) {
                pairFormat = "%s=%s";
            }
            if (itemSeparator == null || itemSeparator.length() == 0) {
                itemSeparator = ";";
            }

            boolean isFirst = true;
            StringBuilder sb = new StringBuilder();
            for (T1 key : data.keySet()) {
                if (isFirst) {
                    isFirst = false;
                }
                else {
                    sb.append(itemSeparator);
                }
                // pairFormat receives the key, then the value, as %s arguments; a map iterating
                // a=1 before b=2 gives a=1;b=2 with the defaults.
                String item = String.format(pairFormat, key, data.get(key));
                sb.append(item);
            }
            rtn = sb.toString();
        }
        return rtn;
    }

    /**
     * Adds pairs into oldData, or into a new HashMap when it is null, and returns that map; later
     * pairs overwrite earlier keys. The separator is a regular expression as String.split reads
     * it, so characters like | or . need escaping. data must not be null.
     */
    public static Map<String, String> parseKeyValuePairs(String data, Map<String, String> oldData, String pairItemSeparator) {
        if (oldData == null) {
            oldData = new HashMap<String, String>();
        }
        String[] items = data.split(pairItemSeparator);
        for (String item : items) {
            if (item != null && item.length() > 0) {
                // Splits on the first '=' only, so a=b=c yields key a and value b=c; items with no
                // '=' are skipped, and =x yields an empty key.
                int index = item.indexOf("=");
                if (index > -1) {
                    String key = item.substring(0, index);
                    String value = item.substring(index + 1);                    
                    oldData.put(key, value);
                }
            }
        }
        return oldData;
    }

    /**
     * Right's entries are added last, so on duplicate keys right's value wins; null arguments
     * count as empty, and a new map is returned every time.
     */
    public static <K, V> Map<K, V> mergeMap(Map<K, V> left, Map<K, V> right) {
        Map<K, V> rtn = new HashMap<K, V>();
        if (left != null) {
            rtn.putAll(left);
        }
        if (right != null) {
            rtn.putAll(right);
        }
        return rtn;
    }

    /**
     * Left's elements come first, then right's; duplicates are kept, and a new Vector is returned
     * even when both are null.
     */
    public static <T> List<T> mergeList(List<T> left, List<T> right) {
        List<T> rtn = new Vector<T>();
        if (left != null) {
            rtn.addAll(left);
        }
        if (right != null) {
            rtn.addAll(right);
        }
        return rtn;
    }

    /**
     * Copies into a new list typed by the supertype T1, since a List<T2> cannot be assigned to
     * List<T1>; null in gives null out.
     */
    public static <T1, T2 extends T1> List<T1> convertList(List<T2> source) {
        List<T1> rtn = null;
        if (source == null) {
            rtn = null;
        }
        else {
            rtn = new ArrayList<T1>(source.size());
            rtn.addAll(source);
        }
        return rtn;
    }

    /**
     * Returns the first element clazz.isInstance accepts, so subclass instances match and null
     * elements never do; no match gives null.
     */
    public static <T1, T2> T2 findFirstItemInList(List<T1> list, Class<T2> clazz) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (T1 item : list) {
            if (clazz.isInstance(item)) {
                return (T2)item;
            }
        }
        return null;
    }

    /**
     * Keeps list order; a null list gives null, while a list with no matches gives an empty list.
     */
    public static <T1, T2> List<T2> findItemsInList(List<T1> list, Class<T2> clazz) {
        List<T2> rtn = null;
        if (list == null) {
            rtn = null;
        }
        else {
            rtn = new ArrayList<T2>();
            for (T1 item : list) {
                if (clazz.isInstance(item)) {
                    rtn.add((T2)item);
                }
            }
        }
        return rtn;
    }

    /**
     * TextUtils.isDigitsOnly returns true for an empty sequence, so an empty string passes while
     * null does not.
     */
    public static boolean isDigitOnly(CharSequence date) {
        return date != null && TextUtils.isDigitsOnly(date);
    }

    /**
     * Null, empty or unparseable text returns defaultInt; a sign such as -5 parses, but
     * surrounding whitespace makes it fall back.
     */
    public static int parseInt(String intInString, int defaultInt) {
        if (!TextUtils.isEmpty(intInString)) {
            try {
                defaultInt = Integer.parseInt(intInString);
            } catch (NumberFormatException e) {
            }
        }
        return defaultInt;
    }

    /**
     * Reads up to four bytes as a big-endian int, right-aligning shorter input: {0x01, 0x02}
     * becomes 0x0102, or 258, and {0xFF} becomes 255 because the lower bytes are masked. Longer
     * input uses only its first four bytes, and an empty array gives 0. The top byte needs no mask
     * because the shift by 24 drops its sign extension.
     */
    public static int byteArrayToInt(byte[] data) {
        byte[] tmpBytes = new byte[]{0, 0, 0, 0};
        int offset = 4 - data.length;
        if (offset < 0) {
            offset = 0;
        }
        for (int i = 0; i < data.length && i < 4; i++) {
            tmpBytes[offset + i] = data[i];
        }
        int rtn = tmpBytes[0] << 24 | (tmpBytes[1] & 0xff) << 16 | (tmpBytes[2] & 0xff) << 8 | tmpBytes[3] & 0xff;
        return rtn;
    }

    /**
     * Writes the value big-endian, the layout byteArrayToInt reads back, so 258 gives {0, 0, 1,
     * 2}.
     */
    public static byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * Orders null before any non-null value and treats two nulls as equal; otherwise it defers to
     * compareTo.
     */
    public static <T extends Comparable<T>> int compare(T left, T right) {
        int rtn = 0;
        if (left == null && right == null) {
            rtn = 0;
        }
        else if (left != null && right == null) {
            rtn = 1;
        }
        else if (left == null && right != null) {
            rtn = -1;
        }
        else {
            rtn = left.compareTo(right);
        }
        return rtn;
    }

    /**
     * True only when every bit of flag is set in value: value 6 with flag 2 gives true, with flag
     * 5 gives false, and flag 0 always gives true.
     */
    public static boolean isFlagSet(int value, int flag) {
        boolean isFlagSet = (value & flag) == flag;
        return isFlagSet;
    }

    /**
     * A new SimpleDateFormat is built per call with the default locale and time zone; a malformed
     * pattern throws IllegalArgumentException.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    public static String formatDate(Date date) {
        // 24-hour clock (HH) down to seconds.
        final String defaultFormat = "yyyy-MM-dd HH:mm:ss";
        return formatDate(date, defaultFormat);
    }

    public static String formatToday() {
        return formatDate(new Date());
    }

    /**
     * Cuts str into pieces of maxSize characters, with a shorter last piece: abcdefg with 3 gives
     * abc, def, g, while abcdef gives abc, def with no empty tail, because the loop stops before a
     * full piece would reach the end. A maxSize of zero or less returns str unsplit as the only
     * element, even when str is null; otherwise a null or empty str gives an empty list.
     */
    public static List<String> divideString(String str, int maxSize) {
        List<String> rtn = new ArrayList<String>();
        if (maxSize <= 0) {
            rtn.add(str);
        }
        else if (TextUtils.isEmpty(str)) {

        }
        else {
            int index = 0;
            for (; index + maxSize < str.length(); index += maxSize) {
                String item = str.substring(index, maxSize + index);
                rtn.add(item);
            }
            String item = str.substring(index);
            rtn.add(item);
        }
        return rtn;
    }

    /**
     * Copies an object graph by serializing it into an in-memory buffer and reading it back, so
     * orig and everything it reaches must be Serializable. On an IOException or
     * ClassNotFoundException the trace is printed and null is returned; a null orig also comes
     * back as null.
     */
    public static Object deepCopy(Object orig) {  
        Object obj = null;  
        try {  
            FastByteArrayOutputStream bos = new FastByteArrayOutputStream();  
            ObjectOutputStream out = new ObjectOutputStream(bos);  
            out.writeObject(orig);  
            out.flush();  
            out.close();  
      
            ObjectInputStream in = new ObjectInputStream(bos.getInputStream());  
            obj = in.readObject();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (ClassNotFoundException e) {  
            e.printStackTrace();  
        }
        return obj;  
    }

}
