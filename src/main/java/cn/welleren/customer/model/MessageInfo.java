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

}
