package cn.welleren.customer.util;

import cn.welleren.customer.model.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfigParser {

	/**
	 * Returns null on a read error and always closes the stream. A non-numeric orderTimeOut or
	 * switcher leaves orderTimeOut or switcher untouched.
	 */
	public static AppConfig parseConfig(InputStream inputStream) {
		AppConfig config = null;
		Properties pro = new Properties();
		try {
			pro.load(inputStream);
			config = new AppConfig();
			config.code = pro.getProperty("url");
			String str;
			str = pro.getProperty("orderTimeOut");
			if (StringUtils.isNumeric(str)) {
				config.orderTimeOut = Integer.parseInt(str);
			}
			config.nightServer = pro.getProperty("nightServer");
			str = pro.getProperty("switcher");
			if (StringUtils.isNumeric(str)) {
				config.switcher = Integer.parseInt(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
			config = null;
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

}
