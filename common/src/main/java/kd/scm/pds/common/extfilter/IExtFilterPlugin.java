/*
 * Defines filter plug-ins that each contribute a condition and a description to a shared
 * ExtFilterContext. An implementation answers getQFilter, usually through getQFilterMap so that
 * the keys match. The default buildQFilter then merges that answer into the context, so calling it
 * for each plug-in in turn accumulates their conditions.
 */
package kd.scm.pds.common.extfilter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;

/**
 * 扩展过滤插件
 */
public interface IExtFilterPlugin<T extends ExtFilterContext> extends Serializable {

    /**
     * @return "qfilter"、"description"；为 null 时不增加条件
     */
    Map<String, Object> getQFilter(T context);

    /**
     * 将插件的条件并入上下文的 QFilter，描述追加到上下文的描述
     */
    default void buildQFilter(T context) {
        Map<String, Object> qfilterMap = getQFilter(context);
        if (null == qfilterMap) {
            return;
        }
        // The keys read here are the ones getQFilterMap writes; any other key is ignored.
        QFilter qfilter = (QFilter) qfilterMap.get("qfilter");
        if (null != qfilter) {
            // The first plug-in with a condition sets the context filter; each later condition is
            // added to it with and.
            if (null == context.getQfilter()) {
                context.setQfilter(qfilter);
            } else {
                context.getQfilter().and(qfilter);
            }
        }
        // A blank description adds nothing. Non-blank descriptions are appended back to back with
        // no separator.
        if (!StringUtils.isBlank(qfilterMap.get("description"))) {
            context.getDescription().append(qfilterMap.get("description"));
        }
    }

    default Map<String, Object> getQFilterMap(QFilter qfilter, String description) {
        Map<String, Object> qfilterMap = new HashMap<>(2);
        qfilterMap.put("qfilter", qfilter);
        qfilterMap.put("description", description);
        return qfilterMap;
    }
}
