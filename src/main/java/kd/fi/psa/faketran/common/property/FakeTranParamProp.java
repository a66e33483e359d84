package kd.fi.psa.faketran.common.property;

/**
 * 虚假交易参数属性定义类
 *
 */
public class FakeTranParamProp {
	/**
	 * 速率限制<br/>
	 */
	public static final String RATELIMITING = "ratelimiting";
	/**
	 * 系统时区<br/>
	 */
	public static final String GMT = "gmt";
}
