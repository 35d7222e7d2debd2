/*
 * Looks for a business node code in the biznode field of the rows of one or more entries of a flow
 * config.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class PdsFlowConfigUtils {

    /**
     * 流程配置的任一节点分录中是否有该业务节点
     */
    public static boolean existsSpecificNode(DynamicObject billObj, String node, String... entryKeys) {
        // Entries are scanned in the given order and the first match ends the search. A flow with
        // src_purlist only under subentrynode still matches when both entry keys are passed; no
        // keys gives false.
        for (String entryKey : entryKeys) {
            for (DynamicObject row : billObj.getDynamicObjectCollection(entryKey)) {
                if (node.equals(row.getString("biznode"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
