package com.baidu.android.common.model;

import java.io.Serializable;

/**
 * <p/>
 * Description : Represent an content resource which can be save to or fetch
 * from a persistent storage. Persistent Storage can be Local File System,
 * Database, Remote Servers, Persistent Storage, etc. Handler of the resource
 * usually know where to fetch/store it. ID of the resource is known by the
 * handler. The resource itself should not save any properties to identity which
 * resource it represent.
 * <p/>
 * 
 * 
 * Details should only be added here after being really required in order to
 * prevent from heavy Java Objects.
 */
public interface IContentResource extends Serializable {
}
