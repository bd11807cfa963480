/*
 * An event whose payload is an IParameters. Besides taking one directly, it can build an
 * ArrayParameters from parameter names alone or from matching arrays of names and values.
 */
package com.baidu.android.collection_common.event;

import com.baidu.android.collection_common.model.params.ArrayParameters;
import com.baidu.android.collection_common.model.params.IParameters;

public class ParamEventObject extends GenericEventObject<IParameters> {

    private static final long serialVersionUID = 1L;

    public ParamEventObject(Object source, IParameters item) {
        super(source, item);
    }

    public ParamEventObject(Object source, String... paramNames) {
        super(source, new ArrayParameters(paramNames));
    }

    public ParamEventObject(Object source, String[] paramNames, String[] values) {
        super(source, new ArrayParameters(paramNames, values));
    }

}
