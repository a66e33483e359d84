/*
 * Swaps in a list data provider so the warnop column shows an operation's display name instead of
 * its stored key. Each page is loaded as usual, then, for every row with a bill entity and a
 * warnop key, the entity's operation metadata is searched for that key and the name in the current
 * language is put into the row.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.lang.Lang;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;

public class RiskTradeWarnListPlugin extends AbstractListPlugin {

    private static final Log logger = LogFactory.getLog(RiskTradeWarnListPlugin.class);

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int end) {
                // Only the requested page, start to end, is translated, so the cost grows with
                // page size rather than table size.
                final DynamicObjectCollection rows = super.getData(start, end);
                //如果数据为空 直接返回
                if(rows.isEmpty()){
                    return  rows ;
                }
                //循环给标记赋值
                for(DynamicObject row :rows){
                    // 1. 获取单据实体中的 “警告动作”
                    DynamicObject dynamicBillEntity = row.getDynamicObject("billentity");
                    String warnOp = row.getString("warnop");

                    // Rows missing the entity or the key keep whatever warnop holds.
                    if(dynamicBillEntity != null && !StringUtils.isEmpty(warnOp)) {
                        String billEntity = dynamicBillEntity.getPkValue().toString();
                        // 2. 获取该实体的所有操作集合
                        List<Map<String, Object>> operateList = EntityMetadataCache.getDataEntityOperate(billEntity);
                        // 3. 循环该集合，匹配该实体的所有操作的key值与实体上的“操作类型”的值，获取操作的名称
                        for (Map<String, Object> operate : operateList) {
                            // There is no break: if several operations share the key, the last
                            // one's name wins; if none match, the raw key stays.
                            if (operate.get("key").equals(warnOp)) {
                                // The name is a map keyed by language code, so the caption for the
                                // current Lang is taken, or the raw key where that language has
                                // none. Only the returned rows change, and
                                // nothing here saves them.
                                row.set("warnop", Objects.toString(((Map<String, Object>) operate.get("name")).get(Lang.get().toString()), warnOp));
                            }
                        }
                    }
                }

                return rows;
            }
        });
    }
}
