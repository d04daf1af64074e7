package cn.welleren.customer.model;

import java.io.Serializable;

/**
 * 
 * TimeValue. <br/>
 */
public final class TimeValue implements Serializable {

    /**
     * 时间
     */
    public long time;

    /**
     * 
     * 新建一个TimeValue对象. <br/>
     * 
     * @param time
     */
    public TimeValue(long time) {
        // Stored as given, with no unit conversion.
        this.time = time;
    }

}
