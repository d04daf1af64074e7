package cn.welleren.customer.model;

/**
 * The settings of assets/cfg.properties: code holds url (the backend's base address).
 */
public final class AppConfig {
	public int switcher, orderTimeOut, count;
	public String nightServer, code;
}
