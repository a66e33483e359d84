/*
 * Builds dropdown options from the operations that entity metadata declares for a bill entity,
 * with an optional filter on operation type. Each option's value is the operation key and its
 * caption is the operation name in the current language. setOperateComboItem pushes these options
 * into one or more combo controls on a form view. Both the operation list before filtering and the
 * result after filtering are logged as JSON.
 */
package kd.fi.psa.faketran.common.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;

/**
 * 单据操作工具类
 * 
 */
public class BillOperationHelper {

	private static final Log logger = LogFactory.getLog(BillOperationHelper.class);

	/**
	 * 获取单据操作列表<br/>
	 * 
	 * @param entityNumber
	 *            单据标识
	 * @param filterTypes
	 *            操作类型，为空时不过滤
	 * @return List<ComboItem> 操作列表
	 */
	public static List<ComboItem> getOperateItem(String entityNumber, List<String> filterTypes) {
		logger.info("过滤操作所属单据：" + entityNumber);

		// Each map in this list is read through three keys: "type" for filtering, "key" for the
		// option value, and "name" for a map of captions keyed by language.
		List<Map<String, Object>> operateList = EntityMetadataCache.getDataEntityOperate(entityNumber);
		logger.info("过滤前的操作列表：" + SerializationUtils.toJsonString(operateList));
		List<ComboItem> items = new ArrayList<>(operateList.size());
		for (Map operate : operateList) {
			// A null or empty filter list keeps every operation. A non-empty list keeps an
			// operation only if its "type" value equals one of the listed strings.
			if (CollectionUtils.isNotEmpty(filterTypes)) {
				Object type = operate.get("type");
				if (!filterTypes.contains(type)) {
					continue;
				}
			}
			ComboItem item = new ComboItem();
			item.setValue((String) operate.get("key"));
			// The name map must hold an entry for the current language code, for example the one
			// Lang.get() yields for the session. Without it, the chained toString call throws and
			// no list is returned.
			String caption = ((Map) operate.get("name")).get(Lang.get().toString()).toString();
			item.setCaption(new LocaleString(caption));
			items.add(item);
		}
		logger.info("过滤后的操作列表：" + SerializationUtils.toJsonString(items));
		return items;
	}

	/**
	 * 批量设置单据操作下拉选项列表<br/>
	 * 
	 * @param view
	 *            页面视图
	 * @param entityNumber
	 *            单据标识
	 * @param filterTypes
	 *            操作类型
	 * @param fieldKeys
	 *            字段key，可多个
	 */
	public static void setOperateComboItem(IFormView view, String entityNumber, List<String> filterTypes, String... fieldKeys) {
		// getOperateItem runs once per field key, so every combo gets its own freshly built list,
		// and metadata is read and logged again for each field.
		for (String fieldKey : fieldKeys) {
			List<ComboItem> items = getOperateItem(entityNumber, filterTypes);

			// The control under each key must be a ComboEdit, or the cast throws a
			// ClassCastException.
			ComboEdit operateEdit = (ComboEdit) view.getControl(fieldKey);
			operateEdit.setComboItems(items);
		}

	}

}
