/*
 * Supplies only the SQL schema for saved places; the class has no fields of its own.
 */
package cn.welleren.customer.model;

import java.io.Serializable;

/**
 * 
 * PoiInfoModel. <br/>
 */
public final class PoiInfoModel implements Serializable {
    /**
     * createTableSql:(用于创建表的SQL). <br/>
     * 
     * @return 建表语句
     */
    public static String createTableSql() {
        StringBuilder sb = new StringBuilder();
        // SQLite assigns id; longitude and latitude are stored as doubles beside the address and
        // its title.
        sb.append("CREATE TABLE poi_info_model (").
            append("id INTEGER PRIMARY KEY AUTOINCREMENT,").
            append("address varchar,"). // 地址全称
            append("addressTitle varchar,"). // 地址别名
            append("longitude double,"). // 经度
            append("latitude double").
            append(");");
        return sb.toString();
    }
}
