/*
 * Codes of sourcing business nodes; PURLIST's "src_purlist" is the biznode value that flow-config
 * entry rows carry.
 */
package kd.scm.pds.common.enums;

/**
 * 寻源业务节点
 */
public enum PdsBizNodeEnums {

    PURLIST("src_purlist");

    private final String value;

    PdsBizNodeEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
