/*
 * Turns the condition rows of every qualifying config of an extension point into one QFilter and a
 * readable description.
 */
package kd.scm.pds.common.extfilter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 插件配置上的过滤条件行
 */
public class FilterGridUtils {

    /**
     * 扩展点插件配置上的条件行（字段、比较符、值）
     * @return "qfilter"：各行条件的与，没有条件行时为 null；"description"：条件的文字描述
     */
    public static Map<String, Object> getQFilter(String entity, String extPoint) {
        QFilter qfilter = null;
        StringBuilder description = new StringBuilder();
        // Rows from all configs, taken in config order, are joined with AND.
        for (DynamicObject config : ExtFilterFactory.getExtConfigs(entity, extPoint)) {
            for (DynamicObject row : config.getDynamicObjectCollection("filterentry")) {
                // Field, comparator and value are taken as stored text. For example, the row
                // remark, !=, hidden gives the condition remark != "hidden".
                QFilter condition = new QFilter(row.getString("fieldname"), row.getString("compare"), row.getString("value"));
                qfilter = null == qfilter ? condition : qfilter.and(condition);
                // " and " is placed only between rows, so a single row describes as "remark !=
                // hidden".
                description.append(description.length() == 0 ? "" : " and ").append(row.getString("fieldname"))
                    .append(' ').append(row.getString("compare")).append(' ').append(row.getString("value"));
            }
        }
        // Both keys are always present; with no rows, qfilter is null and description is an empty
        // string.
        Map<String, Object> qfilterMap = new HashMap<>(2);
        qfilterMap.put("qfilter", qfilter);
        qfilterMap.put("description", description.toString());
        return qfilterMap;
    }
}
