package cn.welleren.customer.model;

/**
 * 
 * 类: AreaInfo. <br/>
 * 功能: 地区信息. <br/>
 * 
 */
public final class AreaInfo {
    /** 地区名称. */
    public String name;
    /** 地区编号. */
    public int    code;
    /** 层级，省份为0，城市为1，地区为2. */
    public int    level;
    /** 地区拼音. */
    public String pinyin;
    /** 地区拼音缩写. */
    public String pinyinShort;
    /** 所属省份. */
    public String province;
    /** 所属城市. */
    public String city;
}
