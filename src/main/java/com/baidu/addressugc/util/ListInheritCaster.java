/*
 * Appends every element of src to dest under another element type and returns dest.
 */
package com.baidu.addressugc.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：列表类型转换器
 * 对于列表类型的强制转化如有父子继承关系的转换
 * List&lt;Base&gt; ---&gt; List&lt;Derived&gt;列表类型转换器
 */
public class ListInheritCaster {

    /**
     * 强制类型的转化，dest为空时新建列表
     */
    public static <TO_TYPE, FROM_TYPE> List<TO_TYPE> cast(
            List<FROM_TYPE> src, List<TO_TYPE> dest) {

        if (dest == null)
            dest = new ArrayList<TO_TYPE>();

        for (FROM_TYPE item : src) {
            // Erasure leaves this cast unchecked, so a wrong type only fails when an element is
            // later read as TO_TYPE.
            dest.add((TO_TYPE) item);
        }

        return dest;
    }
}
