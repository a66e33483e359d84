/*
 * Holds the property keys for relation type records: number, name, status, enable and description.
 */
package kd.fi.psa.faketran.common.property;

/**
 * 风控关系类型属性定义类
 *
 */
public class RiskRelationTypeProp {
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String ENABLE = "enable";
	public static final String DESC = "desc";
}
