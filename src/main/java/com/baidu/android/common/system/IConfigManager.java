package com.baidu.android.common.system;

/**
 * IConfigManager 是为所有的Config信息管理器定义的通用接口，通过这个接口可以使用统一一致的方式对于管理器进行操作。
 * 
 * 实现类可以通过自定义Config的保存方案来实现相应功能。比如可以是SharedPreference，也可以存放在文件或者INI文件中。
 * 
 * 
 */
public interface IConfigManager {
    /**
     * 查询给定config里面的一项是否已经被设置数值了。
     * 
     * @return 对应config已经设置了数值
     */
    public boolean isSet(String configName);

    /**
     * 读取给定config的值，如果该值没有被设置那么将返回 null。
     * 
     * @param configName
     *            所需要查询的值
     * @return config的值或者null
     */
    public String getValue(String configName);

    /**
     * 修改config的值。
     * 
     * @param configName
     *            config名称
     * @param value
     *            config名称对应的值
     */
    public void setValue(String configName, String value);

    /**
     * 将修改的config提交到输入介质。这个修改被正确提交的返回结果为true。
     * 
     * @return 修改被正确提交
     */
    public boolean commit();
}
