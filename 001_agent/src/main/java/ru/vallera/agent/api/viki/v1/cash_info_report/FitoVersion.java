/*
 * A FITO version record: the instance initializer fills the inherited fields with defaults before
 * any constructor body runs, so the one-argument constructor replaces only the "0.0.0" version.
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

public class FitoVersion extends BaseVersion {
    public static final String TYPE = "FITO";

    {
        type = TYPE;
        version = "0.0.0";
        remote_updatable = true;
        project = "CSI";
        product = "Fito";
    }

    public FitoVersion() {
    }

    public FitoVersion(String version) {
        this.version = version;
    }
}
