// Stand-in backend (see StandInServer): the city paths of the server that stands in for the
// car-hire backend: served cities with their airports, flight numbers and flight times, car types
// and their prices (in fen).
package cn.welleren.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.welleren.server.State.map;

/**
 * 城市数据接口: rental/initCityData, rental/getCarTypeDetails, rental/getFlightInfo.
 */
final class CityRoutes {

	private CityRoutes() {
	}

	record Airport(String cityCode, String code, String name, String terminal, double lng, double lat) {
	}

	record Flight(String airport, String time) {
	}

	static final Map<String, String> CITIES = new LinkedHashMap<>();
	static final List<Airport> AIRPORTS = List.of(
			new Airport("010", "PEK", "首都国际机场", "T3", 116.6031, 40.0799),
			new Airport("010", "PKX", "大兴国际机场", "", 116.4105, 39.5098),
			new Airport("021", "PVG", "浦东国际机场", "", 121.8053, 31.1443),
			new Airport("021", "SHA", "虹桥国际机场", "", 121.3362, 31.1979),
			new Airport("020", "CAN", "白云国际机场", "", 113.2988, 23.3924));
	/** Each flight lands daily at its airport at the given time. */
	static final Map<String, Flight> FLIGHTS = new LinkedHashMap<>();

	static {
		CITIES.put("010", "北京");
		CITIES.put("021", "上海");
		CITIES.put("020", "广州");
		String[][] flights = { { "CA1501", "PEK", "08:30" }, { "CA1831", "PEK", "11:05" },
				{ "CA1351", "PEK", "19:40" }, { "MU5101", "PEK", "10:15" }, { "MU5102", "SHA", "13:25" },
				{ "MU5301", "SHA", "16:50" }, { "MU5155", "PVG", "09:45" }, { "HO1252", "PVG", "21:10" },
				{ "CZ3101", "PKX", "12:35" }, { "CZ3102", "CAN", "15:20" }, { "CZ3539", "CAN", "18:05" },
				{ "CZ3906", "CAN", "22:30" } };
		for (String[] f : flights)
			FLIGHTS.put(f[0], new Flight(f[1], f[2]));
	}

	static Airport airport(String code) {
		for (Airport a : AIRPORTS)
			if (a.code.equals(code))
				return a;
		return null;
	}

	static void register(StandInServer s) {
		// each car type's picture: img/car<carType>.png, a solid placeholder
		try (java.io.InputStream in = CityRoutes.class.getResourceAsStream("img/car.png")) {
			byte[] png = in.readAllBytes();
			for (int i = 1; i <= 4; i++)
				s.files.put("img/car" + i + ".png", png);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		s.route("rental/initCityData", r -> {
			List<Object> citys = new ArrayList<>();
			for (Map.Entry<String, String> c : CITIES.entrySet()) {
				List<Object> terminals = new ArrayList<>();
				for (Airport a : AIRPORTS)
					if (a.cityCode.equals(c.getKey()))
						terminals.add(map("name", a.name + a.terminal, "code", a.code, "cityCode", a.cityCode,
								"longtitude", a.lng, "latitude", a.lat, "type", 1));
				citys.add(map("cityCode", c.getKey(), "cityName", c.getValue(), "airportTerminals", terminals));
			}
			String base = "http://127.0.0.1:" + s.port + "/notify/";
			return map("alPassengerPayNotifyUrl", base + "alipay/order", "wxPassengerPayNotifyUrl",
					base + "weixin/order", "passengerRechargeNotifyUrl", base + "alipay/recharge",
					"wxPassengerRechargeNotifyUrl", base + "weixin/recharge", "citys", citys, "flightNos",
					String.join(",", FLIGHTS.keySet()));
		});
		// city = cityCode; serviceType 1 pick-up, 2 drop-off, 3 rental; airport optional.
		s.route("rental/getCarTypeDetails", r -> {
			List<Object> types = new ArrayList<>();
			String city = r.str("city");
			int service = r.integer("serviceType", 0);
			Airport a = airport(r.str("airport"));
			if (!CITIES.containsKey(city) || service < 1 || service > 3
					|| (r.str("airport") != null && (a == null || !a.cityCode.equals(city))))
				return types;
			// name, brands, start price, promo price, per km, per minute (fen); Guangzhou has no luxury type
			Object[][] rows = { { "经济型", "大众朗逸/丰田卡罗拉", 6000, 5000, 200, 50 },
					{ "舒适型", "大众帕萨特/丰田凯美瑞", 8800, 7800, 280, 60 },
					{ "商务型", "别克GL8/本田奥德赛", 10800, 0, 350, 80 },
					{ "豪华型", "奔驰S级/宝马7系", 16800, 0, 600, 120 } };
			int count = "020".equals(city) ? 3 : 4;
			int factor = "021".equals(city) ? 110 : 100;
			for (int i = 0; i < count; i++) {
				Object[] t = rows[i];
				boolean rental = service == 3;
				types.add(map("carType", i + 1, "name", t[0], "brands", t[1],
						"image", "http://127.0.0.1:" + s.port + "/img/car" + (i + 1) + ".png",
						"mileage", rental ? 50 : 20, "minute", rental ? 240 : 60,
						"fixedPrice", (Integer) t[2] * factor / 100 * (rental ? 3 : 1),
						"promoPrice", (Integer) t[3] * factor / 100 * (rental ? 3 : 1),
						"perKilometerPrice", t[4], "perMinPrice", t[5], "nightServiceFee", 2000 + 1000 * i,
						"longMileage", rental ? 150 : 60, "perLongMileagePrice", (Integer) t[4] / 2,
						"warningLimit", 50, "predictLimit", 20));
			}
			return types;
		});
		s.route("rental/getFlightInfo", r -> {
			String no = r.str("flightNo") == null ? "" : r.str("flightNo").toUpperCase().replace(" ", "");
			Flight f = FLIGHTS.get(no);
			if (f == null)
				return map("flag", false, "msg", "未查询到该航班");
			try {
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				day.setLenient(false);
				day.parse(r.str("date") == null ? "" : r.str("date"));
			} catch (ParseException e) {
				return map("flag", false, "msg", "航班日期格式不正确");
			}
			Airport a = airport(f.airport);
			return map("flag", true, "flightNo", no, "cityCode", a.cityCode, "cityName", CITIES.get(a.cityCode),
					"airportCode", a.code, "airportName", a.name, "terminalName", a.terminal, "terminalCode",
					a.terminal, "longitude", a.lng, "latitude", a.lat, "time", f.time);
		});
	}
}
