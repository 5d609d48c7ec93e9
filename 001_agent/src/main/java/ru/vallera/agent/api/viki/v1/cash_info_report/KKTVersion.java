/*
 * A FIRMWARE version record: the instance initializer sets the inherited defaults first, and the
 * two-argument constructor then overwrites version and product. PRODUCT_PREFIX evaluates to
 * "firmware_".
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

public class KKTVersion extends BaseVersion {
    public static final String TYPE = "FIRMWARE";
    public static final String PRODUCT_PREFIX = TYPE.toLowerCase() + "_";

    {
        type = TYPE;
        version = "0.0.0";
        remote_updatable = true;
        project = "CSI";
        product = "Firmware";
    }

    public KKTVersion() {
    }

    public KKTVersion(String version, String product) {
        this.version = version;
        this.product = product;
    }
}
