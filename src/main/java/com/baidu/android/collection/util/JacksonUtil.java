/*
 * Holds one shared Jackson ObjectMapper, configured once in the static block to tolerate empty
 * beans, unknown JSON properties and empty strings for objects. The conversion methods wrap its
 * reads and writes so that failures return null instead of throwing, and stack traces are printed
 * only outside production.
 */
package com.baidu.android.collection.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Jackson tool class.
 */
public final class JacksonUtil {

    /**
     * Jackson mapper.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        DEBUG = !CollectionConstants.isProd();
    }

    /**
     * 获得共享的objectMapper
     * @return ObjectMapper
     */
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * Has no initializer because static initializers run in textual order; an initializer here
     * would run after the static block and overwrite the value set there.
     */
    private static boolean DEBUG;

    /**
     * 创建带泛型参数的JavaType
     * @param collectionClass 泛型类
     * @param elementClasses 泛型参数
     * @return JavaType
     */
    private static JavaType createCollectionType(Class<?> collectionClass,
            Class<?>... elementClasses) {
        // Builds a type such as List<Foo> from List.class and Foo.class, or Map<String, Integer>
        // from Map.class, String.class and Integer.class.
        return getObjectMapper().getTypeFactory().constructParametricType(collectionClass, elementClasses);
    }

    /**
     * 将String转化为带泛型参数的对象，失败时返回null
     * @param jsonAsString json字符串
     * @param first 泛型类
     * @param second 泛型参数
     * @return 转化后的对象
     */
    public static <T> T strToObj(String jsonAsString, Class<?> first,
            Class<?>... second) {
        try {
            JavaType colltyp = createCollectionType(first, second);
            // The result is cast unchecked to T, so a mismatched T fails only later, at the
            // caller's assignment.
            return getObjectMapper().readValue(jsonAsString, colltyp);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static <T> T strToObj(String jsonAsString, Class<T> clz) {
        try {
            return getObjectMapper().readValue(jsonAsString, clz);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 将对象转为Json格式，失败时返回null
     * @param obj 对象
     * @return String
     */
    public static String objToStr(Object obj) {
        try {
            return getObjectMapper().writeValueAsString(obj);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
