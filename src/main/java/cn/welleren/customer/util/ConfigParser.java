package cn.welleren.customer.util;

import cn.welleren.customer.model.PriceDetail;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfigParser {

	/**
	 * Returns null on a read error and always closes the stream. A non-numeric orderTimeOut or
	 * switcher leaves level or index untouched.
	 */
	public static PriceDetail parseConfig(InputStream inputStream) {
		PriceDetail config = null;
		Properties pro = new Properties();
		try {
			pro.load(inputStream);
			config = new PriceDetail();
			config.code = pro.getProperty("url");
			String str;
			str = pro.getProperty("orderTimeOut");
			if (StringUtils.isNumeric(str)) {
				config.level = Integer.parseInt(str);
			}
			config.label = pro.getProperty("nightServer");
			str = pro.getProperty("switcher");
			if (StringUtils.isNumeric(str)) {
				config.index = Integer.parseInt(str);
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
