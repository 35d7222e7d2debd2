/*
 * Supplies the filter plug-ins configured for an extension point through one shared factory
 * instance. getExtFilterInstance reads the audited, enabled configs from getExtConfigs and
 * resolves each plug-in class name through PdsObjectPools. It instantiates the class by reflection
 * only when the pool has no entry for it, then pools the new instance. FilterGridUtils reuses the
 * package-private getExtConfigs to read the condition rows of the same configs.
 */
package kd.scm.pds.common.extfilter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.pds.common.entity.PdsObjectPools;

/**
 * 扩展过滤插件工厂
 */
public class ExtFilterFactory {

    private static final ExtFilterFactory INSTANCE = new ExtFilterFactory();

    private ExtFilterFactory() {
    }

    public static ExtFilterFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 获取扩展点（接口名）的过滤插件，实例按插件类名放入实例池；加载失败的插件跳过
     */
    public List<IExtFilterPlugin> getExtFilterInstance(String entity, String extPoint) {
        List<IExtFilterPlugin> plugins = new ArrayList<>(8);
        for (DynamicObject config : getExtConfigs(entity, extPoint)) {
            String pluginName = config.getString("pluginname");
            // The pool is keyed by the class name alone, so every config that names the same class
            // gets the same instance.
            IExtFilterPlugin plugin = (IExtFilterPlugin) PdsObjectPools.getInstance(pluginName);
            try {
                if (null == plugin) {
                    // The class needs an accessible no-argument constructor. A failure to load or
                    // build it leaves that config out of the result and leaves the pool unchanged.
                    plugin = (IExtFilterPlugin) Class.forName(pluginName).newInstance();
                    PdsObjectPools.putInstance(pluginName, plugin);
                }
                plugins.add(plugin);
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            }
        }
        return plugins;
    }

    /**
     * 扩展点已审核、已启用的插件配置，按 order 排序
     */
    static DynamicObject[] getExtConfigs(String entity, String extPoint) {
        // Only configs with status "C" and enable "1" for this extension point qualify.
        QFilter filter = new QFilter("extpoint", "=", extPoint).and("status", "=", BillStatusEnum.AUDIT.getVal())
            .and("enable", "=", "1");
        // Only the listed fields are loaded, sorted by order; filterentry is included for
        // FilterGridUtils.
        return BusinessDataServiceHelper.load(entity, "id,pluginname,order,filterentry", filter.toArray(), "order");
    }
}
