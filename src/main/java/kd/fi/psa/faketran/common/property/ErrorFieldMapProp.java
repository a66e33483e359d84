/*
 * Holds the property keys of the error-field mapping records: source and destination entities and
 * fields, with display names for each, plus the bill, class, feature and creation details. Code
 * reads and writes those records through these keys.
 */
package kd.fi.psa.faketran.common.property;

/**
 * 异常字段映射属性定义类
 *
 */
public class ErrorFieldMapProp {
	public static final String NUMBER = "number";
	public static final String SRCENTITY = "srcentity";
	public static final String DESTENTITY = "destentity";
	public static final String ENTRY = "entry";
	public static final String DESTFIELD = "destfield";
	public static final String DESTFIELDNAME = "destfieldname";
	public static final String SRCFIELD = "srcfield";
	public static final String SRCFIELDNAME = "srcfieldname";
	public static final String BILLID = "billid";
	public static final String CLASSNAME = "classname";
	public static final String FEATURE = "feature";
	public static final String FEATURESHOW = "featureshow";
	public static final String FEATURE_TAG = "feature_tag";
	public static final String CREATOR = "creator";
	public static final String CREATETIME = "createtime";
}
