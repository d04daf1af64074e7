package cn.welleren.customer.model;

/**
 * 
 * MessageInfo. <br/>
 */
public final class MessageInfo {
    /**
     * 消息编号
     */
    public int id;
    /**
     * 消息发送时间
     */
    public String sendTime;
    /**
     * 消息内容
     */
    public String content;
    /**
     * 消息标题
     */
    public String title;
    /**
     * 消息类型（版本信息中为版本序号）
     */
    public int type;
    /**
     * 链接地址
     */
    public String url;

}
