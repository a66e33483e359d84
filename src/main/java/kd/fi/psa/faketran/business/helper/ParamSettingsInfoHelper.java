/*
 * Reads the single fake-transaction parameter record with id DEFAULT_PARAM_ID from cache and
 * exposes its values in two ways: fixed fields by property name, and custom name/value rows from
 * its entryentity collection. Both lookups return null instead of throwing when the record or the
 * key is missing.
 */
package kd.fi.psa.faketran.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 参数设置信息
 */
public class ParamSettingsInfoHelper {
    // 默认参数设置id
    public static final Long DEFAULT_PARAM_ID = 1L;

    /**
     * 加载参数设置
     * 
     * @return
     */
    public static DynamicObject getParam() {
        return BusinessDataServiceHelper.loadSingleFromCache("psa_faketranparam",
            new QFilter[] {new QFilter("id", "=", DEFAULT_PARAM_ID)});
    }

    /**
     * 获取参数设置固定参数
     * 
     * @return
     */
    public static Object getDefineParameter(String parameterKey) {
        DynamicObject paramObj = getParam();
        if (paramObj != null) {
            // Checking the property on the object's type first makes an unknown key return null
            // instead of being passed to get.
            DynamicProperty property = paramObj.getDynamicObjectType().getProperty(parameterKey);
            if (property != null) {
                return paramObj.get(parameterKey);
            }
        }
        return null;
    }

    /**
     * 获取参数设置自定义参数
     * 
     * @return
     */
    public static String getCustomParameter(String parameterKey) {
        if (StringUtils.isEmpty(parameterKey)) {
            return null;
        }
        DynamicObject paramObj = getParam();
        if (paramObj != null) {
            DynamicObjectCollection col = paramObj.getDynamicObjectCollection("entryentity");
            if (col != null && col.size() > 0) {
                // Rows are scanned in order and the first row whose parmname equals the key wins,
                // so a later row with a duplicate name is never read; the value is cast to String.
                for (DynamicObject entry : col) {
                    String parmname = entry.getString("parmname");
                    if (StringUtils.isNotEmpty(parmname) && parameterKey.equals(parmname)) {
                        return (String) entry.get("parmvalue");
                    }
                }
            }
        }
        return null;
    }
}
